package app.common;

import android.app.Activity;
import android.content.Intent;

/** Shares a link as plain text through the system's share sheet. */
public class ShareHelper {
    public void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
