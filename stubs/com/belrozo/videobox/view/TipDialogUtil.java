// Stand-in for the meeting SDK's TipDialogUtil: shows a short tip message (a toast) for its duration
package com.belrozo.videobox.view;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;

public final class TipDialogUtil {
    private TipDialogUtil() {
    }

    /** A tip with an icon at an anchor (drawn as the plain tip here). */
    public static void show(FragmentManager fm, String tag, String title, String message, int iconRes, int anchorId, int arrowDirection, long durationMs) {
        showTip(fm, tag, title, message, durationMs);
    }

    public static void showTip(FragmentManager fm, String tag, String title, String message, long durationMs) {
        Toast.makeText(VideoBoxApplication.getNonNullInstance(), message,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    // the tip session: a tip with a message only, or with its words and icon as resources
    public static void show(FragmentManager fm, String tag, String title, String message, long durationMs) {
        showTip(fm, tag, title, message, durationMs);
    }

    public static void show(android.content.Context context, FragmentManager fm, String tag, int titleRes, int messageRes, int iconRes, int anchorId, int arrowDirection, long durationMs) {
        showTip(fm, tag, titleRes > 0 ? context.getString(titleRes) : null, context.getString(messageRes), durationMs);
    }

    // the dynamic control container: a toast cannot be looked up or taken back once shown
    public static boolean isShowing(FragmentManager fm, String tag) {
        return false;
    }

    public static void dismiss(FragmentManager fm, String tag) {
    }
}
