package app.common;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;

import el.r_2;
import el.s_2;

import r7.c_2;

import tk.d0_2;

import java.util.Collection;

/**
 * Callback given as the denial handler of the storage permission request; it keeps the activity so
 * it can show a toast and open settings.
 */
final class StoragePermissionDenied extends s_2 implements dl.l_2 {

    final AppCompatActivity activity;

    public final void onDenied(c_2 e) {
        r_2.e(e, "e");
        Collection permissions = e.c();
        // Acts only when the collection is non-empty; a null or empty one leaves the user where
        // they are.
        if (((permissions == null || permissions.isEmpty()) ? 1 : 0) == 0) {
            UiUtils.showShortToast(this.activity.getString(R.string.provide_storage_permission));
            UiUtils.openAppSettings(activity);
        }

    }

    @Override
    public Object invoke(Object result) {
        this.onDenied((c_2) result);
        return d0_2.a;
    }

    StoragePermissionDenied(AppCompatActivity activity) {
        super(1);
        this.activity = activity;
    }

}
