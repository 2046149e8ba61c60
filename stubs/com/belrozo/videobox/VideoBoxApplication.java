// Stand-in for the meeting SDK's VideoBoxApplication: the SDK's application, the meeting UI's host process: it initialises the mainboard (the meeting process is this one, so it never starts or stops on its own)
package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ZmBaseApplication;

public class VideoBoxApplication extends ZmBaseApplication {
    private static VideoBoxApplication instance;
    private boolean ptInFront;

    public interface IConfProcessListener {
        void onConfProcessStarted();

        void onConfProcessStopped();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Mainboard.getMainboard().initialize();
    }

    public static VideoBoxApplication getInstance() {
        return instance;
    }

    public static VideoBoxApplication getNonNullInstance() {
        if (instance == null) throw new IllegalStateException("VideoBoxApplication is not the running application");
        return instance;
    }

    public static Context getGlobalContext() {
        Application app = ZmBaseApplication.getApplication();
        return app == null ? null : app.getApplicationContext();
    }

    public void addConfProcessListener(IConfProcessListener l) {
    }

    public void removeConfProcessListener(IConfProcessListener l) {
    }

    /** Whether the main (non-meeting) UI is in front. */
    public boolean isPTInFront() {
        return ptInFront;
    }

    /** Starts the meeting service when a meeting should run; here the meeting process is this one. */
    public void checkConfService() {
    }
}
