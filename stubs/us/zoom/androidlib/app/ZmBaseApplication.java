// Stand-in for the meeting SDK's ZmBaseApplication: the SDK's application base: the process's application
package us.zoom.androidlib.app;

import android.app.Application;

public class ZmBaseApplication extends Application {
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The running application, whichever class the host made it. */
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }
}
