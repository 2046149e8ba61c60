package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.gdclive.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

/**
 * Starts an attempt of a standalone assessment (one bought on its own, not a course item), or
 * opens its solutions: POST assessments/{id}/start, answered with the test's questions as
 * AssessmentLaunchTask reads them, which fill QuizSession and open the player. In solution mode the
 * report type ("practiceReport" or "liveReport") picks which attempt's solutions are shown. A
 * refused start shows the server's message.
 */
public class AssessmentStartTask extends AsyncTask<Void, Void, ApiResponse> {
    private final Context context;
    private final String title;
    private final String assessmentId;
    private final boolean solutionMode;
    private final String reportType;

    public AssessmentStartTask(Context context, String title, String assessmentId, boolean solutionMode, String reportType) {
        this.context = context;
        this.title = title;
        this.assessmentId = assessmentId;
        this.solutionMode = solutionMode;
        this.reportType = reportType;
    }

    /** The request's parameters. */
    Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("solutionMode", String.valueOf(solutionMode));
        params.put("reportType", reportType == null ? "" : reportType);
        return params;
    }

    @Override
    protected ApiResponse doInBackground(Void... voids) {
        try {
            return ApiClient.post("assessments/" + assessmentId + "/start", buildParams());
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (!AssessmentLaunchTask.startSession(context, response, assessmentId, solutionMode)) {
            String message = AssessmentLaunchTask.messageOf(response);
            Toast.makeText(context, message != null ? message : context.getString(R.string.somethingwentwrong),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, AssessmentPlayerActivity2.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ASSESSMENT_ID", assessmentId);
        intent.putExtra("SOLUTION_MODE", solutionMode);
        intent.putExtra("REPORT_TYPE", reportType);
        context.startActivity(intent);
    }
}
