// Stand-in for the meeting SDK's ZmLanguageUtils: the app's language
package us.zoom.androidlib.utils;

import java.util.Locale;

public final class ZmLanguageUtils {
    private ZmLanguageUtils() {
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
