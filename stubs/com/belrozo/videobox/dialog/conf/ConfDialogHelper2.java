// Stand-in for the meeting SDK's ConfDialogHelper2: tells the user that the captions hear another language than the one set
package com.belrozo.videobox.dialog.conf;

import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.SpeakingLanguageInfo;
import us.zoom.videomeetings.R;

public class ConfDialogHelper2 {
    public static void showSpeakingLanguageDialog(ZMActivity activity, SpeakingLanguageInfo info) {
        CmmConfLTTMgr ltt = ConfInstManager.getInstance().getDefaultConfInst().getConfLTTMgr();
        new ZMAlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.zm_speaking_language_incorrect,
                        ltt.getLanguageTextFromLangId(info.getDetectedLanguage()), ltt.getLanguageTextFromLangId(info.getExpectedLanguage())))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .show();
    }
}
