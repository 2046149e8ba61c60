// Stand-in for the meeting SDK's SimpleActivity: a plain activity that shows one fragment full screen and returns its result to the fragment that opened it
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;

public class SimpleActivity extends ZMActivity {
    public static final String ARG_FRAGMENT_CLASS = "fragmentClass";
    public static final String ARG_FRAGMENT_ARGS = "fragmentArguments";

    /** What a hosted fragment answers to the activity's keys and keyboard. */
    public interface FragmentCallback {
        boolean onBackPressed();

        void onKeyboardOpen();

        void onKeyboardClosed();

        boolean onSearchRequested();

        boolean keepsSearchOpen();
    }

    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode,
                            int animType, boolean hideTitle, int flags) {
        Intent intent = new Intent(fragment.requireContext(), SimpleActivity.class);
        intent.putExtra(ARG_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(ARG_FRAGMENT_ARGS, args);
        if (flags != 0) intent.addFlags(flags);
        if (requestCode > 0) fragment.startActivityForResult(intent, requestCode);
        else fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        String name = getIntent().getStringExtra(ARG_FRAGMENT_CLASS);
        if (name == null) {
            finish();
            return;
        }
        Fragment f = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        f.setArguments(getIntent().getBundleExtra(ARG_FRAGMENT_ARGS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, name).commitNow();
    }

    private Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentByTag(getIntent().getStringExtra(ARG_FRAGMENT_CLASS));
    }

    @Override
    public void onBackPressed() {
        Fragment f = getContentFragment();
        if (f instanceof FragmentCallback && ((FragmentCallback) f).onBackPressed()) return;
        super.onBackPressed();
    }

    // session files
    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode, boolean hideTitle, int animType) {
        show(fragment, fragmentClass, args, requestCode, animType, hideTitle, 0);
    }
}
