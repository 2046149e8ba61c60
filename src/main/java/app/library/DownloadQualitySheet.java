/*
 * Bottom sheet that lets the user pick low, medium or high quality for one item before it is
 * downloaded. onCreateView reads the item's id, title, type, a preselected quality and a JSON of
 * per-quality sizes from the arguments. It shows only the qualities present, each with its
 * formatted size, along with the device's free space. Pressing download checks the chosen size
 * against free space and reports either a download request or insufficient space to the listener;
 * closing the sheet any other way reports a cancel. The sheet is held expanded and cannot be
 * hidden by dragging or by tapping outside it.
 */
package app.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gdclive.courses.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.DownloadUtils;

public class DownloadQualitySheet extends BottomSheetDialogFragment {

    /**
     * Callbacks to the host. setListener must be called before the user can press download or
     * dismiss the sheet, because both paths call into the listener.
     */
    public interface QualityListener {
        void onDownloadRequested(String itemId, String itemTitle, String itemType, String quality, boolean doNotAskAgain);
        void onInsufficientSpace(String itemId);
        void onCancelled(String itemId);
    }

    private QualityListener listener;
    /**
     * Set before dismiss in onDownloadClicked, so that onDismiss can tell a choice apart from a
     * cancel.
     */
    private boolean userChose = false;
    private String       itemId;
    private String itemTitle;
    private String  itemType;
    private RadioButton lowRadio, mediumRadio, highRadio;
    private TextView    lowSizeText, mediumSizeText, highSizeText;
    private TextView    availableSpaceText;
    private LinearLayout lowParent,mediumParent,highParent;
    /**
     * Sizes in bytes from QUERY_DATA. A quality absent there keeps 0.
     */
    private long highSize,lowSize,mediumSize;
    /**
     * Free bytes read once when the view is built. A value of 0 turns the space check off.
     */
    private long availableSpace;
    private Button downloadButton;
    private CheckBox settingCheckBox;
    private ApplicationLevel appLevel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.download_quality_bottom_sheet, container, false);
        lowRadio       = v.findViewById(R.id.radio_low);
        mediumRadio    = v.findViewById(R.id.radio_medium);
        highRadio      = v.findViewById(R.id.radio_high);
        lowSizeText    = v.findViewById(R.id.size_low);
        mediumSizeText = v.findViewById(R.id.size_medium);
        highSizeText   = v.findViewById(R.id.size_high);
        availableSpaceText   = v.findViewById(R.id.available_space_text_view);
        settingCheckBox = v.findViewById(R.id.download_setting_checkbox);
        downloadButton = v.findViewById(R.id.download_video);
        lowParent      = v.findViewById(R.id.quality_low_parent);
        mediumParent   = v.findViewById(R.id.quality_medium_parent);
        highParent     = v.findViewById(R.id.quality_high_parent);

        appLevel       = ApplicationLevel.getInstance();
        downloadButton.setText(appLevel.getLocalizedString(R.string.download_now,"download_now"));
        lowRadio.setText(appLevel.getLocalizedString(R.string.low,"low"));
        mediumRadio.setText(appLevel.getLocalizedString(R.string.medium,"medium"));
        highRadio.setText(appLevel.getLocalizedString(R.string.high,"high"));



        downloadButton.setOnClickListener(v1 -> onDownloadClicked(v1));

        lowRadio.setOnClickListener(v12 -> onLowSelected(v12));
        mediumRadio.setOnClickListener(v13 -> onMediumSelected(v13));
        highRadio.setOnClickListener(v14 -> onHighSelected(v14));
        Bundle args = getArguments();
        if (args != null) {
            itemId    = args.getString("ITEM_ID");
            itemTitle = args.getString("ITEM_TITLE");
            itemType  = args.getString("ITEM_TYPE");
            // Any QUALITY other than "medium" or "high" preselects low. Without the key no button
            // is checked, and download then sends an empty quality.
            if(args.containsKey("QUALITY")){
                String quality = args.getString("QUALITY");
                if(quality.equals("medium")){
                    mediumRadio.setChecked(true);
                    highRadio.setChecked(false);
                    lowRadio.setChecked(false);
                }else if(quality.equals("high")){
                    highRadio.setChecked(true);
                    lowRadio.setChecked(false);
                    mediumRadio.setChecked(false);
                }else{
                    lowRadio.setChecked(true);
                    highRadio.setChecked(false);
                    mediumRadio.setChecked(false);
                }
            }
            // QUERY_DATA is expected to be JSON with optional low, medium and high objects, each
            // carrying size; a missing size reads as 0. Invalid JSON leaves the rows as the layout
            // defines them and all sizes at 0.
            String data = args.getString("QUERY_DATA");
            try {
                JSONObject json = new JSONObject(data);
                if(json.has("low")){
                    lowSize = json.getJSONObject("low").optLong("size");
                    lowSizeText.setText(DownloadUtils.formatSize(lowSize));
                    lowParent.setVisibility(View.VISIBLE);
                }else{
                    lowParent.setVisibility(View.GONE);
                }
                if(json.has("medium")){
                    mediumSize = json.getJSONObject("medium").optLong("size");
                    mediumSizeText.setText(DownloadUtils.formatSize(mediumSize));
                    mediumParent.setVisibility(View.VISIBLE);
                }else{
                    mediumParent.setVisibility(View.GONE);
                }
                if(json.has("high")){
                    highSize = json.getJSONObject("high").optLong("size");
                    highSizeText.setText(DownloadUtils.formatSize(highSize));
                    highParent.setVisibility(View.VISIBLE);
                }else{
                    highParent.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            availableSpace = DownloadUtils.getAvailableBytes();
            String freeSpace = DownloadUtils.getAvailableSpaceText();
            // The free-space line is shown only when there is text for it.
            if (!freeSpace.isEmpty()) {
                availableSpaceText.setText(appLevel.getFormattedString(R.string.available_space,"available_space",freeSpace));
                availableSpaceText.setVisibility(View.VISIBLE);
            } else {
                availableSpaceText.setVisibility(View.GONE);
            }

        }

        return v;
    }

    private void onDownloadClicked(View v) {
        userChose = true;
        long requiredBytes;
        String quality ="";
        // The selection handlers below keep at most one button checked, so the first checked
        // button decides both quality and size.
        if (lowRadio.isChecked()) {
            quality = "low";
            requiredBytes = lowSize;
        } else if (mediumRadio.isChecked()) {
            quality = "medium";
            requiredBytes = mediumSize;
        } else if (highRadio.isChecked()) {
            quality = "high";
            requiredBytes = highSize;
        }else{
            // With no choice, a required size of 0 passes the space check and an empty quality
            // goes to the listener.
            requiredBytes = 0;
        }
        // A download needs 2.2 times its size in free space
        if(availableSpace>0 && availableSpace<(2.2*requiredBytes)){
            // Reached only when free space is known (above 0) and below 2.2 times the chosen size.
            // For example, choosing 100 MB needs 220 MB, so 200 MB free lands here, while 250 MB
            // free goes on to the download request.
            listener.onInsufficientSpace(itemId);
        }else{
            listener.onDownloadRequested(
                    itemId,
                    itemTitle,
                    itemType,
                    quality,
                    settingCheckBox.isChecked()
            );
        }
        // Called after userChose is set, so the onDismiss that follows reports no cancel.
        dismiss();
    }

    /**
     * Each selection handler checks one button and unchecks the other two, keeping exactly one
     * selected.
     */
    private void onLowSelected(View v) {
        lowRadio.setChecked(true);
        mediumRadio.setChecked(false);
        highRadio.setChecked(false);
    }

    public void setListener(QualityListener listener) {
        this.listener = listener;
    }



    private void onMediumSelected(View v) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(true);
        highRadio.setChecked(false);
    }

    private void onHighSelected(View v) {
        lowRadio.setChecked(false);
        mediumRadio.setChecked(false);
        highRadio.setChecked(true);
    }

    /**
     * Runs when the dialog is shown, once the sheet view exists, and turns off swipe-to-hide.
     */
    private static void disableHideable(BottomSheetDialog d, DialogInterface i) {
        FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) BottomSheetBehavior.from(sheet).setHideable(false);
    }

    @Override public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        // Runs on every layout pass, so the sheet is expanded again whenever its layout changes.
        v.getViewTreeObserver().addOnGlobalLayoutListener(() -> expandSheet());
    }

    @Override public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // Clearing the click listener on the outside-touch area stops taps outside the sheet from
        // dismissing it.
        getDialog().getWindow().getDecorView()
                .findViewById(R.id.touch_outside)
                .setOnClickListener(null);
    }
    private void expandSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Layout callbacks can still arrive after the dialog is gone.
        if (dialog == null) return;
        FrameLayout sheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> b = BottomSheetBehavior.from(sheet);
        b.setState(BottomSheetBehavior.STATE_EXPANDED);
        // A peek height of 0 leaves no half-open state for the sheet to settle into.
        b.setPeekHeight(0);
    }


    @Override public Dialog onCreateDialog(Bundle b) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(b);
        dialog.setOnShowListener(di -> disableHideable(dialog, di));
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss fires for every dismissal, including the one after a download; userChose
        // filters that case out.
        if (!userChose) {
            listener.onCancelled(itemId);
        }
    }
}
