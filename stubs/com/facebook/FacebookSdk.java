// Stand-in for the Facebook SDK core (analytics and login; a plain stand-in, nothing is sent); only the members the app calls.
package com.facebook;

/** SDK switches: auto-initialisation and whether the SDK has been initialised. */
public final class FacebookSdk {
    private static boolean autoInitEnabled = false;
    private static boolean initialized = false;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
    }

    public static boolean getAutoInitEnabled() {
        return autoInitEnabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
