/*
 * Shows a bottom sheet that cannot be cancelled, telling the user they are already enrolled and
 * letting them either leave or go on to checkout. The companion factory stores optional VALID_TILL
 * and TIME_REMAINING longs in the arguments, and onViewCreated reads them back to pick one of
 * three messages. The exit button finishes the host activity. The continue button hands control
 * back to the host, which must be an OrderDetailsActivity, to record payment info, clear the
 * pending-enrollment flag and route to checkout.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.OrderDetailsActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.binding.ConfirmDialogBaseBinding;

import app.common.AnalyticsTracker;
import utils.AppUtils;
import app.common.ProgressDialogHelper;

/**
 * A simple [Fragment] subclass.
 */
public final class AlreadyEnrolledBottomSheet extends BottomSheetDialogFragment {

    /**
     * Holds the newInstance factory, which builds the arguments bundle whose keys onViewCreated
     * reads.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreateView and used by onViewCreated for the buttons and title text, so it is only
     * usable once the view has been inflated.
     */
    public ConfirmDialogBaseBinding binding;
    /**
     * Insertion-ordered map that clearViews empties when the view is destroyed.
     */
    public Map<Integer, View> viewCache;
    private final String tag;

    public AlreadyEnrolledBottomSheet() {
        viewCache = new LinkedHashMap<>();
        tag = "AlreadyEnrolledBottomSheetFragment";
    }

    public final ConfirmDialogBaseBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(ConfirmDialogBaseBinding binding) {
        this.binding = binding;
    }

    /**
     * Exit path: records the exit event, closes the sheet and then finishes the host activity, so
     * the user also leaves the screen that opened it.
     */
    private static final void onExitClicked(AlreadyEnrolledBottomSheet fragment, View view) {
        AnalyticsTracker.instance.trackExit();
        fragment.dismiss();
        fragment.requireActivity().finish();
    }

    /**
     * The host is cast to OrderDetailsActivity for each call, so showing this sheet from any other
     * activity throws ClassCastException here. The progress dialog goes up before payment
     * tracking, clearing the pending flag and routing, which run in that order.
     */
    private static final void onContinueClicked(AlreadyEnrolledBottomSheet fragment, View view) {
        fragment.dismiss();
        ProgressDialogHelper.show$default(ProgressDialogHelper.INSTANCE, fragment.requireActivity(), (Boolean)null, 2, (Object)null);
        ((OrderDetailsActivity)fragment.requireActivity()).trackPaymentInfo();
        ((OrderDetailsActivity)fragment.requireActivity()).setEnrollmentPending(false);
        ((OrderDetailsActivity)fragment.requireActivity()).routeCheckout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        this.setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater,
                R.layout.fragment_already_enrolled,
                container,
                false);
        this.setBinding((ConfirmDialogBaseBinding)inflated);
        return this.getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViews();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initApplicationLevel();
        // With cancelling off, back presses and outside taps do nothing, so the two buttons are
        // the only ways to close the sheet.
        this.setCancelable(false);

        this.getBinding().cancelButton.setOnClickListener((v) -> {
            onExitClicked(this, v);
        });
        this.getBinding().continueButton.setOnClickListener((v) -> {
            onContinueClicked(this, v);
        });
        // Bundle.getLong returns 0 for a missing key, and newInstance leaves a key out when its
        // argument is null, so 0 means "not given" for both values.
        long value;
        Bundle args;
        if ((args = this.getArguments()) != null) {
            value = args.getLong("VALID_TILL");
        } else {
            value = 0L;
        }

        // A positive VALID_TILL takes priority and is shown as a short date. TIME_REMAINING is
        // only read when VALID_TILL is 0 or negative.
        if (value > 0L) {
            TextView titleText = this.getBinding().titleText;
            String text = "We see you’re already enrolled in this course till "
                    + AppUtils.formatShortDate((args = this.getArguments()) != null ? args.getLong("VALID_TILL") : 0L)
                    + ". Do you wish to extend subscription?";
            titleText.setText(text);
        } else {
            if ((args = this.getArguments()) != null) {
                value = args.getLong("TIME_REMAINING");
            } else {
                value = 0L;
            }

            if (value <= 0L) {
                this.getBinding()
                        .titleText
                        .setText("We see you’re already enrolled in this course. Do you wish to continue?");
            } else {
                // Integer division by 3600 gives the hour count: 7200 shows 2, 5400 shows 1, and
                // any value from 1 to 3599 shows 0.
                String text = "We see you’re already enrolled in this course. "
                        + ((args = this.getArguments()) != null ? args.getLong("TIME_REMAINING") : 0L) / 3600
                        + " more hours are remaining. Do you wish to extend subscription?";
                this.getBinding().titleText.setText(text);
            }
        }

    }

    private void initApplicationLevel() {
        ApplicationLevel.getInstance();
    }

    public void clearViews() {
        this.viewCache.clear();
    }

    public static final class Companion {
        public final AlreadyEnrolledBottomSheet newInstance(Long validTill,
                Long timeRemaining) {
            AlreadyEnrolledBottomSheet fragment = new AlreadyEnrolledBottomSheet();
            Bundle args = new Bundle();
            if (validTill != null) {
                args.putLong("VALID_TILL", validTill.longValue());
            }

            if (timeRemaining != null) {
                args.putLong("TIME_REMAINING", timeRemaining.longValue());
            }

            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }

}
