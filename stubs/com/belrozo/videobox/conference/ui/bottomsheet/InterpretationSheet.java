// Stand-in for the meeting SDK's InterpretationSheet: the interpretation language sheet (never opened in the stand-in meeting, which has no interpretation)
package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

public class InterpretationSheet {
    public static void dismiss(FragmentManager fm) {
        ZMDialogFragment.dismiss(fm, InterpretationSheet.class.getName());
    }
}
