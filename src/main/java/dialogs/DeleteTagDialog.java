package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.AccountDeletedBinding;

/** Where the organisation does not let users delete their accounts: says whom to ask; Close closes. */
public class DeleteTagDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        AccountDeletedBinding binding = AccountDeletedBinding.inflate(inflater, container, false);
        binding.descriptionText.setText(app.getLocalizedString(R.string.delete_account_contact, "delete_account_contact"));
        binding.cancelText.setText(app.getLocalizedString(R.string.close, "close"));
        binding.cancelText.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
