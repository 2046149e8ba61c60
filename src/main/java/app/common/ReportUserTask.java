/*
 * Reports a user off the main thread, adding the course id only when one is given, and shows a
 * success dialog or a long toast. Unlike the other report tasks, it sends no userId and has no
 * separate auth-mismatch result. Every outcome other than "true" and "no_internet" shows the
 * generic error.
 */
package app.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import app.library.ReportSuccessDialog;
import api.ApiClient;
import api.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import utils.AppUtils;

public class ReportUserTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public ReportUserTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // params: user id, course id (optional), reason
        if (AppUtils.isNetworkConnected(this.context)) {
            // Preset so that, when the request throws, this response remains and its status code
            // decides the result.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

            Map<String, String> feedParams = new HashMap<>();

            String apiEndPoint;
            try {
                // A null or empty course id is left out. params[0] and params[2] are always read,
                // and a short array throws outside the catch.
                if (!TextUtils.isEmpty(params[1])) {
                    feedParams.put("courseId", params[1]);
                }
                feedParams.put("reason", params[2]);
                // Example: user id "u5" gives "users/u5/reportuser/", with a trailing slash.
                apiEndPoint = "users/" + params[0] + "/reportuser/";
                response = ApiClient.post(apiEndPoint, feedParams);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                return "true";
            } else {
                return "false";
            }
        } else {
            return "no_internet";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        // Compared ignoring case, though doInBackground only returns lowercase codes.
        if (s.equalsIgnoreCase("true")) {
            ReportSuccessDialog reportSuccessDialog = new ReportSuccessDialog();
            reportSuccessDialog.setCancelable(false);
            Bundle arguments = new Bundle();
            arguments.putBoolean("IS_USER_REPORTED_SUCCESS", true);
            reportSuccessDialog.setArguments(arguments);
            // Requires an AppCompatActivity context, else ClassCastException.
            reportSuccessDialog.show(((AppCompatActivity) this.context).getSupportFragmentManager(), "");
        } else {
            if (s.equalsIgnoreCase("no_internet")) {
                Toast.makeText(context, applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

}
