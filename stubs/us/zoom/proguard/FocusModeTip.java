// Stand-in for the meeting SDK's FocusModeTip: the tip about the meeting's focus mode
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;
import us.zoom.proguard.NoticeDialogFragment;

public class FocusModeTip extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Focus mode is on.";

    public static void show(FragmentManager fm, int type) {
        showNotice(fm, new FocusModeTip(), FocusModeTip.class.getName(), TITLE, MESSAGE);
    }
}
