// Stand-in for the meeting SDK's ZmWhiteboardShareDialog: the SDK's whiteboard share dialog (its own screen is not part of this code): the dialog the share screens return their results to
package com.belrozo.annotate.share;

import us.zoom.androidlib.app.ZMDialogFragment;

public class ZmWhiteboardShareDialog extends ZMDialogFragment {
    public static final String TAG_NAME = ZmWhiteboardShareDialog.class.getName();
}
