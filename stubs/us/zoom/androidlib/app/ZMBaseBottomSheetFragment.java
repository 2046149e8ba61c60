// Stand-in for the meeting SDK's ZMBaseBottomSheetFragment: the base bottom sheet of the meeting UI (Material's bottom sheet)
package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {

    public static boolean shouldShow(FragmentManager fm, String tag, Bundle args) {
        return ZMDialogFragment.shouldShow(fm, tag, args);
    }

    private boolean topbar = true;

    /** Whether the sheet shows its drag bar at the top. */
    public void setTopbar(boolean show) {
        topbar = show;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        return onGetContentView(inflater, container);
    }

    protected android.view.View onGetContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container) {
        return null;
    }

    public static boolean dismiss(FragmentManager fm, String tag) {
        return ZMDialogFragment.dismiss(fm, tag);
    }
}
