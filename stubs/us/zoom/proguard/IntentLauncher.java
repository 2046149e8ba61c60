// Stand-in for the meeting SDK's IntentLauncher: the SDK's way of starting a screen
package us.zoom.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
