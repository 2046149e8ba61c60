// Stand-in for the meeting SDK's tablet task dialog (named so in this project): a dialog that hosts a flow of fragments in its own child manager
package com.belrozo.videobox.fragment.tablet;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AddToLibraryTask extends ZMDialogFragment {
}
