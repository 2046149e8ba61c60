// Stand-in for the meeting SDK's TimeFormatUtils: a time as the device's date and time formats show it
package us.zoom.proguard;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    public static String formatDate(Context context, long timeMs, boolean withYear) {
        return (withYear ? DateFormat.getMediumDateFormat(context) : DateFormat.getDateFormat(context)).format(new Date(timeMs));
    }

    public static String formatTime(Context context, long timeMs) {
        return DateFormat.getTimeFormat(context).format(new Date(timeMs));
    }
}
