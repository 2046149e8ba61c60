// Stand-in for the meeting SDK's NamePasswordDialog: asks the name (unless hidden) and the meeting password before joining; the answer goes to the join-confirm model
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.parceable.NameInputInfo;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.JoinConfirmModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class NamePasswordDialog extends ZMDialogFragment {

    public static void show(ZMActivity activity, NameInputInfo info) {
        dismiss(activity.getSupportFragmentManager(), NamePasswordDialog.class.getName());
        NamePasswordDialog d = new NamePasswordDialog();
        Bundle args = new Bundle();
        args.putBoolean("showScreenName", info.isShowScreenName());
        args.putString("screenName", info.getScreenName());
        args.putBoolean("showPasswordError", info.isShowPasswordError());
        d.setArguments(args);
        d.show(activity.getSupportFragmentManager(), NamePasswordDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 16, 48, 0);
        EditText name = new EditText(requireContext());
        name.setId(android.R.id.text1);
        name.setHint("Your name");
        name.setText(args.getString("screenName"));
        if (args.getBoolean("showScreenName")) form.addView(name);
        EditText password = new EditText(requireContext());
        password.setId(android.R.id.text2);
        password.setHint("Meeting password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(password);
        if (args.getBoolean("showPasswordError")) {
            TextView error = new TextView(requireContext());
            error.setText("Incorrect meeting password. Please try again.");
            error.setTextColor(0xFFC62828);
            form.addView(error);
        }
        return new ZMAlertDialog.Builder(requireContext())
                .setTitle("Enter the meeting password")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("Join", (dialog, which) -> {
                    JoinConfirmModel model = (JoinConfirmModel) ConfViewModelManager.getInstance()
                            .getViewModel(getActivity(), JoinConfirmModel.class.getName());
                    if (model != null) model.confirmPasswordAndName(password.getText().toString(), name.getText().toString());
                })
                .setNegativeButton("Leave", (dialog, which) -> requireActivity().finish())
                .create();
    }
}
