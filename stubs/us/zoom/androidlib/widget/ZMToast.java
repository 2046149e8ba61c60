// Stand-in for the meeting SDK's ZMToast: the SDK's toast
package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.Toast;

public final class ZMToast {
    private ZMToast() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context != null) Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    public static void show(Context context, int resId, int duration) {
        if (context != null) show(context, context.getString(resId), duration);
    }

    // session files
    public static void show(Context context, CharSequence text, int duration, int gravity) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    // the dialog proxy: a toast with an icon at an offset (shown as a plain toast)
    public static void show(Context context, CharSequence text, int duration, android.graphics.drawable.Drawable icon, int gravity, int yOffset) {
        show(context, text, duration);
    }
}
