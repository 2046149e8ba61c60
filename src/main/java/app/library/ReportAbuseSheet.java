/*
 * A bottom sheet where the user types a report and hands its text to a listener set by the caller.
 * The submit button turns enabled with the primary color while the field has text, and greys out
 * when the field is empty. After a submission the button stays disabled until the caller calls
 * enableSubmitButton. On every global layout the sheet is forced to the expanded state with zero
 * peek height.
 */
package app.library;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gdclive.courses.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

public class ReportAbuseSheet extends BottomSheetDialogFragment {
    private EditText reportInput;
    private Button submitButton;

    /**
     * Receives the full report text when the user submits.
     */
    public interface ReportSubmitListener {
        void onReportSubmit(String report);
    }

    /**
     * Empty text shows a localized error toast. Any other text, whitespace included, disables the
     * button and goes to the listener.
     */
    private void submitReport(ApplicationLevel appLevel, View v) {
        if (reportInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.report_error_alert, "report_error_alert"), Toast.LENGTH_SHORT).show();
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            // Stays disabled until enableSubmitButton, so repeated taps don't call the listener
            // again.
            submitButton.setEnabled(false);
            reportListener.onReportSubmit(reportInput.getText().toString());
        }
    }

    /**
     * Called with no null check in submitReport, so setReportListener must run before the user can
     * submit.
     */
    private ReportSubmitListener reportListener;

    public void setReportListener(ReportSubmitListener reportListener) {
        this.reportListener = reportListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies DialogStyle as the sheet's theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ApplicationLevel appLevel = ApplicationLevel.getInstance();
        View view = inflater.inflate(R.layout.report_abuse_bottom_sheet, container, false);

        reportInput = view.findViewById(R.id.report_abuse_edit_text);

        submitButton = view.findViewById(R.id.submit_error_button);
        submitButton.setText(appLevel.getLocalizedString(R.string.submit, "submit"));

        reportInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit; before the first edit the button keeps whatever state
                // the layout gives it.
                if (reportInput.length() > 0) {
                    submitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.imgColorGray));
                }
            }
        });

        // Passes the ApplicationLevel captured above, which submitReport uses for the localized
        // error text.
        submitButton.setOnClickListener(v -> ReportAbuseSheet.this.submitReport(appLevel, v));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is never removed, so expansion runs again on every layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(ReportAbuseSheet.this::expandBottomSheet);
    }

    // Keeps the sheet fully expanded, with no collapsed peek state
    private void expandBottomSheet() {
        // design_bottom_sheet is the Material container inside BottomSheetDialog; getDialog must
        // be non-null here, which holds while the view is attached.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout layout = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With zero peek height, a collapsed sheet shows none of its content.
        behavior.setPeekHeight(0);
    }

    /**
     * Restores the enabled, primary-colored state that submitReport turned off.
     */
    public void enableSubmitButton() {
        submitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        submitButton.setEnabled(true);
    }
}
