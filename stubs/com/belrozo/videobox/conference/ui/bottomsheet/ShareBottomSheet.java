// Stand-in for the meeting SDK's ShareBottomSheet: the sheet of things to share (closed here by those that act for it)
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.fragment.app.FragmentManager;

public class ShareBottomSheet extends BaseBottomSheet {

    public static boolean dismiss(FragmentManager fm) {
        return dismiss(fm, ShareBottomSheet.class.getName());
    }

    @Override
    protected void hideMoreActionSheet() {
    }
}
