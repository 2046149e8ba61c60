/*
 * onCreateDialog picks one of two dialogs from the arguments: any report flag gives a single
 * message with OK, otherwise a confirmation whose OK starts a BlockTask. The task posts to the
 * block or unblock endpoint on the thread pool, calls the listener on a 200 answer and shows a
 * toast otherwise. The listener comes from FACTORY.create or, when that gave none, from an
 * activity implementing BlockListener.
 */
package app.library;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;

import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;

/**
 * After a report: a thank-you note (arguments IS_USER_REPORTED_SUCCESS, IS_POST_REPORTED_SUCCESS
 * or IS_COMMENT_REPORTED_SUCCESS). For blocking: asks to confirm blocking (IS_BLOCK_USER) or
 * unblocking (IS_UNBLOCK_USER) the user "userID" named "NAME", then calls users/{id}/block or
 * users/{id}/unblock and tells the listener the user's new state.
 */
public class ReportSuccessDialog extends DialogFragment {

    /** The blocked state of a user changed. */
    public interface BlockListener {
        void onBlockStateChanged(String userName, boolean isUserBlocked);
    }

    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        public ReportSuccessDialog create(BlockListener listener) {
            ReportSuccessDialog dialog = new ReportSuccessDialog();
            dialog.listener = listener;
            return dialog;
        }
    }

    /**
     * Not saved with the fragment: a dialog re-created by the system after a configuration change
     * starts with null here, and only the activity fallback can fill it again.
     */
    private BlockListener listener;

    /** The thank-you text for the report that was sent, or null for the block modes. */
    static String reportMessage(Bundle args) {
        // Checked in this order, so if several flags are set the user report wins, then the post,
        // then the comment.
        if (args.getBoolean("IS_USER_REPORTED_SUCCESS")) return "Thanks. We have received your report about this user.";
        if (args.getBoolean("IS_POST_REPORTED_SUCCESS")) return "Thanks. We have received your report about this post.";
        if (args.getBoolean("IS_COMMENT_REPORTED_SUCCESS")) return "Thanks. We have received your report about this comment.";
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        String message = reportMessage(args);
        if (message != null) {
            return builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, (d, w) -> dismiss())
                    .create();
        }
        if (listener == null && getActivity() instanceof BlockListener) {
            listener = (BlockListener) getActivity();
        }
        // Only IS_BLOCK_USER is read: when it is absent or false the dialog asks to unblock, e.g.
        // NAME "user1" gives "Unblock user1?".
        boolean block = args.getBoolean("IS_BLOCK_USER");
        String name = args.getString("NAME", "");
        String userId = args.getString("userID", "");
        return builder.setMessage((block ? "Block " : "Unblock ") + name + "?")
                .setNegativeButton(android.R.string.cancel, (d, w) -> dismiss())
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        new BlockTask(requireContext().getApplicationContext(), listener, userId, name, block)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR))
                .create();
    }

    /**
     * Static and holding the application context, because the dialog is dismissed by the button
     * press and may be gone before the request ends, while the toast still needs a context.
     */
    private static class BlockTask extends AsyncTask<Void, Void, Boolean> {
        private final android.content.Context context;
        private final BlockListener listener;
        private final String userId;
        private final String name;
        private final boolean block;

        BlockTask(android.content.Context context, BlockListener listener, String userId, String name, boolean block) {
            this.context = context;
            this.listener = listener;
            this.userId = userId;
            this.name = name;
            this.block = block;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // An empty parameter map is sent, and only status 200 counts as success; user id
                // abc with block set gives users/abc/block.
                ApiResponse response = ApiClient.post("users/" + userId + (block ? "/block" : "/unblock"), new HashMap<>());
                return response.getStatusCode() == 200;
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (!ok) {
                Toast.makeText(context, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener gets the name and the new state: true after a block, false after an
            // unblock.
            if (listener != null) {
                listener.onBlockStateChanged(name, block);
            }
        }
    }
}
