// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

import android.widget.TextView;

public final class ButtonTextAnimatorExtensionsKt {
    private ButtonTextAnimatorExtensionsKt() {
    }

    /** Text changes are not animated here. */
    public static void attachTextChangeAnimator(TextView button) {
    }
}
