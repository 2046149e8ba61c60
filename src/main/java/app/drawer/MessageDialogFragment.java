package app.drawer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.gdclive.courses.R;

/**
 * The "log in first" message: shows MESSAGE; its login button opens the login screen with
 * GO_TO_TAB, source and sourceId, so that after logging in the user lands where they were going.
 */
public class MessageDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ApplicationLevel app = ApplicationLevel.getInstance();
        return new AlertDialog.Builder(requireContext())
                .setMessage(arguments.getString("MESSAGE"))
                .setPositiveButton(app.getLocalizedString(R.string.login, "login"), (dialog, which) -> {
                    Intent intent = new Intent(requireContext(), LoginActivity.class);
                    intent.putExtra("GO_TO_TAB", arguments.getString("GO_TO_TAB"));
                    intent.putExtra("source", arguments.getString("source"));
                    intent.putExtra("sourceId", arguments.getString("sourceId"));
                    startActivity(intent);
                })
                .setNegativeButton(app.getLocalizedString(R.string.later, "later"), (dialog, which) -> dialog.dismiss())
                .create();
    }
}
