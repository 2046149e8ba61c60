/*
 * Shows a test's instructions and hands the start of the attempt to AssessmentLaunchTask. onCreate
 * reads the launching intent and picks one of two views: the app's default text, or the author's
 * HTML in a WebView. The Start button reads the same intent again and passes its extras to the
 * launch task, which runs on the thread pool.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

import app.common.AssessmentLaunchTask;

/**
 * Shows a course test's instructions before it starts: the author's own text (HTML) or, with
 * SHOW_DEFAULT_INSTRUCTIONS, the app's general rules. "Start test" starts the attempt.
 */
public class AssessmentInstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_assessment_instruction);
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("TITLE"));
        }

        String instruction = intent.getStringExtra("ASSESSMENT_INSTRUCTION");
        // The default is true, so a caller that leaves this extra out gets the general rules even
        // when it sends its own instruction text.
        boolean showDefault = intent.getBooleanExtra("SHOW_DEFAULT_INSTRUCTIONS", true);
        WebView customInstructions = findViewById(R.id.instruction_webview);
        TextView defaultInstructions = findViewById(R.id.default_instruction_text);
        // Only SHOW_DEFAULT_INSTRUCTIONS=false together with non-empty text reaches the WebView.
        // For example, false with "" still shows the default text.
        if (showDefault || instruction == null || instruction.isEmpty()) {
            customInstructions.setVisibility(View.GONE);
            defaultInstructions.setVisibility(View.VISIBLE);
        } else {
            defaultInstructions.setVisibility(View.GONE);
            customInstructions.setVisibility(View.VISIBLE);
            customInstructions.loadDataWithBaseURL(null, instruction, "text/html", "UTF-8", null);
        }

        Button start = findViewById(R.id.start_test_button);
        start.setOnClickListener(v -> startTest());
    }

    private void startTest() {
        Intent intent = getIntent();
        // Every value comes from this screen's intent. Booleans that are absent count as false,
        // and strings that are absent stay null, so the launch task gets exactly what the caller
        // sent.
        new AssessmentLaunchTask(this,
                intent.getStringExtra("TITLE"),
                intent.getStringExtra("ITEM_ID"),
                intent.getStringExtra("COURSE_ID"),
                intent.getStringExtra("COURSE_TYPE"),
                intent.getBooleanExtra("SOLUTION_MODE", false),
                intent.getBooleanExtra("BOOKMARK_SUPPORT", false),
                intent.getBooleanExtra("IS_DOWNLOADED", false),
                intent.getBooleanExtra("IS_CONTROLLED_FLOW", false),
                intent.getStringExtra("INDEX"),
                intent.getBooleanExtra("IS_SAMPLE", false),
                intent.getBooleanExtra("IS_COMPLETED", false))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
