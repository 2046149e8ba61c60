// Stand-in for the meeting SDK's TransactionSheets: the SDK's check run when a meeting screen comes to the front (it records the screen)
package com.belrozo.videobox.utils.meeting;

import android.app.Activity;

public final class TransactionSheets {

    private TransactionSheets() {
    }

    public static void checkActivity(Activity activity) {
    }
}
