// Stand-in for the meeting SDK's HostDialogFragment: a tablet dialog that hosts other fragments in its own child manager
package us.zoom.proguard;

import us.zoom.androidlib.app.ZMDialogFragment;

public class HostDialogFragment extends ZMDialogFragment {
}
