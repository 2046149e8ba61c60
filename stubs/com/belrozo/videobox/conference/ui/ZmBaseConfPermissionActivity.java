// Stand-in for the meeting SDK's ZmBaseConfPermissionActivity: a conference screen that asks for a permission
package com.belrozo.videobox.conference.ui;

import androidx.core.app.ActivityCompat;

import us.zoom.androidlib.app.ZMActivity;

public class ZmBaseConfPermissionActivity extends ZMActivity {

    public void requestPermission(String permission, int requestCode, long delayMillis) {
        ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
    }
}
