// Stand-in for the meeting SDK's BuddyNameUtil: the name a contact is shown under (its screen name, else its email)
package com.belrozo.videobox.ptapp.mm;

import android.text.TextUtils;

import com.belrozo.videobox.view.IMAddrBookItem;

public final class BuddyNameUtil {
    private BuddyNameUtil() {
    }

    public static String getBuddyDisplayName(ZoomBuddy buddy, IMAddrBookItem item) {
        return getBuddyDisplayName(buddy, item, true);
    }

    public static String getBuddyDisplayName(ZoomBuddy buddy, IMAddrBookItem item, boolean useItem) {
        if (buddy == null) {
            return "";
        }
        return TextUtils.isEmpty(buddy.getScreenName()) ? buddy.getEmail() : buddy.getScreenName();
    }
}
