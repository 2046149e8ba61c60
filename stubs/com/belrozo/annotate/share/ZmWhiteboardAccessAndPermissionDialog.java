// Stand-in for the meeting SDK's ZmWhiteboardAccessAndPermissionDialog: the SDK's whiteboard access dialog (its own screen is not part of this code)
package com.belrozo.annotate.share;

import us.zoom.androidlib.app.ZMDialogFragment;

public class ZmWhiteboardAccessAndPermissionDialog extends ZMDialogFragment {
    public static final String TAG_NAME = ZmWhiteboardAccessAndPermissionDialog.class.getName();
}
