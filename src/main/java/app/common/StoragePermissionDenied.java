/*
 * Runs when the storage permission request is declined; if the result lists any denied permission,
 * it shows a short toast asking for storage access and opens the app's settings screen, where the
 * user can grant it.
 */
package app.common;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.github.florent37.runtimepermission.PermissionResult;

import kotlin.Unit;

import java.util.Collection;

final class StoragePermissionDenied extends Lambda implements kotlin.jvm.functions.Function1 {

    final AppCompatActivity activity;

    public final void onDenied(PermissionResult result) {
        Intrinsics.checkNotNullParameter(result, "e");
        Collection permissions = result.getDenied();
        if (!(permissions == null || permissions.isEmpty())) {
            UiUtils.showShortToast(this.activity.getString(R.string.provide_storage_permission));
            UiUtils.openAppSettings(activity);
        }

    }

    @Override
    public Object invoke(Object result) {
        // invoke is the generic Function1 entry point; it casts the argument to PermissionResult
        // and returns Unit, since the callback yields no value.
        this.onDenied((PermissionResult) result);
        return Unit.INSTANCE;
    }

    StoragePermissionDenied(AppCompatActivity activity) {
        super(1);
        this.activity = activity;
    }

}
