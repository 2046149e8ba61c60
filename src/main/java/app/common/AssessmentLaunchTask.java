package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.reader.activity.NewsLinkActivity;
import com.gdclive.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

/**
 * Starts an attempt of a course assessment: asks the server for a new attempt
 * (POST courses/{courseId}/assessments/{itemId}/start, answered with {"url": test page}) and opens
 * the test page in the in-app browser. A refused start (no attempts left, not enrolled) shows the
 * server's message.
 */
public class AssessmentLaunchTask extends AsyncTask<Void, Void, ApiResponse> {
    private final Context context;
    private final String title;
    private final String itemId;
    private final String courseId;
    private final String courseType;
    private final boolean solutionMode;
    private final boolean bookmarkSupport;
    private final boolean downloaded;
    private final boolean controlledFlow;
    private final String index;
    private final boolean isSample;
    private final boolean isCompleted;

    public AssessmentLaunchTask(Context context, String title, String itemId, String courseId, String courseType,
                                boolean solutionMode, boolean bookmarkSupport, boolean downloaded,
                                boolean controlledFlow, String index, boolean isSample, boolean isCompleted) {
        this.context = context;
        this.title = title;
        this.itemId = itemId;
        this.courseId = courseId;
        this.courseType = courseType;
        this.solutionMode = solutionMode;
        this.bookmarkSupport = bookmarkSupport;
        this.downloaded = downloaded;
        this.controlledFlow = controlledFlow;
        this.index = index;
        this.isSample = isSample;
        this.isCompleted = isCompleted;
    }

    /** The request's parameters. */
    Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("courseType", courseType == null ? "" : courseType);
        params.put("index", index == null ? "" : index);
        params.put("solutionMode", String.valueOf(solutionMode));
        params.put("controlledFlow", String.valueOf(controlledFlow));
        params.put("isSample", String.valueOf(isSample));
        return params;
    }

    @Override
    protected ApiResponse doInBackground(Void... voids) {
        try {
            return ApiClient.post("courses/" + courseId + "/assessments/" + itemId + "/start", buildParams());
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The test page of a successful answer, or null. */
    static String testPageOf(ApiResponse response) {
        if (response == null || response.getStatusCode() != 200) return null;
        try {
            String url = new JSONObject(response.getBody()).optString("url", "");
            return url.isEmpty() ? null : url;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The server's reason for a refusal, if it gave one. */
    static String messageOf(ApiResponse response) {
        if (response == null) return null;
        try {
            String message = new JSONObject(response.getBody()).optString("message", "");
            return message.isEmpty() ? null : message;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        String url = testPageOf(response);
        if (url == null) {
            String message = messageOf(response);
            Toast.makeText(context, message != null ? message : context.getString(R.string.somethingwentwrong),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, NewsLinkActivity.class);
        intent.putExtra("TITLE", title);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
