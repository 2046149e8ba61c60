// Stand-in for com.github.florent37:runtime-permission-kotlin (not served by Maven Central); only the members the app calls.
package com.github.florent37.runtimepermission.kotlin;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.runtimepermission.PermissionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One permission request: asks the system for the permissions that are not granted yet (through a
 * headless fragment that receives the answer) and hands the result to the accepted or the declined
 * callbacks.
 */
public class KotlinRuntimePermission {
    private static final String FRAGMENT_TAG = "runtime-permission-request";
    private static final int REQUEST_CODE = 23;

    private final FragmentActivity activity;
    private final List<String> permissions;
    private final List<Function1<PermissionResult, Unit>> acceptedCallbacks = new ArrayList<>();
    private final List<Function1<PermissionResult, Unit>> declinedCallbacks = new ArrayList<>();

    public KotlinRuntimePermission(FragmentActivity activity, String... permissions) {
        this.activity = activity;
        this.permissions = Arrays.asList(permissions);
    }

    public KotlinRuntimePermission onAccepted(Function1<PermissionResult, Unit> callback) {
        acceptedCallbacks.add(callback);
        return this;
    }

    public KotlinRuntimePermission onDeclined(Function1<PermissionResult, Unit> callback) {
        declinedCallbacks.add(callback);
        return this;
    }

    /** Answers at once when everything is granted already, else after the system dialog. */
    public void ask() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            dispatch(new PermissionResult(activity, permissions, new ArrayList<>(), new ArrayList<>()));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    void onResult(String[] asked, int[] grantResults) {
        List<String> accepted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> foreverDenied = new ArrayList<>();
        for (String permission : permissions) {
            int index = Arrays.asList(asked).indexOf(permission);
            boolean granted = index < 0 ? ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                    : index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                accepted.add(permission);
            } else if (activity.shouldShowRequestPermissionRationale(permission)) {
                denied.add(permission);
            } else {
                foreverDenied.add(permission);
            }
        }
        dispatch(new PermissionResult(activity, accepted, denied, foreverDenied));
    }

    private void dispatch(PermissionResult result) {
        for (Function1<PermissionResult, Unit> callback : result.isAccepted() ? acceptedCallbacks : declinedCallbacks) {
            callback.invoke(result);
        }
    }

    /** Headless fragment that asks for the permissions and removes itself once answered. */
    public static class RequestFragment extends Fragment {
        KotlinRuntimePermission request;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            KotlinRuntimePermission answered = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answered.onResult(permissions, grantResults);
        }
    }
}
