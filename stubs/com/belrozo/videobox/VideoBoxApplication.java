// Stand-in for the meeting SDK's VideoBoxApplication: the SDK's application, the meeting UI's host process: it initialises the mainboard and tells the UI when the meeting process starts and stops
package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import com.belrozo.videobox.mainboard.Mainboard;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZmBaseApplication;

public class VideoBoxApplication extends ZmBaseApplication {
    private static VideoBoxApplication instance;
    private final List<IConfProcessListener> confProcessListeners = new ArrayList<>();
    private boolean confProcessRunning;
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
        if (!confProcessListeners.contains(l)) confProcessListeners.add(l);
    }

    public void removeConfProcessListener(IConfProcessListener l) {
        confProcessListeners.remove(l);
    }

    /** The meeting process starts or stops: every listener hears it. */
    public void setConfProcessRunning(boolean running) {
        if (confProcessRunning == running) return;
        confProcessRunning = running;
        for (IConfProcessListener l : new ArrayList<>(confProcessListeners)) {
            if (running) l.onConfProcessStarted(); else l.onConfProcessStopped();
        }
    }

    public boolean isConfProcessRunning() {
        return confProcessRunning;
    }

    /** Whether the main (non-meeting) UI is in front. */
    public boolean isPTInFront() {
        return ptInFront;
    }

    public void setPTInFront(boolean inFront) {
        ptInFront = inFront;
    }

    /** Starts the meeting service when a meeting should run; here the meeting process is this one. */
    public void checkConfService() {
    }
}
