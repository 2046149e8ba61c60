/*
 * Shows a bottom sheet with next and previous actions whose labels come from the arguments, and
 * forwards taps and dismissal to a NextPrevListener set by the host. After layout the sheet is
 * forced fully expanded with zero peek height. A configuration change dismisses the dialog, which
 * also reaches onDismissed through onDismiss.
 */
package app.library;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gdclive.courses.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NextPrevBottomSheet extends BottomSheetDialogFragment {

    public interface NextPrevListener {
        void onNext();

        void onPrevious();

        void onDismissed();
    }

    private NextPrevListener listener;

    /**
     * Finds the sheet container inside the dialog and sets it expanded with peek height 0, so it
     * opens at full height rather than a partial one.
     */
    private void setupBottomSheet() {
        View view = ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) view);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setPeekHeight(0);
    }

    /**
     * Expects the listener to be set before the sheet is shown; clicks are ignored while it is
     * null.
     */
    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onNext();
        }
    }

    /**
     * Same null check as onNextClicked: taps before a listener is set do nothing.
     */
    private void onPreviousClicked(View view) {
        if (listener != null) {
            listener.onPrevious();
        }
    }

    public void setNavigationListener(NextPrevListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getDialog can return null, so it is checked before dismissing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.next_prev_bottom_shteet, container, false);
        TextView nextAction = (TextView) v.findViewById(R.id.next_item_label);
        TextView prevAction = (TextView) v.findViewById(R.id.prev_item_label);

        Bundle args = getArguments();
        if (args != null) {
            nextAction.setText(args.getString("NEXT_LABEL"));
            prevAction.setText(args.getString("PREV_LABEL"));
        }

        nextAction.setOnClickListener(this::onNextClicked);
        prevAction.setOnClickListener(this::onPreviousClicked);
        return v;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The listener hears of the dismissal before the base class handles it.
        if (listener != null) {
            listener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet container must exist in the dialog's laid-out views, so setupBottomSheet runs
        // from a global layout callback rather than directly here.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> setupBottomSheet());
    }

}
