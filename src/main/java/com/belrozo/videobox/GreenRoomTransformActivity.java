/*
 * Runs a full-screen host for one transform screen. launch puts the TransformAction into the
 * "transform_action" extra, starts this activity and plays an enlarge animation. onCreate closes
 * at once unless the Mainboard exists and is initialized. Otherwise it passes the action to
 * TransformFragmentLauncher on first creation, or finishes if no action came with the intent.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.belrozo.videobox.conference.model.data.TransformAction;
import com.belrozo.videobox.fragment.TransformFragmentLauncher;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.IntentLauncher;
import us.zoom.videomeetings.R;

public class GreenRoomTransformActivity extends ZMActivity {

    public static void launch(Activity activity, TransformAction action) {
        Intent intent = new Intent(activity, GreenRoomTransformActivity.class);
        intent.putExtra("transform_action", action);
        IntentLauncher.startActivity((Context) activity, intent);
        activity.overridePendingTransition(R.anim.zm_enlarge_in,
                R.anim.zm_enlarge_out);
    }

    /**
     * Empty override swallows the back key, so the system does not finish this activity on back;
     * leaving depends on the shown content or an explicit finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mainboard mainboard = Mainboard.getMainboard();
        // Without an initialized Mainboard the screen closes before any orientation or window
        // setup is applied.
        if (mainboard == null || !mainboard.isInitialized()) {
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // A recreated instance skips this block, so the launcher is only called on first creation
        // and a missing action only finishes a fresh launch.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                TransformAction action =
                        intent.getParcelableExtra("transform_action");
                if (action != null) {
                    TransformFragmentLauncher.show(this, action);
                    return;
                }
            }
            finish();
        }
    }
}
