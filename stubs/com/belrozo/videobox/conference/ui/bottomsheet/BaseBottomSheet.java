// Stand-in for the meeting SDK's BaseBottomSheet: the meeting's bottom sheets; one that acts for the "more" sheet hides that sheet first
package com.belrozo.videobox.conference.ui.bottomsheet;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;

public abstract class BaseBottomSheet extends ZMBaseBottomSheetFragment {
    protected abstract void hideMoreActionSheet();
}
