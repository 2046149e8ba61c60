/*
 * Reports a comment as abuse off the main thread and shows the outcome. doInBackground posts the
 * report and returns one of four codes: "true", "false", "no_internet" or "Auth token do not
 * match". onPostExecute maps these to a success dialog, a toast, or a new login. The context must
 * be an AppCompatActivity for the dialog and an Activity for the login path.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ReportCommentTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public ReportCommentTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        if (AppUtils.isNetworkConnected(ApplicationLevel.getInstance())) {
            Map<String, String> feedParams = new HashMap<>();
            ApiResponse response;
            String apiEndPoint;
            // params must hold at least three values: params[0] is the comment id in the path,
            // params[1] the activityId and params[2] the reason. A shorter array throws outside
            // the catch below.
            feedParams.put("activityId", params[1]);
            feedParams.put("reason", params[2]);
            feedParams.put("userId", ApplicationLevel.getInstance().getUserId());

            try {
                // Example: comment id "c9" gives the endpoint "comments/c9/reportabuse".
                apiEndPoint = "comments/" + params[0] + "/reportabuse";
                response = ApiClient.post(apiEndPoint, feedParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                return "false";
            }

            // The message is checked before the status code, so an auth mismatch wins even with
            // status 200.
            if (response.getMessage().equals("Auth token do not match")) {
                return "Auth token do not match";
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
        Context context;
        ApplicationLevel applicationLevel;
        int id;
        String name;
        switch (s) {
            case "true":
                ReportSuccessDialog reportSuccessDialog = new ReportSuccessDialog();
                reportSuccessDialog.setCancelable(false);
                Bundle arguments = new Bundle();
                arguments.putBoolean("IS_COMMENT_REPORTED_SUCCESS", true);
                reportSuccessDialog.setArguments(arguments);
                // The success dialog needs an AppCompatActivity context; any other context throws
                // ClassCastException here.
                reportSuccessDialog.show(((AppCompatActivity) this.context).getSupportFragmentManager(), "");
                break;
            case "no_internet":
                context = this.context;
                applicationLevel = ApplicationLevel.getInstance();
                id = R.string.no_internet_connection2;
                name = "no_internet_connection2";
                Toast.makeText(context, applicationLevel.getLocalizedString(id, name), Toast.LENGTH_SHORT).show();
                break;
            case "Auth token do not match":
                // The result has already been delivered, so this only marks the task cancelled.
                this.cancel(true);
                // Starts the login flow, then finishes the calling activity, which requires the
                // context to be an Activity.
                AppUtils.showSecondLoginAndRedirect(this.context);
                ((Activity) this.context).finish();
                break;
            // "false" and any unexpected value end here.
            default:
                context = this.context;
                applicationLevel = ApplicationLevel.getInstance();
                id = R.string.somethingwentwrong;
                name = "somethingwentwrong";
                Toast.makeText(context, applicationLevel.getLocalizedString(id, name), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
