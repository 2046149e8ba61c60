package app.library;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;

import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import api.ApiResponse;

/**
 * One dialog for the report and block flows, chosen by its arguments: IS_USER_REPORTED_SUCCESS,
 * IS_COMMENT_REPORTED_SUCCESS or IS_POST_REPORTED_SUCCESS thank the user for a report; IS_BLOCK_USER
 * or IS_UNBLOCK_USER (with "userID" and "NAME") ask to confirm, call users/{id}/block or /unblock,
 * and report the outcome to the listener given to FACTORY.create.
 */
public class ReportSuccessDialog extends DialogFragment {

    /** Told after a block or unblock went through: the user's name and whether they are now blocked. */
    public interface BlockResultListener {
        void onResult(String userName, boolean isUserBlocked);
    }

    public static final class Factory {
        public ReportSuccessDialog create(BlockResultListener listener) {
            ReportSuccessDialog dialog = new ReportSuccessDialog();
            dialog.listener = listener;
            return dialog;
        }
    }

    public static final Factory FACTORY = new Factory();

    private BlockResultListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        boolean block = args.getBoolean("IS_BLOCK_USER");
        boolean unblock = args.getBoolean("IS_UNBLOCK_USER");
        if (block || unblock) {
            String userId = args.getString("userID");
            String name = args.getString("NAME", "");
            builder.setTitle(getString(block ? R.string.adapters_block_user_title : R.string.adapters_unblock_user_title, name))
                    .setMessage(block ? R.string.adapters_block_user_message : R.string.adapters_unblock_user_message)
                    .setNegativeButton(R.string.cancel, (d, which) -> dismiss())
                    .setPositiveButton(block ? R.string.adapters_block_user : R.string.unblock_them,
                            (d, which) -> new BlockTask(userId, name, block).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        } else {
            int message = args.getBoolean("IS_COMMENT_REPORTED_SUCCESS") ? R.string.adapters_comment_reported
                    : args.getBoolean("IS_POST_REPORTED_SUCCESS") ? R.string.adapters_post_reported
                    : R.string.adapters_user_reported;
            builder.setMessage(message).setPositiveButton(R.string.ok, (d, which) -> dismiss());
        }
        return builder.create();
    }

    private class BlockTask extends AsyncTask<Void, Void, Integer> {
        private final String userId;
        private final String name;
        private final boolean block;
        private final android.content.Context appContext = requireContext().getApplicationContext();

        BlockTask(String userId, String name, boolean block) {
            this.userId = userId;
            this.name = name;
            this.block = block;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                ApiResponse response = ApiClient.post("users/" + userId + (block ? "/block" : "/unblock"), new HashMap<>());
                return response.getStatusCode();
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (status == 200) {
                if (listener != null) {
                    listener.onResult(name, block);
                }
            } else {
                Toast.makeText(appContext, status == -1 ? R.string.no_internet_connection2 : R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
