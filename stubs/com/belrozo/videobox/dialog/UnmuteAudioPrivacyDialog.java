// Stand-in for the meeting SDK's UnmuteAudioPrivacyDialog: the notice that joining unmutes the microphone (the meeting's own words, if it gives them)
package com.belrozo.videobox.dialog;

import androidx.fragment.app.FragmentManager;

import us.zoom.proguard.NoticeDialogFragment;

public class UnmuteAudioPrivacyDialog {

    public static void show(FragmentManager fm, String message) {
        NoticeDialogFragment.showNotice(fm, new NoticeDialogFragment(), UnmuteAudioPrivacyDialog.class.getName(), null,
                message != null ? message : "Your microphone will be on when you join this meeting.");
    }
}
