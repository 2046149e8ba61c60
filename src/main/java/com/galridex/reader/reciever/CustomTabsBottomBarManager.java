package com.galridex.reader.reciever;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.galridex.reader.activity.CourseTocActivity2;
import com.gdclive.courses.R;

/**
 * Builds the custom tab a course link opens in: the app's colours and a menu entry that leads back
 * to the course contents (labelled "next item"), so the learner can go on with the course.
 */
public final class CustomTabsBottomBarManager {

    private CustomTabsBottomBarManager() {
    }

    /**
     * A custom tab for an item of course courseId. With showNext, its menu has an entry labelled
     * nextLabel that reopens the course contents, which then moves past itemId.
     */
    public static CustomTabsIntent buildCustomTabs(Activity activity, String courseId, String itemId,
                                                   boolean showNext, String nextLabel, boolean isSample) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.galridex_blue_light));
        builder.setShowTitle(true);
        if (showNext && courseId != null && !courseId.isEmpty()) {
            Intent contents = new Intent(activity, CourseTocActivity2.class);
            contents.putExtra("COURSE_ID", courseId);
            contents.putExtra("IS_SAMPLE", isSample);
            contents.putExtra("CURRENT_ITEM_ID", itemId);
            contents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pending = PendingIntent.getActivity(activity, itemId == null ? 0 : itemId.hashCode(), contents, flags);
            builder.addMenuItem(nextLabel, pending);
        }
        return builder.build();
    }
}
