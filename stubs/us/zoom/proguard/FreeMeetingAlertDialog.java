// Stand-in for the meeting SDK's FreeMeetingAlertDialog: the alert that a free meeting will end soon
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class FreeMeetingAlertDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "This free meeting will end soon.";

    public static void show(FragmentManager fm, boolean isHost) {
        showNotice(fm, new FreeMeetingAlertDialog(), FreeMeetingAlertDialog.class.getName(), TITLE, MESSAGE);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, FreeMeetingAlertDialog.class.getName());
    }
}
