// Stand-in for com.github.florent37:runtime-permission (not served by Maven Central); only the members the app calls.
package com.github.florent37.runtimepermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** The outcome of one permission request: which permissions were accepted, denied, or denied for good. */
public class PermissionResult {
    private final Activity activity;
    private final List<String> accepted;
    private final List<String> denied;
    private final List<String> foreverDenied;

    public PermissionResult(Activity activity, List<String> accepted, List<String> denied, List<String> foreverDenied) {
        this.activity = activity;
        this.accepted = new ArrayList<>(accepted);
        this.denied = new ArrayList<>(denied);
        this.foreverDenied = new ArrayList<>(foreverDenied);
    }

    public boolean isAccepted() {
        return denied.isEmpty() && foreverDenied.isEmpty();
    }

    public boolean hasDenied() {
        return !denied.isEmpty();
    }

    public boolean hasForeverDenied() {
        return !foreverDenied.isEmpty();
    }

    public List<String> getAccepted() {
        return accepted;
    }

    public List<String> getDenied() {
        return denied;
    }

    public List<String> getForeverDenied() {
        return foreverDenied;
    }

    /** Opens this app's page in the system settings, where the user can grant what was denied for good. */
    public void goToSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
