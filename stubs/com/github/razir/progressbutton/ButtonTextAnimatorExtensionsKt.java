// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ButtonTextAnimatorExtensionsKt {
    private ButtonTextAnimatorExtensionsKt() {
    }

    /** Text changes are not animated here. */
    public static void attachTextChangeAnimator(TextView button) {
    }

    /** Fades the button's text in over the params' fade-in time whenever the text changes. */
    public static void attachTextChangeAnimator(TextView button, Function1<? super TextChangeAnimatorParams, Unit> configure) {
        TextChangeAnimatorParams params = new TextChangeAnimatorParams();
        configure.invoke(params);
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setAlpha(0f);
                button.animate().alpha(1f).setDuration(params.getFadeInMills()).start();
            }
        });
    }
}
