// Stand-in for the meeting SDK's SimpleMessageDialog: a dialog with one message and OK
package com.belrozo.videobox.fragment;

import us.zoom.proguard.NoticeDialogFragment;

public class SimpleMessageDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "";

    public static SimpleMessageDialog newInstance(String message) {
        SimpleMessageDialog d = new SimpleMessageDialog();
        d.setArguments(notice(null, message));
        return d;
    }

    /** A message and its title, as resources: read when the dialog is made. */
    public static SimpleMessageDialog newInstance(int messageId, int titleId) {
        SimpleMessageDialog d = new SimpleMessageDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("messageId", messageId);
        args.putInt("titleId", titleId);
        d.setArguments(args);
        return d;
    }
}
