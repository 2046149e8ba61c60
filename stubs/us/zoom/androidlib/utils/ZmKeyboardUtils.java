// Stand-in for the meeting SDK's ZmKeyboardUtils: opens and closes the soft keyboard through the input method manager
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ZmKeyboardUtils {
    private ZmKeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void openSoftKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) imm.showSoftInput(view, 0);
    }

    public static void closeSoftKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeSoftKeyboardInActivity(Activity activity) {
        if (activity != null) closeSoftKeyboard(activity, activity.getCurrentFocus());
    }
}
