// Stand-in for the meeting SDK's WaitingDialog: a waiting dialog with its message
package us.zoom.androidlib.widget;

import us.zoom.proguard.NoticeDialogFragment;

public class WaitingDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static WaitingDialog newInstance(int messageId) {
        WaitingDialog d = new WaitingDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("messageId", messageId);
        d.setArguments(args);
        return d;
    }
}
