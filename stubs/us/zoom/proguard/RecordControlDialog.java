// Stand-in for the meeting SDK's RecordControlDialog: the recording controls
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.NoticeDialogFragment;

public class RecordControlDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Recording";

    public static ZMDialogFragment show(FragmentManager fm) {
        return showNotice(fm, new RecordControlDialog(), RecordControlDialog.class.getName(), TITLE, MESSAGE);
    }
}
