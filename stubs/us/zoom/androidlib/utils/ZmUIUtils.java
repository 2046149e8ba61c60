// Stand-in for the meeting SDK's ZmUIUtils: the SDK's screen and view helpers
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import us.zoom.androidlib.app.ZMActivity;

public final class ZmUIUtils {
    private static long lastClick;

    private ZmUIUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return dip(context, dp);
    }

    public static int dip(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The meeting screen a view is shown on; null when it is not a ZMActivity. */
    public static ZMActivity getActivityFromView(View view) {
        Context c = view == null ? null : view.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return c instanceof ZMActivity ? (ZMActivity) c : null;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static LifecycleOwner getFragmentViewLifecycleOwner(Fragment fragment) {
        return fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getMetricWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getMetricHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getMinScreenSize(Context context) {
        return Math.min(getDisplayWidth(context), getDisplayHeight(context));
    }

    /** True for a click within half a second of the last one. */
    public static boolean isFastClick(View view) {
        return isFastClick();
    }

    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
