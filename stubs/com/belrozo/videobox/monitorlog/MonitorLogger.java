// Stand-in for the meeting SDK's MonitorLogger: the monitor log of the user's actions (here the log of the video being turned on or off)
package com.belrozo.videobox.monitorlog;

import us.zoom.androidlib.util.ZMLog;

public class MonitorLogger {
    public static void logVideoToggle(boolean on) {
        ZMLog.i("MonitorLogger", "video toggled " + (on ? "on" : "off"));
    }
}
