// Stand-in for the meeting SDK's EventLogger: the SDK's tracker of the screen in front
package com.belrozo.videobox.conference.context;

import android.app.Activity;

public class EventLogger {
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
    }
}
