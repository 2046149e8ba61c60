// Stand-in for the meeting SDK's ShareAlertHelper: goes on with the share the share sheet chose: this user's screen
package us.zoom.proguard;

import android.app.Activity;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public final class ShareAlertHelper {
    private ShareAlertHelper() {
    }

    public static void handleShareAlert(Activity activity) {
        CmmUser me = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (me != null) ConfInstManager.getInstance().getDefaultConfInst().getShareObj().setActiveUserId(me.getNodeId());
    }
}
