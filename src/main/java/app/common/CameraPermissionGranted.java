package app.common;

import androidx.appcompat.app.AppCompatActivity;

import el.r_2;
import el.s_2;

import r7.c_2;

import tk.d0_2;

/**
 * Callback given with the camera permission request; invoking it starts camera capture for the
 * stored activity.
 */
final class CameraPermissionGranted extends s_2 implements dl.l_2 {

    final AppCompatActivity activity;

    public final void onGranted(c_2 it) {
        r_2.e(it, "it");
        ImagePicker.openCamera(ImagePicker.instance, activity);
    }

    @Override
    public Object invoke(Object result) {
        this.onGranted((c_2) result);
        return d0_2.a;
    }

    CameraPermissionGranted(AppCompatActivity activity) {
        super(1);
        this.activity = activity;
    }

}
