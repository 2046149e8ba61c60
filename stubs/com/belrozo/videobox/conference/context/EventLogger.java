// Stand-in for the meeting SDK's EventLogger: the SDK's tracker of the screen in front
package com.belrozo.videobox.conference.context;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class EventLogger {
    private static final EventLogger instance = new EventLogger();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static EventLogger getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
