// Stand-in for the meeting SDK's ZmUserVideoRenderUnit: the unit showing one user's video; no video is drawn: its cover shows the user's screen name, relabelled when the meeting renames the user
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public class ZmUserVideoRenderUnit extends ZmUserSubscribingRenderUnit implements IZmVideoRenderUnit {
    private TextView nameView;

    public ZmUserVideoRenderUnit(int confInstType, int width, int height) {
        super(false, confInstType, width, height, new ZmVideoSessionDelegate());
    }

    @Override
    public void init(ViewGroup parent, ZmRenderUnitArea area) {
        super.init(parent, area);
        nameView = new TextView(parent.getContext());
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setBackgroundColor(0x99000000);
        mCover.setBackgroundColor(0xFF2B2B2B);
        mCover.addView(nameView, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        showName();
        // a unit made while its view is laid out is measured on the next pass
        parent.post(parent::requestLayout);
    }

    @Override
    public boolean startRunning(int confInstType, long userId) {
        mUserId = userId;
        super.startRunning(confInstType, userId);
        showName();
        return true;
    }

    /** The screen name of the user this unit shows, "" while it shows nobody. */
    public String getScreenName() {
        CmmUser user = ConfInstManager.getInstance().getConfInst(mConfInstType).getUserById(mUserId);
        return user == null ? "" : user.getScreenName();
    }

    private void showName() {
        if (nameView != null) nameView.setText(getScreenName());
    }

    @Override
    public void onNameChanged(UserInstTypeInfo info) {
        if (info.getUserId() == mUserId) showName();
    }

    @Override
    public void onNameTagChanged(UserInstTypeInfo info) {
        onNameChanged(info);
    }

    @Override public void setAspectMode(int mode) { mSessionDelegate.setAspectMode(this, mode); }
    @Override public void onVideoStatusChanged() { }
    @Override public void onVideoStatusChanged(UserListInfo info) { }
    @Override public void onAudioStatusChanged() { }
    @Override public void onAudioStatusChanged(UserListInfo info) { }
    @Override public void onPictureReady() { }
    @Override public void onPictureReady(UserListInfo info) { }
    @Override public void onBeforeSwitchCamera() { }
    @Override public void onAfterSwitchCamera() { }
    @Override public void onVideoFocusModeWhitelistChanged() { }
}
