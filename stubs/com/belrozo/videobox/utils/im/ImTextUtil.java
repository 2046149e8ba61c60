// Stand-in for the meeting SDK's ImTextUtil: chat text helpers (durations, what a link's text is)
package com.belrozo.videobox.utils.im;

import android.util.Patterns;

import java.util.Locale;

public final class ImTextUtil {
    private ImTextUtil() {
    }

    /** Seconds as m:ss, or h:mm:ss from an hour. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches() && !isEmail(text);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\+?[0-9][0-9 ()-]{2,}");
    }

    public static boolean isEmail(String text) {
        String t = text != null && text.startsWith("mailto:") ? text.substring(7) : text;
        return t != null && Patterns.EMAIL_ADDRESS.matcher(t).matches();
    }

    // session files
    /** Opens a web address in the browser; nothing without a context or address. */
    public static void openUrl(android.content.Context context, String url) {
        if (context == null || url == null || url.isEmpty()) return;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (!(context instanceof android.app.Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
