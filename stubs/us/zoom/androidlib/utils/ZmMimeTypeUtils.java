// Stand-in for the meeting SDK's ZmMimeTypeUtils: puts text on the clipboard
package us.zoom.androidlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ZmMimeTypeUtils {
    private ZmMimeTypeUtils() {
    }

    /** False without a context or text. */
    public static boolean copyText(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) return false;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return false;
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        return true;
    }
}
