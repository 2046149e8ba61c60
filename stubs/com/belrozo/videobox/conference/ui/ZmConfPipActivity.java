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
    // the screen's sessions: the invitations sent tip
    private final InvitationsSession invitations = new InvitationsSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());
    // the tips (live stream failed, vote submitted) and the immersive view
    private final com.belrozo.videobox.conference.context.uisession.TipSession tips = new com.belrozo.videobox.conference.context.uisession.TipSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());
    // the screen's view model and its PiP user model: the meeting's user events become the names the screen tells (joined, left)
    private final com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel confViewModel = new com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel();
    private final com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel userModel = new com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel(confViewModel);
    // and its PiP video model: the meeting's active speaker, deck user and my video pick the user the PiP video shows
    private final com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel videoModel = new com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel(confViewModel);
    private final java.util.EnumSet<com.belrozo.videobox.conference.model.message.ZmConfUICmdType> userCmds = java.util.EnumSet.of(com.belrozo.videobox.conference.model.message.ZmConfUICmdType.USER_EVENTS,
            com.belrozo.videobox.conference.model.message.ZmConfUICmdType.USER_ACTIVE_VIDEO, com.belrozo.videobox.conference.model.message.ZmConfUICmdType.USER_ACTIVE_VIDEO_FOR_DECK);
    private final com.belrozo.videobox.conference.model.handler.ConfUIExternalHandler<ZmConfPipActivity> userEvents = new com.belrozo.videobox.conference.model.handler.ConfUIExternalHandler<ZmConfPipActivity>(this) {
        @Override
        public <D> boolean handleUICommand(us.zoom.proguard.ConfUICmd<D> cmd) {
            if (cmd.getData() instanceof us.zoom.proguard.UserInstTypeInfo) {
                us.zoom.proguard.UserInstTypeInfo user = (us.zoom.proguard.UserInstTypeInfo) cmd.getData();
                if (cmd.getCmdKey().getCmdType() == com.belrozo.videobox.conference.model.message.ZmConfUICmdType.USER_ACTIVE_VIDEO_FOR_DECK) return videoModel.sinkUserActiveVideoForDeck(user);
                videoModel.onActiveVideoChanged(user);
                return true;
            }
            us.zoom.proguard.UserEventsInfo info = (us.zoom.proguard.UserEventsInfo) cmd.getData();
            return userModel.onUserEvents(info.getInstType(), info.isLargeGroup(), info.getEventType(), info.getUserEvents());
        }
    };
    // the dynamic panels over the meeting (captions, ...), following the screen's view model
    private final com.belrozo.videobox.conference.ui.container.control.dynamic.DynamicControlContainer dynamicContainer = new com.belrozo.videobox.conference.ui.container.control.dynamic.DynamicControlContainer();
    // the dynamic content panels over the meeting (camera control, remote control, share state, device test)
    private final com.belrozo.videobox.conference.ui.container.content.dynamic.DynamicContentContainer contentContainer = new com.belrozo.videobox.conference.ui.container.content.dynamic.DynamicContentContainer();
    private final com.belrozo.videobox.conference.context.uisession.immersive.ImmersiveSession immersive = new com.belrozo.videobox.conference.context.uisession.immersive.ImmersiveSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());
    // the screen's dialog session: the recording reminder, the cloud recording timeout, the SDK dialogs asked for by inner message
    private final com.belrozo.videobox.conference.context.uisession.MainDialogSession dialogs = new com.belrozo.videobox.conference.context.uisession.MainDialogSession(ConfUICmdManager.getInstance(), ConfInnerMsgManager.getInstance());
    // the screen's UI proxies: the meeting's dialogs and the questions before joining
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
        m.register(this, com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel.class.getName(), confViewModel);
        us.zoom.proguard.ConfUIHandlerRegistry.addConfUIExternalHandler(this, com.belrozo.videobox.conference.context.ZmUISessionType.Dialog, userEvents, userCmds);
        confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.ON_USER_EVENTS).observe(this,
                info -> userModel.handleUserEventsInfo((us.zoom.proguard.UserEventsInfo) info));
        confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.ON_USER_UI_EVENTS).observe(this,
                state -> showUserEventTip((com.belrozo.videobox.conference.viewmodel.model.ui.UserEventUiState) state));
        m.register(this, com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel.class.getName(), new com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel());
        ConfSceneModel scene = new ConfSceneModel();
        scene.setOnSceneChanged(() -> controlContainer.refresh());
        m.register(this, ConfSceneModel.class.getName(), scene);
        confViewModel.putConfModel(ConfSceneModel.class.getName(), scene);
        confViewModel.putConfModel(com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel.class.getName(), videoModel);
        confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED).observe(this, user -> showPipVideo());
        confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.MutedOrUnMutedVideo).observe(this, started -> showPipVideo());
        // a dialog that acted on the meeting (stop share, reclaim host, ...) is gone: the screen shows the new state
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                if (stateContainer == null) controlContainer.refresh();
            }
        }, false);
        showState();
        invitations.onStart(this, ZmContextGroupSessionType.Conf_Main);
        tips.onActivityCreate(this, ZmContextGroupSessionType.Conf_Main);
        immersive.onStart(this, ZmContextGroupSessionType.Conf_Main);
        immersive.onAttach(this);
        dialogs.onActivityCreate(this, ZmContextGroupSessionType.Conf_Main);
        com.belrozo.videobox.conference.context.UISessionManager.getInstance().setUISession(this, com.belrozo.videobox.conference.context.ZmUISessionType.Dialog, dialogs);
        proxies.bind(this, this::refreshUsers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (!invitations.onActivityResult(this, requestCode, resultCode, data) && !tips.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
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
        dynamicContainer.onBind((ViewGroup) findViewById(R.id.dynamicPanels));
        contentContainer.onCreateView((ViewGroup) findViewById(R.id.dynamicContentPanels));
        inst.getShareObj().setOnContentChanged(this::refreshUsers);
        refreshUsers();
        showPipVideo();
    }

    /** The PiP video shows the user the PiP video model picked (by name, no video), mine marked off when the model stopped it. */
    private void showPipVideo() {
        TextView pip = findViewById(R.id.pipVideoUser);
        Object active = confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED).getValue();
        if (pip == null || !(active instanceof us.zoom.proguard.UserInstTypeInfo)) return;
        us.zoom.proguard.UserInstTypeInfo info = (us.zoom.proguard.UserInstTypeInfo) active;
        CmmUser user = ConfInstManager.getInstance().getConfInst(info.getInstType()).getUserById(info.getUserId());
        CmmUser me = ConfInstManager.getInstance().getConfInst(info.getInstType()).getMyself();
        boolean myVideoOff = Boolean.FALSE.equals(confViewModel.getLiveDataHolder().getLiveData(com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType.MutedOrUnMutedVideo).getValue());
        if (user == null) pip.setText("");
        else if (me != null && me.getNodeId() == user.getNodeId() && myVideoOff) pip.setText(getString(R.string.zm_msg_pip_video_off, user.getScreenName()));
        else pip.setText(user.getScreenName());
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
        tips.onActivityDestroy(this);
        us.zoom.proguard.ConfUIHandlerRegistry.removeConfUIExternalHandler(this, com.belrozo.videobox.conference.context.ZmUISessionType.Dialog, userEvents, userCmds);
        dynamicContainer.onRelease();
        if (contentContainer.getActivity() != null) contentContainer.onDestroy();
        immersive.onDestroy(this);
        dialogs.onActivityDestroy(this);
        com.belrozo.videobox.conference.context.UISessionManager.getInstance().setUISession(this, com.belrozo.videobox.conference.context.ZmUISessionType.Dialog, null);
        proxies.unbind();
        super.onDestroy();
    }

    /** A user joined or left: the screen names them and lists the users again. */
    private void showUserEventTip(com.belrozo.videobox.conference.viewmodel.model.ui.UserEventUiState state) {
        if (stateContainer == null) refreshUsers();
        if (state.getUserName() == null || state.getEventType() > 1) return;
        com.belrozo.videobox.view.TipDialogUtil.showTip(getSupportFragmentManager(), "user_event", null,
                getString(state.getEventType() == 0 ? R.string.zm_msg_user_joined : R.string.zm_msg_user_left, state.getUserName()), 3000L);
    }
}
