/*
 * Configures the progress indicator that showProgress draws on a MaterialButton. invoke casts its
 * single argument to ProgressParams, sets a white progress color (-1 as an ARGB int) and gravity
 * 2, and returns Unit. The shared INSTANCE holds no state.
 */
package com.galridex.reader.home.livesessions;

import com.github.razir.progressbutton.ProgressParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProgressButtonStyle extends Lambda implements Function1 {

    public static final ProgressButtonStyle INSTANCE = new ProgressButtonStyle();

    ProgressButtonStyle() {
        super(1);
    }

    public final void configure(ProgressParams showProgress) {
        Intrinsics.checkNotNullParameter(showProgress, "$this$showProgress");
        showProgress.setProgressColor(-1);
        showProgress.setGravity(2);
    }

    @Override
    public Object invoke(Object receiver) {
        configure((ProgressParams) receiver);
        return Unit.INSTANCE;
    }
}
