/*
 * Fetches the blocked-users list off the main thread by posting an empty parameter map to
 * users/blocked. The JSON body is then parsed into a BlockedUsersList on the main thread and
 * handed to the callback given at construction. The string "false" is the only failure signal
 * between the two phases. No network or a non-200 status both produce it, and onPostExecute then
 * shows a localized error toast instead of calling back.
 */
package app.common;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import api.ApiClient;
import api.ApiResponse;

import com.gdclive.courses.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.BlockedUsersList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import utils.AppUtils;

public class BlockedUsersTask extends AsyncTask<String, Void, String> {

        private final Context context;
        BlockedUsersCallback listener;

        public BlockedUsersTask(Context ctx, BlockedUsersCallback listener) {
            context = ctx;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
                // Checking if there was a network issue
                if (!AppUtils.isNetworkConnected(context)) {
                        // No request is made; onPostExecute turns this into the generic error
                        // toast.
                        return "false";
                }

                // If the post throws, this initial response is the one the status check below
                // reads.
                ApiResponse res = new ApiResponse("", AppUtils.sessionCount);
                HashMap<String, String> params = new HashMap<>();
                try {
                        res = ApiClient.post("users/blocked", params);
                } catch (IOException e) {
                        e.printStackTrace();
                }

                if (res.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        return res.getBody();
                } else return "false";
        }

        @Override
        protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ApplicationLevel cac = ApplicationLevel.getInstance();
                // The check ignores case, so a response body that is literally false in any casing
                // also takes the error branch.
                if (!s.equalsIgnoreCase("false")) {
                    try {
                        // A body that is not valid JSON for BlockedUsersList is only logged: the
                        // listener is not called and no toast is shown.
                        BlockedUsersList lis = new Gson().fromJson(s, BlockedUsersList.class);
                        listener.onBlockedUsers(lis);
                    }catch(JsonSyntaxException ex){
                        ex.printStackTrace();
                    }
                } else {
                        Toast.makeText(context, cac.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
        }

    public interface BlockedUsersCallback{
        void onBlockedUsers(BlockedUsersList lis);
    }
}
