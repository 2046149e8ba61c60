// Stand-in for the meeting SDK's ReclaimHostHelper: offers the meeting's owner the host role back (the reclaim dialog)
package com.belrozo.videobox.conference.helper;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;

public class ReclaimHostHelper {

    public static void showReclaimHostDialog(long userId, FragmentManager fm) {
        ReclaimHostDialog.showReclaimHostDialog(fm);
    }
}
