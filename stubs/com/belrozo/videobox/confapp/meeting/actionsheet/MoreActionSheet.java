// Stand-in for the meeting SDK's MoreActionSheet: the meeting's "more" actions sheet (its rows are ZmBaseActionSheetAdapter's)
package com.belrozo.videobox.confapp.meeting.actionsheet;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.BaseBottomSheet;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;

public class MoreActionSheet extends BaseBottomSheet {
    public static final String TAG = "MoreActionSheet";

    public static boolean dismiss(FragmentManager fm) {
        return ZMBaseBottomSheetFragment.dismiss(fm, TAG);
    }

    @Override
    protected void hideMoreActionSheet() {
        dismissAllowingStateLoss();
    }
}
