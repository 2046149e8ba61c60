// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ButtonTextAnimatorExtensionsKt {
    private ButtonTextAnimatorExtensionsKt() {
    }

    /** Text changes are not animated here. */
    public static void attachTextChangeAnimator(TextView button) {
    }

    /** The timings are read but, as above, the text changes without animation. */
    public static void attachTextChangeAnimator(TextView button, Function1<? super TextChangeAnimatorParams, Unit> configure) {
        configure.invoke(new TextChangeAnimatorParams());
    }
}
