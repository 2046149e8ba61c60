// Stand-in for Firebase's FirebaseApp (Firebase is not served by Maven Central): a registry of the apps initialized in this process.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            return new ArrayList<>(APPS);
        }
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(options);
        synchronized (APPS) {
            APPS.add(app);
        }
        return app;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
