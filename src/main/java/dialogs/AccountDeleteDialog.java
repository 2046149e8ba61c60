/*
 * Builds a bottom sheet from AccountDeletedBinding. Its description and Close texts come from
 * ApplicationLevel.getLocalizedString, and tapping the Close label dismisses the sheet.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.AccountDeletedBinding;

/** Shown once the server has taken the account's deletion (SettingsActivity.deleteAccount): Close closes. */
public class AccountDeleteDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        AccountDeletedBinding binding = AccountDeletedBinding.inflate(inflater, container, false);
        // Each string is asked for by both its resource id and its key name; ApplicationLevel
        // decides which text comes back.
        binding.descriptionText.setText(app.getLocalizedString(R.string.account_deleted_text, "account_deleted_text"));
        binding.cancelText.setText(app.getLocalizedString(R.string.close, "close"));
        // Dismissing is the sheet's only action: it starts no request and leaves the screen
        // beneath as it is.
        binding.cancelText.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
