/*
 * Runs a test held by the QuizSession singleton, one question at a time. showQuestion redraws the
 * number, text and options and writes each pick into the session's results. The previous and next
 * buttons, the question panel fragment and the bookmark task all call back into showQuestion.
 * submitAssessment is the single way out. The countdown or the panel triggers it; it marks the
 * session submitted, posts the results and, on HTTP 200, opens the report screen that fits the
 * extras. Solution mode disables the options, shows the right and given answers, and never starts
 * the timer.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.fragments.AssessmentLeftFragment2;
import com.gdclive.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.common.AssessmentLaunchTask;
import app.common.QuizSession;

/**
 * The assessment player: the running test of QuizSession, one question at a time with its options.
 * A picked option is kept in the session's results; previous and next move through the questions,
 * and the question panel (AssessmentLeftFragment2) shows them and opens the one tapped. Submit sends
 * the answers (question id to the options picked) to the server, which scores them, and opens the
 * test's report; where the test has an end time, the timer submits it once that passes. In solution
 * mode (SOLUTION_MODE, a paused session) it is read-only: each question shows its right option and
 * the one given. With BOOKMARK_SUPPORT the current question can be bookmarked.
 * Extras (as AssessmentLaunchTask and AssessmentStartTask pass them): TITLE; a course item's ITEM_ID,
 * COURSE_ID, COURSE_TYPE, INDEX, IS_DOWNLOADED, IS_CONTROLLED_FLOW, IS_COMPLETED, ASSESSMENT_TYPE;
 * a standalone test's ASSESSMENT_ID.
 */
public class AssessmentPlayerActivity2 extends AppCompatActivity {

