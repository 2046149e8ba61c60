/*
 * Checks on a background thread whether the server answers 200 to an empty-parameter post at
 * users/<first arg>/<second arg>, and reports problems on the main thread as a localized toast.
 * doInBackground reduces the outcome to one of three strings, no_internet, true or false, and
 * onPostExecute branches on it; a 200 result does nothing visible.
 */
package app.common;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import api.ApiClient;
import api.ApiResponse;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import utils.AppUtils;

public class UserExistsTask extends AsyncTask<String, Void, String> {

        private final Context context;

        public UserExistsTask(Context ctx) {
                context = ctx;
        }

        @Override
        protected String doInBackground(String... strings) {
                // Checking if there was a network issue
                if (!AppUtils.isNetworkConnected(context)) {
                        return "no_internet";
                }

                ApiResponse res = new ApiResponse("", AppUtils.sessionCount);
                HashMap<String, String> params = new HashMap<>();
                try {
                        // execute must be given at least two strings; fewer throws
                        // ArrayIndexOutOfBoundsException here. Both are joined into the path as
                        // given.
                        res = ApiClient.post("users/" + strings[0] + "/" + strings[1], params);
                } catch (IOException e) {
                        e.printStackTrace();
                }

                if (res.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        return "true";
                } else return "false";
        }

        @Override
        protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ApplicationLevel cac = ApplicationLevel.getInstance();
                // Success takes no action; only the two failure strings show a toast.
                if (s.equalsIgnoreCase("true")) {
                } else if (s.equalsIgnoreCase("no_internet")) {
                        Toast.makeText(context, cac.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
                } else {
                        Toast.makeText(context, cac.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
        }
}
