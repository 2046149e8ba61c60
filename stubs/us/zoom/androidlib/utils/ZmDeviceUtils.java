// Stand-in for the meeting SDK's ZmDeviceUtils: the SDK's device kind checks (a phone with a touch screen here)
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageManager;

public final class ZmDeviceUtils {
    private ZmDeviceUtils() {
    }

    public static boolean isTabletNew(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletNew() {
        return isTabletNew(us.zoom.androidlib.app.ZmBaseApplication.getApplication());
    }

    public static boolean isTabletOrTV(Context context) {
        return isTabletNew(context);
    }

    public static boolean isTouchScreenSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
