/*
 * Hosts a video player fragment in the top section and a course tabs fragment in the bottom
 * section, and passes activity events on to them. onCreate reuses fragments the fragment manager
 * restored after re-creation or adds new ones, keeps the screen on and registers a receiver that
 * finishes the activity on a "finish_activity" broadcast. Key events, back, permission results,
 * state saving, new intents and picture-in-picture changes go to the player fragment, and
 * orientation changes to both fragments. Leaving with the home gesture enters picture-in-picture
 * on Android O and later; leaving picture-in-picture marks the activity so that finish() removes
 * the whole task.
 */
package com.galridex.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.gdclive.courses.R;

import app.library.VideoPlayerFragment;
import app.library.CourseTabsFragment;

import app.binding.ExoPlayerActivityBinding;

public class ExoPlayerActivity extends AppCompatActivity {

    VideoPlayerFragment topFragment;
    CourseTabsFragment bottomFragment;
    ExoPlayerActivityBinding binding;

    /**
     * Holds the bundle onCreate received; null on a fresh start.
     */
    public Bundle savedState;

    /**
     * Set when the window leaves picture-in-picture; after that finish() removes the whole task
     * instead of only this activity.
     */
    private boolean finishOnExitPip;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * lifetime.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish_activity")) {
                finish();
            }
        }

    };

    private BroadcastReceiver pipReceiver;

    /**
     * Portrait hides only the status bar; other orientations switch to full immersive mode.
     */
    private void updateSystemUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            enterImmersiveMode();
        }
    }

    public void pausePlayback() {
        topFragment.onQualityClicked();
    }

    public void resumePlayback() {
        topFragment.onSpeedClicked();
    }

    public void releasePlayback() {
        topFragment.onCaptionsClicked();
    }

    /**
     * The player fragment sees each key event first; normal dispatch still runs when it doesn't
     * consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (topFragment != null) {
            boolean handled = topFragment.dispatchKey(event);
            return handled || super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        if (finishOnExitPip) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    /**
     * When a player exists, its close handler replaces the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (topFragment != null) {
            topFragment.onCloseClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called only for configuration changes the activity declares it handles itself; it re-applies
     * the system UI and lets both fragments adapt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSystemUi();
        topFragment.updateLayoutForOrientation();
        bottomFragment.updateVisibilityForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ExoPlayerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.savedState = savedInstanceState;

        // After re-creation the fragment manager has already re-attached the fragments, so they
        // are looked up by container id instead of being added a second time.
        if (savedInstanceState != null) {
            topFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.top_section);
            bottomFragment = (CourseTabsFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_section);
        }
        if (topFragment == null) {
            topFragment = VideoPlayerFragment.create();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.top_section, topFragment)
                    .commit();
        }
        if (bottomFragment == null) {
            bottomFragment = CourseTabsFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.bottom_section, bottomFragment)
                    .commit();
        }

        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerReceiver(finishReceiver, new IntentFilter("finish_activity"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * The player restarts before setIntent, so during restartPlayer getIntent() still returns the
     * previous intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        topFragment.restartPlayer();
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entering picture-in-picture registers a "media_control" receiver and pauses through the
     * player; leaving unregisters it, resumes the controller and sets finishOnExitPip.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (!isInPictureInPictureMode) {
            finishOnExitPip = true;
            topFragment.resumeController();
            unregisterReceiver(pipReceiver);
            pipReceiver = null;
        } else {
            pipReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "media_control".equals(intent.getAction())) {
                        intent.getIntExtra("control_type", 0);
                    }
                }
            };
            registerReceiver(pipReceiver, new IntentFilter("media_control"));
            topFragment.pausePlayback();
        }

        // A CREATED state here means the activity has been stopped, as when the picture-in-picture
        // window is dismissed, so the player is closed.
        if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            topFragment.onCloseClicked();
        }

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (topFragment != null) {
            topFragment.onPermissionResult(grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (topFragment != null) {
            topFragment.saveState(outState);
        }
    }

    /**
     * Called when the user leaves by choice, such as pressing home, so playback continues in a
     * picture-in-picture window.
     */
    @Override
    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPipMode();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can return after the system UI flags were cleared, so landscape re-applies
        // immersive mode each time the window regains focus.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && hasFocus) {
            enterImmersiveMode();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void enterPipMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode();
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the LAYOUT
     * flags keep content laid out behind the bars so it doesn't jump.
     */
    public void enterImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
