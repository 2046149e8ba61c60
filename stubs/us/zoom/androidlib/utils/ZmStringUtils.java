// Stand-in for the meeting SDK's ZmStringUtils: the SDK's string helpers
package us.zoom.androidlib.utils;

import android.util.Patterns;

public final class ZmStringUtils {
    private ZmStringUtils() {
    }

    public static boolean isEmptyOrNull(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isSameString(String a, String b) {
        return safeString(a).equals(safeString(b));
    }

    /** Like isSameString, but a null never equals anything. */
    public static boolean isSameStringForNotAllowNull(String a, String b) {
        return a != null && a.equals(b);
    }

    public static boolean isValidEmailAddress(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** The digits of s joined by the separator ("123", ' ' -> "1 2 3"). */
    public static String digitJoin(String s, String separator) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (b.length() > 0) b.append(separator);
            b.append(c);
        }
        return b.toString();
    }

    public static String digitJoin(String[] parts, String separator) {
        return parts == null ? "" : String.join(separator, parts);
    }
}
