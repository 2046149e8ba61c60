// Stand-in for the meeting SDK's ZmPermissionUtils: whether the app holds a permission
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZmPermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
