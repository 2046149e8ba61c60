package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.reader.activity.AssessmentInstructionActivity;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.utility.CourseDecryptManager;
import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;

/**
 * Starts an attempt of a course assessment, or opens its solutions: asks the server for the test
 * (POST courses/{courseId}/assessments/{itemId}/start, answered with {"questions": [{id, text, options}],
 * "duration": minutes, "type": the item's type}; in solution mode each question also holds its
 * "answer" and the options "given"), fills QuizSession and opens the player. A downloaded course's
 * test takes its questions from the course's copy (items/ITEM_ID.enc). A refused start (no attempts
 * left, not enrolled) shows the server's message.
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
        if (downloaded && !solutionMode && CourseDecryptManager.instance != null) {
            String item = CourseDecryptManager.instance.getItemJson(itemId);
            return new ApiResponse(item, item.isEmpty() ? 404 : 200);
        }
        try {
            return ApiClient.post("courses/" + courseId + "/assessments/" + itemId + "/start", buildParams());
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts a fresh QuizSession on the test of a successful answer: its questions, empty results
     * (in solution mode the options given, each question marked correct, incorrect or skipped, and
     * the session paused), the test id and the end time where the test has a duration. False
     * without questions.
     */
    static boolean startSession(Context context, ApiResponse response, String testId, boolean solutionMode) {
        if (response == null || response.getStatusCode() != 200) return false;
        try {
            JSONObject body = new JSONObject(response.getBody());
            JSONArray list = body.optJSONArray("questions");
            if (list == null || list.length() == 0) return false;
            QuizSession session = QuizSession.recreate();
            ArrayList<QuestionEntity> questions = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject q = list.getJSONObject(i);
                QuestionEntity question = new QuestionEntity();
                question.setQuestionId(q.getString("id"));
                question.setText(q.optString("text"));
                JSONArray options = q.getJSONArray("options");
                for (int o = 0; o < options.length(); o++) {
                    question.getOptions().add(options.getString(o));
                }
                if (q.has("answer")) {
                    question.getRightOptions().add(q.getString("answer"));
                }
                questions.add(question);
            }
            session.setQuestions(questions);
            session.initResults();
            session.setTestId(testId);
            session.setStartTime(System.currentTimeMillis());
            long minutes = body.optLong("duration", 0);
            if (minutes > 0 && !solutionMode) {
                session.setEndTime(System.currentTimeMillis() + minutes * 60000);
            }
            if (solutionMode) {
                for (int i = 0; i < list.length(); i++) {
                    QuestionEntity question = questions.get(i);
                    JSONArray given = list.getJSONObject(i).optJSONArray("given");
                    given = given == null ? new JSONArray() : given;
                    session.putResultArray(question.getQuestionId(), given);
                    int color = given.length() == 0 ? R.color.galridex_blue
                            : given.length() == 1 && question.getRightOptions().contains(given.getString(0)) ? R.color.green_button
                            : R.color.wrong_answer;
                    question.setReviseListColor(context.getResources().getColor(color));
                }
                session.setPaused(true);
                session.setReviewMode(true);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The server's reason for a refusal, if it gave one. */
    public static String messageOf(ApiResponse response) {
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
        if (!startSession(context, response, itemId, solutionMode)) {
            String message = messageOf(response);
            Toast.makeText(context, message != null ? message : context.getString(R.string.somethingwentwrong),
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, AssessmentPlayerActivity2.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("SOLUTION_MODE", solutionMode);
        intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
        intent.putExtra("IS_DOWNLOADED", downloaded);
        intent.putExtra("IS_CONTROLLED_FLOW", controlledFlow);
        intent.putExtra("INDEX", index);
        intent.putExtra("IS_SAMPLE", isSample);
        intent.putExtra("IS_COMPLETED", isCompleted);
        intent.putExtra("ASSESSMENT_TYPE", typeOf(response));
        context.startActivity(intent);
        // the instructions give way to the test (they stay until it opens, else this task would find them finishing)
        if (context instanceof AssessmentInstructionActivity) {
            ((Activity) context).finish();
        }
    }

    /** The item's type ("assessment", "livetest") the answer names. */
    static String typeOf(ApiResponse response) {
        try {
            return new JSONObject(response.getBody()).optString("type", "assessment");
        } catch (JSONException e) {
            return "assessment";
        }
    }
}
