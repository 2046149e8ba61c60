// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

public final class ProgressButtonHolderKt {
    private ProgressButtonHolderKt() {
    }

    /** Progress here is plain text, so nothing has to be released with the owner. */
    public static void bindProgressButton(LifecycleOwner owner, TextView button) {
    }
}
