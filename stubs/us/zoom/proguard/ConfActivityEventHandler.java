// Stand-in for the meeting SDK's ConfActivityEventHandler: a part of the conference screen that takes the activity's events
package us.zoom.proguard;

import android.content.Intent;
import android.view.KeyEvent;

public interface ConfActivityEventHandler {
    boolean handleRequestPermissionResult(int requestCode, String permission, int grantResult);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