    /**
     * The shared singleton holds the answers, the current index, the end time and the submitted
     * flag, so the panel fragment sees the same state as this screen.
     */
    private QuizSession session;
    private boolean solutionMode;
    private TextView numberText;
    private TextView timerText;
    private TextView questionText;
    private TextView solutionText;
    private RadioGroup optionsGroup;
    private Button previousButton;
    private Button nextButton;
    private Button bookmarkButton;
    private View panel;
    private View questionView;
    /**
     * The handler is bound to the main looper, so tick runs on the UI thread and can update
     * timerText directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The bookmarks made here: question id to the bookmark's id. */
    private final Map<String, String> bookmarks = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_player_activity2);
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("TITLE"));
        }
        session = QuizSession.getInstance();
        if (session.getQuestionCount() == 0) {
            // no test to take (the session went with the process)
            finish();
            // The return stops the views from being bound. Without it, the lines below would try
            // to show question 0 of an empty session.
            return;
        }
        solutionMode = intent.getBooleanExtra("SOLUTION_MODE", false);
        numberText = findViewById(R.id.question_number_text);
        timerText = findViewById(R.id.timer_text);
        questionText = findViewById(R.id.question_text);
        solutionText = findViewById(R.id.solution_text);
        optionsGroup = findViewById(R.id.options_group);
        previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        bookmarkButton = findViewById(R.id.bookmark_button);
        panel = findViewById(R.id.question_panel);
        questionView = findViewById(R.id.question_scroll);
        // showQuestion ignores indices out of range, so stepping past either end does nothing.
        previousButton.setOnClickListener(v -> showQuestion(session.getCurrentIndex() - 1));
        nextButton.setOnClickListener(v -> showQuestion(session.getCurrentIndex() + 1));
        findViewById(R.id.questions_button).setOnClickListener(v -> toggleQuestionPanel());
        bookmarkButton.setVisibility(intent.getBooleanExtra("BOOKMARK_SUPPORT", false) ? View.VISIBLE : View.GONE);
        // The question id is read at tap time, so the bookmark always applies to the question
        // currently shown.
        bookmarkButton.setOnClickListener(v -> new BookmarkTask(session.getQuestion(session.getCurrentIndex()).getQuestionId())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        // This always opens at the first question and resets the session's current index to 0.
        showQuestion(0);
        // An end time of 0 or less means the test is untimed, and no countdown runs.
        if (!solutionMode && session.getEndTime() > 0) {
            handler.post(tick);
        }
    }

    /** Counts down to the session's end time and submits the test when it passes. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Math.max clamps an overdue end time to 0. For example, 95,500 ms left gives
            // 95500/60000 = 1 and 95500/1000 % 60 = 35, shown as "01:35". Minutes are not capped,
            // so two hours shows as "120:00".
            long left = Math.max(0, session.getEndTime() - System.currentTimeMillis());
            timerText.setText(String.format(Locale.US, "%02d:%02d", left / 60000, left / 1000 % 60));
            // At zero the tick does not re-post itself, and submitAssessment removes any pending
            // tick, so the countdown stops here.
            if (left == 0) {
                submitAssessment();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Shows the question at the index (0-based) with its options and the one picked. */
    public void showQuestion(int index) {
        // An index out of range returns before anything changes, so the session's index stays
        // valid.
        if (index < 0 || index >= session.getQuestionCount()) return;
        session.setCurrentIndex(index);
        QuestionEntity question = session.getQuestion(index);
        numberText.setText(getString(R.string.question_of, index + 1, session.getQuestionCount()));
        questionText.setText(question.getText());
        JSONArray picked = picked(question);
        // The listener is detached first. Otherwise removing the old buttons and calling check()
        // for the stored pick would fire it and rewrite a result.
        optionsGroup.setOnCheckedChangeListener(null);
        optionsGroup.removeAllViews();
        ArrayList<String> options = question.getOptions();
        for (int i = 0; i < options.size(); i++) {
            RadioButton option = new RadioButton(this);
            // Each button needs a unique id for RadioGroup.check. The tag holds the option's
            // 0-based index as a string, which is the form the results store.
            option.setId(View.generateViewId());
            option.setTag(String.valueOf(i));
            option.setText(options.get(i));
            option.setEnabled(!solutionMode);
            optionsGroup.addView(option);
            if (isPicked(picked, i)) {
                optionsGroup.check(option.getId());
            }
        }
        if (solutionMode) {
            solutionText.setVisibility(View.VISIBLE);
            // The right options are wrapped as a JSONArray so optionTexts can read them the same
            // way as the picks. An empty pick reads as "not answered".
            solutionText.setText(getString(R.string.right_answer, optionTexts(question, new JSONArray(question.getRightOptions())))
                    + "\n" + getString(R.string.your_answer, picked.length() == 0 ? getString(R.string.not_answered) : optionTexts(question, picked)));
        } else {
            solutionText.setVisibility(View.GONE);
            optionsGroup.setOnCheckedChangeListener((group, checkedId) -> {
                try {
                    // Each pick replaces the question's result with a one-element array. For
                    // example, tapping the third option stores ["2"], so only one option per
                    // question is kept.
                    session.putResultArray(question.getQuestionId(), new JSONArray().put(group.findViewById(checkedId).getTag()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        // The previous button is disabled on the first question and next on the last, matching the
        // range check at the top.
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index < session.getQuestionCount() - 1);
        // The label only knows about bookmarks made in this screen, because the map starts empty
        // on every create.
        bookmarkButton.setText(bookmarks.containsKey(question.getQuestionId()) ? R.string.remove_bookmark : R.string.bookmark_question);
    }

    private JSONArray picked(QuestionEntity question) {
        try {
            // If the stored result cannot be read, an empty array is returned, so the question is
            // drawn as unanswered instead of failing.
            return session.getResultArray(question.getQuestionId());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static boolean isPicked(JSONArray picked, int option) {
        for (int i = 0; i < picked.length(); i++) {
            // The comparison is by string, so a stored "2" or a stored number 2 (optString gives
            // "2") both match option 2.
            if (String.valueOf(option).equals(picked.optString(i))) return true;
        }
        return false;
    }

    /** The texts of the options at the given indices, joined by commas. */
    private static String optionTexts(QuestionEntity question, JSONArray indices) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < indices.length(); i++) {
            // Each entry must be a decimal option index inside the options list. The index selects
            // the text shown.
            int option = Integer.parseInt(indices.optString(i));
            out.append(i == 0 ? "" : ", ").append(question.getOptions().get(option));
        }
        return out.toString();
    }

    /** The panel is made again each time it opens, so it shows the answers as they are now. */
    private void toggleQuestionPanel() {
        if (panel.getVisibility() == View.VISIBLE) {
            hideQuestionPanel();
            return;
        }
        // commitNow builds the fragment before the panel is made visible. Replace drops the
        // previous panel, so the answer state is not stale.
        getSupportFragmentManager().beginTransaction().replace(R.id.question_panel, new AssessmentLeftFragment2()).commitNow();
        panel.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the question layout's space while the panel covers it.
        questionView.setVisibility(View.INVISIBLE);
    }

    public void hideQuestionPanel() {
        panel.setVisibility(View.GONE);
        questionView.setVisibility(View.VISIBLE);
    }

    /** Sends the answers once; the timer or the panel's Submit calls it. */
    public void submitAssessment() {
        // This guard makes the call run at most once while a submit is pending or done, whether
        // the timer or the panel's Submit reaches it first. Solution mode never submits.
        if (solutionMode || session.isSubmitted()) return;
        // The flag is set before the request starts, so a second call made during the request
        // returns at the guard.
        session.setSubmitted(true);
        handler.removeCallbacks(tick);
        new SubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-empty COURSE_ID decides both the submit path and which report screen opens.
     */
    private boolean isCourseItem() {
        String courseId = getIntent().getStringExtra("COURSE_ID");
        return courseId != null && !courseId.isEmpty();
    }

    /** The report of the test: the course test's report for a course item, else the assessment's. */
    private void openReport() {
        Intent intent = getIntent();
        Intent report;
        if (isCourseItem()) {
            // The type defaults to "assessment". IS_LIVE_TEST is true only for the exact value
            // "livetest".
            String type = intent.getStringExtra("ASSESSMENT_TYPE") == null ? "assessment" : intent.getStringExtra("ASSESSMENT_TYPE");
            report = new Intent(this, CourseAssessmentAnalyticsActivity.class);
            report.putExtra("ASSESSMENT_id", intent.getStringExtra("ITEM_ID"));
            report.putExtra("ASSESSMENT_TITLE", intent.getStringExtra("TITLE"));
            report.putExtra("IS_COURSE_DOWNLOADED", intent.getBooleanExtra("IS_DOWNLOADED", false));
            report.putExtra("IS_CONTROLLED_FLOW", intent.getBooleanExtra("IS_CONTROLLED_FLOW", false));
            report.putExtra("COURSE_ID", intent.getStringExtra("COURSE_ID"));
            report.putExtra("COURSE_TYPE", intent.getStringExtra("COURSE_TYPE"));
            report.putExtra("INDEX", intent.getStringExtra("INDEX"));
            // The course report is always told the item is complete, since this path runs only
            // after a successful submit.
            report.putExtra("IS_COMPLETED", true);
            report.putExtra("ASSESSMENT_TYPE", type);
            report.putExtra("BOOKMARK_SUPPORT", intent.getBooleanExtra("BOOKMARK_SUPPORT", false));
            report.putExtra("IS_LIVE_TEST", type.equals("livetest"));
        } else {
            report = new Intent(this, AssessmentAnalyticsActivity.class);
            report.putExtra("ASSESSMENT_id", intent.getStringExtra("ASSESSMENT_ID"));
            report.putExtra("ASSESSMENT_TITLE", intent.getStringExtra("TITLE"));
            report.putExtra("ASSESSMENT_TYPE", "practice");
            report.putExtra("INSTANT_REPORT", true);
            report.putExtra("POST_SUBMIT_MESSAGE", "");
        }
        startActivity(report);
    }

    private class SubmitTask extends AsyncTask<Void, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(Void... voids) {
            Intent intent = getIntent();
            Map<String, String> params = new HashMap<>();
            // The answers are sent as the text of the session's results object: question id to the
            // array of picked option indices.
            params.put("answers", session.getResults().toString());
            // Example: COURSE_ID "c1" and ITEM_ID "a7" give "courses/c1/assessments/a7/submit". A
            // standalone test uses its ASSESSMENT_ID.
            String path = isCourseItem()
                    ? "courses/" + intent.getStringExtra("COURSE_ID") + "/assessments/" + intent.getStringExtra("ITEM_ID") + "/submit"
                    : "assessments/" + intent.getStringExtra("ASSESSMENT_ID") + "/submit";
            try {
                return ApiClient.post(path, params);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // When the screen is already closing, the result is dropped: no toast and no report.
            if (isFinishing()) return;
            if (response == null || response.getStatusCode() != 200) {
                // not sent: the answers stay and Submit can be tried again
                session.setSubmitted(false);
                // If the response has no readable message, the generic error text is shown.
                String message = AssessmentLaunchTask.messageOf(response);
                Toast.makeText(AssessmentPlayerActivity2.this, message != null ? message : getString(R.string.somethingwentwrong),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The report opens first and then the player closes, so Back from the report skips the
            // finished test.
            openReport();
            finish();
        }
    }

    /** Bookmarks the question (bookmark/question/add, answered {"_id"}), or removes the bookmark made here (bookmark/delete). */
    private class BookmarkTask extends AsyncTask<Void, Void, ApiResponse> {
        private final String questionId;

        BookmarkTask(String questionId) {
            this.questionId = questionId;
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            try {
                // The choice between add and remove depends on whether a bookmark was already
                // recorded in this screen for the question.
                if (bookmarks.containsKey(questionId)) {
                    params.put("id", bookmarks.get(questionId));
                    return ApiClient.post("bookmark/delete", params);
                }
                String courseId = getIntent().getStringExtra("COURSE_ID");
                params.put("assessmentId", session.getTestId());
                // A standalone test sends an empty courseId rather than leaving the key out.
                params.put("courseId", courseId == null ? "" : courseId);
                params.put("questionId", questionId);
                return ApiClient.post("bookmark/question/add", params);
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (isFinishing()) return;
            if (response == null || response.getStatusCode() != 200) {
                Toast.makeText(AssessmentPlayerActivity2.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the map flips: a removal forgets the id, and an add stores the server's
            // "_id" so a later tap can delete it.
            if (bookmarks.containsKey(questionId)) {
                bookmarks.remove(questionId);
            } else {
                try {
                    // If the reply has no "_id", nothing is stored, and the button keeps offering
                    // to add.
                    bookmarks.put(questionId, new JSONObject(response.getBody()).getString("_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The current question is redrawn so the bookmark label matches the new state.
            showQuestion(session.getCurrentIndex());
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so the countdown cannot touch views or submit after the screen
        // is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
