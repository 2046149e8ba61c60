// Stand-in for the meeting SDK's RaiseHandTip: the tip that names who raised a hand
package com.belrozo.videobox.conference.ui.tip;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;

public class RaiseHandTip extends ZMTipFragment {

    public static void show(FragmentManager fm, String message, long durationMillis) {
        dismiss(fm);
        showNotice(fm, new RaiseHandTip(), RaiseHandTip.class.getName(), null, message);
    }

    public static boolean isShown(FragmentManager fm) {
        return isShown(fm, RaiseHandTip.class.getName());
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, RaiseHandTip.class.getName());
    }
}
