// Stand-in for the meeting SDK's InterpretationDialogs: the interpretation language dialog (never opened in the stand-in meeting, which has no interpretation)
package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

public class InterpretationDialogs {
    private static final String TAG = InterpretationDialogs.class.getName();

    public static void reset() {
    }

    public static void dismiss(FragmentManager fm) {
        ZMDialogFragment.dismiss(fm, TAG);
    }

    public static boolean isShowing(FragmentManager fm) {
        return fm.findFragmentByTag(TAG) != null;
    }

    public static void show(FragmentManager fm, int anchorId) {
    }
}
