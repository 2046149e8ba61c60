/*
 * Bottom sheet that collects a star rating and review text and hands them to a ReviewListener.
 * onCreateView binds the views, applies localized labels and wires the rating and Post listeners,
 * and onViewCreated forces the sheet fully open after layout. Posting disables the button and
 * shows a spinner until the host calls resetPostButton. A later rating change also restores the
 * button, but only when no post is in flight.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.gdclive.courses.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

public class AddReviewSheet extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView, so every method that touches these views requires that call to have
     * happened first.
     */
    private AppCompatRatingBar ratingBar;
    private AppCompatEditText reviewText;
    private Button postButton;
    private ProgressBar progressBar;

    /**
     * Supplied by the host through setListener; while it is null, Post does nothing.
     */
    private ReviewListener listener;
    /**
     * Also assigned in onCreateView, so resetPostButton cannot run before the view exists.
     */
    private ApplicationLevel appLevel;

    /**
     * A rating change re-enables Post and restores its label, unless a post is in progress.
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if(progressBar.getVisibility() == View.VISIBLE) return;
        resetPostButton();
    }

    private void onPostClicked(View view) {
        // Without a listener the click is ignored and the button stays enabled.
        if(listener == null) return;
        postButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        postButton.setEnabled(false);
        // The label is blanked so only the progress bar shows on the button while the post is
        // pending.
        postButton.setText("    ");
        progressBar.setVisibility(View.VISIBLE);
        // The rating is truncated, so 3.5 stars is sent as 3.
        listener.onReviewPosted(reviewText.getText().toString(), (int) ratingBar.getRating());
    }

    private void expandSheet() {
        // Looks up the dialog's sheet container so its BottomSheetBehavior can be driven directly.
        FrameLayout bottomLayout = ((BottomSheetDialog)getDialog()).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomLayout);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // A zero peek height means a collapse leaves no part of the sheet showing.
        behavior.setPeekHeight(0);
    }

    /**
     * Called by the host after a post completes or fails, and by onRatingChanged; it restores the
     * localized label, re-enables the button and hides the spinner.
     */
    public void resetPostButton() {
        postButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        postButton.setEnabled(true);
        postButton.setText(appLevel.getLocalizedString(R.string.post,"post"));
        progressBar.setVisibility(View.GONE);
    }

    public void setListener(ReviewListener listener) {
        this.listener = listener;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_review_bottom_sheet, container, false);
        ratingBar = rootView.findViewById(R.id.add_user_rating_bar);
        reviewText = rootView.findViewById(R.id.add_review_edit_text);
        postButton = rootView.findViewById(R.id.post_review_button);
        progressBar = rootView.findViewById(R.id.button_progress_bar);
        progressBar.setVisibility(View.GONE);

        this.appLevel=ApplicationLevel.getInstance();
        postButton.setText(appLevel.getLocalizedString(R.string.post,"post"));

        // Capitals are forced only when the packageName string resource contains that substring.
        if(getString(R.string.packageName).contains("stucor")) postButton.setAllCaps(true);
        reviewText.setHint(appLevel.getLocalizedString(R.string.write_a_review_hint,"write_a_review_hint"));

        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> AddReviewSheet.this.onRatingChanged(ratingBar, rating, fromUser));
        postButton.setOnClickListener(view -> onPostClicked(view));

        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener stays registered, so the sheet is re-expanded on every global layout pass,
        // not just the first.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> expandSheet());
    }

    /**
     * Receives the review text and the whole-star rating when Post is tapped.
     */
    public interface ReviewListener {
        void onReviewPosted(String review, int rating);
    }
}
