// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DrawableButtonExtensionsKt {
    private DrawableButtonExtensionsKt() {
    }

    /** While in progress the button shows the params' text (none by default) and takes no clicks. */
    public static void showProgress(TextView button, Function1<? super ProgressParams, Unit> configure) {
        ProgressParams params = new ProgressParams();
        configure.invoke(params);
        button.setText(params.getButtonText() == null ? "" : params.getButtonText());
        button.setClickable(false);
    }

    public static void hideProgress(TextView button, String newText) {
        button.setText(newText);
        button.setClickable(true);
    }
}
