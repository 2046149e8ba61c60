/*
 * Marks one course item as completed on the server, sending the time spent, and reports the
 * outcome to a PdfStatusListener on the UI thread. onPreExecute signals the start, and
 * doInBackground returns "no_internet", "true" or "false". onPostExecute maps that string and the
 * parsed response flag to exactly one listener callback.
 */
package app.common;

import android.content.Context;
import android.os.AsyncTask;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

import app.listener.PdfStatusListener;

import org.json.JSONException;
import org.json.JSONObject;
import utils.AppUtils;

public class CompleteItemTask extends AsyncTask<Void, Void, String> {
    /**
     * Set in the background and read in onPostExecute; "true" from doInBackground only means the
     * body parsed, while this flag says whether the server accepted the completion.
     */
    private boolean responseOk = false;
    private String errorMessage;
    private final PdfStatusListener listener;
    private final Context context;
    private final String courseId;
    private final String itemId;
    long timeSpent;

    public CompleteItemTask(PdfStatusListener listener, Context context, String courseId, String itemId, long timeSpent) {
        this.listener = listener;
        this.context = context;
        this.courseId = courseId;
        this.itemId = itemId;
        this.timeSpent = timeSpent;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (!AppUtils.isNetworkConnected(context)) {
            // Without a network no request is made, and the listener gets onNoInternet instead of
            // an error.
            return "no_internet";
        }
        ApiResponse apiResponse = new ApiResponse("", AppUtils.sessionCount);
        // Example: course "c1" and item "i9" post to "courses/c1/items/i9/completed" with "time"
        // set to timeSpent.
        String url = "courses/" + courseId + "/items/" + itemId + "/completed";
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(timeSpent));
        try {
            apiResponse = ApiClient.post(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (apiResponse.getStatusCode() == 200) {
            try {
                JSONObject jo = new JSONObject(apiResponse.getBody());
                // A missing "response" field, or a false one without "message", throws and ends in
                // "false", so the listener gets the generic error text.
                responseOk = jo.getBoolean("response");
                if (!responseOk) {
                    errorMessage = jo.getString("message");
                }
                return "true";
            } catch (JSONException je) {
                je.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equalsIgnoreCase("true")) {
            if (responseOk) {
                listener.onItemCompleted(courseId, itemId);
            } else {
                // When the server rejects the completion, its own message is passed through.
                listener.onError(errorMessage);
            }
        } else {
            if (result.equalsIgnoreCase("no_internet")) {
                listener.onNoInternet();
            } else {
                listener.onError(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onRequestStarted();
    }
}
