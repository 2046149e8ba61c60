/*
 * A bottom sheet that confirms account deletion, with all four texts taken from
 * ApplicationLevel.getLocalizedString. Cancel dismisses it, and Delete dismisses it and then calls
 * deleteAccount on the hosting SettingsActivity. The sheet itself sends no request.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.SettingsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.DeleteAccountSheetBinding;

/** Asks before the account is deleted: Delete has the settings screen delete it, Cancel closes. */
public class DeleteTagDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        DeleteAccountSheetBinding binding = DeleteAccountSheetBinding.inflate(inflater, container, false);
        binding.heading.setText(app.getLocalizedString(R.string.delete_account_text, "delete_account_text"));
        binding.description.setText(app.getLocalizedString(R.string.delete_account_alert, "delete_account_alert"));
        binding.btnCancel.setText(app.getLocalizedString(R.string.cancel, "cancel"));
        binding.btnDelete.setText(app.getLocalizedString(R.string.delete, "delete"));
        binding.btnCancel.setOnClickListener(v -> dismiss());
        // The cast makes this sheet usable only from a SettingsActivity; shown from any other
        // activity, tapping Delete throws ClassCastException.
        binding.btnDelete.setOnClickListener(v -> {
            // dismiss runs first and deleteAccount right after, within the same click, so the
            // deletion starts while the sheet is closing.
            dismiss();
            ((SettingsActivity) requireActivity()).deleteAccount();
        });
        return binding.getRoot();
    }
}
