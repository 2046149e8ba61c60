/*
 * Runs once storage permission is granted and opens the system image picker for the stored
 * activity; the result returns under the storage request code.
 */
package app.common;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.github.florent37.runtimepermission.PermissionResult;

import kotlin.Unit;

final class StoragePermissionGranted extends Lambda implements kotlin.jvm.functions.Function1 {

    final AppCompatActivity activity;

    public final void onGranted(PermissionResult result) {
        Intrinsics.checkNotNullParameter(result, "it");
        ImagePicker.instance.openPickImage(this.activity);
    }

    @Override
    public Object invoke(Object result) {
        // Bridges the generic Function1 call to onGranted and returns Unit.
        this.onGranted((PermissionResult) result);
        return Unit.INSTANCE;
    }

    StoragePermissionGranted(AppCompatActivity activity) {
        super(1);
        this.activity = activity;
    }

}
