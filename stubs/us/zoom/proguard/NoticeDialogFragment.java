// Part of the meeting SDK stand-in (a helper, no SDK type of this name): a dialog fragment that shows one notice (a title, a message, OK) under a tag; the SDK's plain notice dialogs are stand-ins built on it
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class NoticeDialogFragment extends ZMDialogFragment {

    public static Bundle notice(CharSequence title, CharSequence message) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        return args;
    }

    /** Shows the notice under the tag; the dialog is returned, shown or not. */
    public static <T extends NoticeDialogFragment> T showNotice(FragmentManager fm, T dialog, String tag, CharSequence title, CharSequence message) {
        dialog.setArguments(notice(title, message));
        if (fm != null && !fm.isStateSaved()) dialog.showNow(fm, tag);
        return dialog;
    }

    public static boolean isShown(FragmentManager fm, String tag) {
        return fm != null && fm.findFragmentByTag(tag) != null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        CharSequence title = args.containsKey("titleId") ? getString(args.getInt("titleId")) : args.getCharSequence("title");
        CharSequence message = args.containsKey("messageId") ? getString(args.getInt("messageId")) : args.getCharSequence("message");
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireContext());
        if (title != null) builder.setTitle(title);
        if (message != null && message.length() > 0) builder.setMessage(message);
        return builder.setPositiveButton(R.string.zm_btn_ok, null).create();
    }
}
