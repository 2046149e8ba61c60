// Stand-in for Facebook Stetho (a debug bridge to Chrome DevTools, not served by Maven Central); only the members the app calls.
package com.facebook.stetho;

import android.content.Context;

/** Without DevTools there is nothing to attach to; initialising records only that it happened. */
public final class Stetho {
    private static boolean initialized = false;

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
