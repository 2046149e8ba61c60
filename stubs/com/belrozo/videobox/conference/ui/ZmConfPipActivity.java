// Stand-in for the meeting SDK's conference activity: the host's conference screen, holding the meeting's title, toolbar and user list, or the on-hold / no-host state; it renders no video
package com.belrozo.videobox.conference.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.uisession.InvitationsSession;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.container.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.control.MeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.control.ShareCameraBtnContainer;
import com.belrozo.videobox.conference.ui.container.control.MobileMeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.control.TabletMeetingControlContainer;
import com.belrozo.videobox.conference.ui.container.state.silent.NoHostStateContainer;
import com.belrozo.videobox.conference.ui.container.state.silent.OnHoldStateContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfPipViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.FeccViewModel;
import com.belrozo.videobox.conference.viewmodel.model.InterpretationViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipShareModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipViewModel;
import com.belrozo.videobox.share.model.ShareContentViewType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.BaseStateContainer;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.videomeetings.R;

public class ZmConfPipActivity extends ZMActivity {
    private final MeetingTitleContainer titleContainer = new MeetingTitleContainer();
    private MeetingControlContainer controlContainer;
    private final ShareCameraBtnContainer shareCameraContainer = new ShareCameraBtnContainer();
    private BaseStateContainer stateContainer;
    // the screen's sessions (part 2): the invitations sent tip
    private final InvitationsSession invitations = new InvitationsSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());
    // the screen's UI proxies (part 2): the meeting's dialogs and the questions before joining
    private final com.belrozo.videobox.conference.ui.proxy.ConfUiProxyManager proxies = new com.belrozo.videobox.conference.ui.proxy.ConfUiProxyManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ZMConfTheme);
        super.onCreate(savedInstanceState);
        // a tablet gets the tablet toolbar (and its layout in layout-sw600dp)
        controlContainer = getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? new TabletMeetingControlContainer() : new MobileMeetingControlContainer();
        ConfViewModelManager m = ConfViewModelManager.getInstance();
        m.register(this, InterpretationViewModel.class.getName(), new InterpretationViewModel());
        m.register(this, FeccViewModel.class.getName(), new FeccViewModel());
        m.register(this, ConfViewModel.class.getName(), new PipViewModel());
        m.register(this, ConfPipViewModel.class.getName(), new PipShareModel());
        ConfSceneModel scene = new ConfSceneModel();
        scene.setOnSceneChanged(() -> controlContainer.refresh());
        m.register(this, ConfSceneModel.class.getName(), scene);
        // a dialog that acted on the meeting (stop share, reclaim host, ...) is gone: the screen shows the new state
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                if (stateContainer == null) controlContainer.refresh();
            }
        }, false);
        showState();
        invitations.onStart(this, ZmContextGroupSessionType.Conf_Main);
        proxies.bind(this, this::refreshUsers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (!invitations.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    /** The meeting's state picks the screen: on hold (silent mode), no host yet, or the meeting itself. */
    public void showState() {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser me = inst.getMyself();
        if (stateContainer != null) stateContainer.uninitView();
        titleContainer.unbindView();
        controlContainer.unbindView();
        stateContainer = null;
        if (me != null && me.inSilentMode()) stateContainer = new OnHoldStateContainer();
        else if (inst.getUserList().getAllUsers().stream().noneMatch(CmmUser::isHost)) stateContainer = new NoHostStateContainer();
        if (stateContainer != null) {
            setContentView(R.layout.zm_conf_state_silent);
            stateContainer.initView((ViewGroup) findViewById(R.id.confRoot));
            stateContainer.setOrientation(0);
            stateContainer.updateUI();
            ((TextView) findViewById(R.id.tipLayerForSilentMode)).setText(
                    stateContainer instanceof OnHoldStateContainer ? R.string.zm_msg_on_hold : R.string.zm_msg_no_host);
            return;
        }
        setContentView(R.layout.zm_conf_main);
        titleContainer.bindView((ViewGroup) findViewById(R.id.center));
        titleContainer.updateTitleView(true, false);
        shareCameraContainer.bindView((ViewGroup) findViewById(R.id.confRoot));
        controlContainer.bindView((ViewGroup) findViewById(R.id.confRoot));
        inst.getShareObj().setOnContentChanged(this::refreshUsers);
        refreshUsers();
    }

    /** The users the scene shows (gallery: all; speaker: the active speaker), as the video would show them: a name each, the one sharing marked. */
    public void refreshUsers() {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        ViewGroup list = findViewById(R.id.userList);
        if (list == null) return;
        list.removeAllViews();
        // a shared camera of this user gets its pause / resume button
        CmmUser me = inst.getMyself();
        shareCameraContainer.updateButtonState(me != null && inst.getShareObj().getActiveUserId() == me.getNodeId()
                ? inst.getShareObj().getShareContentViewType() : ShareContentViewType.UnKnown);
        ConfSceneModel scene = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(this, ConfSceneModel.class.getName());
        for (CmmUser u : scene.getShownUsers()) {
            TextView t = new TextView(this);
            t.setPadding(16, 8, 16, 8);
            t.setText(u.getScreenName() + (u.isHost() ? " (Host)" : "")
                    + (inst.getShareObj().getActiveUserId() == u.getNodeId() ? " - sharing" : ""));
            list.addView(t);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stateContainer == null) {
            controlContainer.refresh();
            refreshUsers();
        }
    }

    @Override
    protected void onDestroy() {
        if (stateContainer != null) stateContainer.uninitView();
        ConfViewModelManager.getInstance().unregisterAll(this);
        invitations.onDestroy(this);
        proxies.unbind();
        super.onDestroy();
    }
}
