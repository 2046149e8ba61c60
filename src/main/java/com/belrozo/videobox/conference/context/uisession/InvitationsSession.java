/*
 * Shows a confirmation tip after the invitation screen returns. onActivityResult picks out the OK
 * result for request 3001, handleInvitationsResult reads the count from the result intent, and
 * showInvitationsSentTip builds a plural title and displays it. When spoken feedback is enabled,
 * the tip is posted through the shared handler one second later. onDestroy clears that handler, so
 * a pending tip is dropped once the session is torn down.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.belrozo.videobox.conference.context.ActivityUISession;
import com.belrozo.videobox.view.TipDialogUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.videomeetings.R;

public class InvitationsSession extends ActivityUISession {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the session; in this class it is used only for the delayed tip.
     */
    private Handler handler = new Handler();

    public InvitationsSession(ConfUICmdManager cmdManager, ConfInnerMsgManager innerMsgManager) {
        super(cmdManager, innerMsgManager);
    }

    private void showInvitationsSentTip(int invitationsCount) {
        if (activity == null) {
            return;
        }
        // The count both selects the plural form and fills the format argument; for example, 3
        // picks the form for three and inserts 3.
        String title = activity.getResources().getQuantityString(R.plurals.zm_msg_invitations_sent,
                invitationsCount, invitationsCount);
        TipDialogUtil.show(activity.getSupportFragmentManager(),
                "tip_invitations_sent",
                null,
                title, 
                R.drawable.zm_ic_tick,
                0, 
                0,
                3000
        );
    }

    private void handleInvitationsResult(final Intent data) {
        if (activity == null || data == null) {
            return;
        }
        // A missing extra yields 0, and the tip is still shown with a count of 0.
        final int invitationsCount = data.getIntExtra("invitations_count", 0);
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            // With spoken feedback on, show the tip after a short delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInvitationsSentTip(invitationsCount);
                }
            }, 1000);
        } else {
            showInvitationsSentTip(invitationsCount);
        }
    }

    @Override
    public boolean onActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent data){
        // Without an attached activity the result is reported as unhandled, and the base class is
        // not consulted either.
        if (this.activity == null) {
            return false;
        }
        // 3001: invitation request
        if (resultCode == Activity.RESULT_OK
                && requestCode == 3001) {
            handleInvitationsResult(data);
            return true;
        } else {
            return super.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(ZMActivity activity) {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy(activity);
    }
}
