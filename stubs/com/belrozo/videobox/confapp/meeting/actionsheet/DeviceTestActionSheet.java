// Stand-in for the meeting SDK's DeviceTestActionSheet: the sheet to test the microphone and speaker
package com.belrozo.videobox.confapp.meeting.actionsheet;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class DeviceTestActionSheet extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Test your speaker and microphone from the audio settings.";

    public static void show(FragmentManager fm) {
        showNotice(fm, new DeviceTestActionSheet(), DeviceTestActionSheet.class.getName(), TITLE, MESSAGE);
    }
}
