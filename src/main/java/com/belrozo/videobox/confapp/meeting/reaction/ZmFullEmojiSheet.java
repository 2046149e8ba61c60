/*
 * Shows the full emoji bottom sheet only when shouldShow permits it for its tag. When the base
 * class asks it to hide the more-actions sheet, it dismisses that sheet through the ConfActivity's
 * fragment manager.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.meeting.actionsheet.MoreActionSheet;
import com.belrozo.videobox.conference.ui.bottomsheet.BaseBottomSheet;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;

public class ZmFullEmojiSheet extends ZmBaseFullEmojiSheet {

    public static void show(FragmentManager fragmentManager) {
        String className = "ZmBaseFullEmojiSheet";
        // The same tag string is the key that shouldShow checks and the tag the sheet is added
        // under.
        if (ZMBaseBottomSheetFragment.shouldShow(fragmentManager, className, null)) {
            ZmFullEmojiSheet sheet = new ZmFullEmojiSheet();
            sheet.showNow(fragmentManager, className);
        }
    }

    @Override
    protected void hideMoreActionSheet() {
        // Outside a ConfActivity, nothing is dismissed.
        if (getActivity() instanceof ConfActivity) {
            MoreActionSheet.dismiss(((ConfActivity) getActivity()).getSupportFragmentManager());
        }
    }
}
