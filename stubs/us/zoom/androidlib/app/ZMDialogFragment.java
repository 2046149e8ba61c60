// Stand-in for the meeting SDK's ZMDialogFragment: the base dialog fragment of the meeting UI
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ZMDialogFragment extends DialogFragment {

    /** True when no fragment stands under the tag and the manager can still take one. */
    public static boolean shouldShow(FragmentManager fm, String tag, Bundle args) {
        return fm != null && !fm.isStateSaved() && fm.findFragmentByTag(tag) == null;
    }

    /** Dismisses the dialog fragment under the tag; false when there is none. */
    public static boolean dismiss(FragmentManager fm, String tag) {
        Fragment f = fm == null ? null : fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /** 1: the fragment manager this dialog is shown in (where results go); else the dialog's own children. */
    public FragmentManager getFragmentManagerByType(int type) {
        if (!isAdded()) return null;
        return type == 1 ? getParentFragmentManager() : getChildFragmentManager();
    }

    public void finishFragment(boolean animated) {
        if (getShowsDialog()) dismissAllowingStateLoss();
        else if (isAdded() && getParentFragment() == null && getParentFragmentManager().getBackStackEntryCount() == 0) requireActivity().finish(); // the page its activity shows
        else if (isAdded()) getParentFragmentManager().popBackStack();
    }

    public Dialog createEmptyDialog() {
        setShowsDialog(false);
        return new Dialog(requireContext());
    }

    // ringtone, schedule and breakout room screens
    /** Ends the fragment with a result: the activity hosting it full screen returns it, else the fragment that opened it gets it. */
    public void finishFragment(int resultCode, android.content.Intent data) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (!getShowsDialog() && getParentFragment() == null && activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
            return;
        }
        Fragment target = getTargetFragment();
        if (target != null) target.onActivityResult(getTargetRequestCode(), resultCode, data);
        finishFragment(true);
    }

    // the dialog proxy
    public boolean isShowing() {
        Dialog d = getDialog();
        return d != null && d.isShowing();
    }
}
