// Stand-in for the meeting SDK's ZmUserShareRenderUnit: the unit showing one user's share; no share is drawn: its cover names who shares
package com.belrozo.videobox.confapp.meeting.scene.share;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmShareSessionDelegate;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmUserShareRenderUnit extends ZmUserSubscribingRenderUnit {
    private TextView label;

    public ZmUserShareRenderUnit(int confInstType, int width, int height) {
        super(false, confInstType, width, height, new ZmShareSessionDelegate());
    }

    @Override
    public void init(ViewGroup parent, ZmRenderUnitArea area) {
        super.init(parent, area);
        label = new TextView(parent.getContext());
        mCover.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        showSharer();
        // a unit made while its view is laid out is measured on the next pass
        parent.post(parent::requestLayout);
    }

    @Override
    public boolean startRunning(int confInstType, long userId) {
        mUserId = userId;
        super.startRunning(confInstType, userId);
        showSharer();
        return true;
    }

    private void showSharer() {
        CmmUser user = ConfInstManager.getInstance().getConfInst(mConfInstType).getUserById(mUserId);
        if (label != null) label.setText(user == null ? "" : user.getScreenName() + " - sharing");
    }

    /** The share's annotations are not drawn by the stand-in: there is none to close. */
    public void closeAnnotation() {
    }
}
