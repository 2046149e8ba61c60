// Stand-in for the meeting SDK's WebPageLauncher: opens a web page with its title (the stand-in hands the address to the browser)
package us.zoom.proguard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class WebPageLauncher {
    private WebPageLauncher() {
    }

    public static void open(Context context, String url, String title) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
