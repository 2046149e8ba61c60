/*
 * Shows one discussion's comments and lets a user add one. onCreate takes the DiscussionEntity
 * from the intent, binds it to a CommentsAdapter, and shows the input bar only for a logged-in
 * user outside sample mode. send checks the text and starts AddCommentTask. The task posts the
 * escaped text and parses the returned comment with parseComment, and onPostExecute adds it to the
 * adapter.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.gdclive.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import api.ApiClient;
import api.ApiResponse;
import app.common.UserSession;
import app.store.CommentsAdapter;
import utils.AppUtils;

/**
 * The comments of one discussion post ("comments_data", a DiscussionEntity) and a box to add one
 * (POST comments/add with feedId and comment, answered with the stored comment).
 */
public class CommentDetailActivity extends AppCompatActivity {

    private DiscussionEntity discussion;
    private CommentsAdapter adapter;
    private EditText commentInput;
    private ImageButton sendButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_comment_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.view_comment);
        }
        // Without a discussion there is nothing to list or comment on. The screen closes and the
        // return skips the view binding.
        discussion = (DiscussionEntity) getIntent().getSerializableExtra("comments_data");
        if (discussion == null) {
            finish();
            return;
        }
        RecyclerView list = findViewById(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this, discussion);
        list.setAdapter(adapter);
        commentInput = findViewById(R.id.comment_input);
        sendButton = findViewById(R.id.comment_send_button);
        progressBar = findViewById(R.id.comment_progress_bar);
        // Both conditions must hold. A logged-in user in a sample, or a logged-out user, sees the
        // comments with no input bar.
        boolean canComment = UserSession.getInstance(this).isLoggedIn()
                && !getIntent().getBooleanExtra("IS_SAMPLE", false);
        findViewById(R.id.comment_input_bar).setVisibility(canComment ? View.VISIBLE : View.GONE);
        sendButton.setOnClickListener(v -> send());
    }

    private void send() {
        String text = commentInput.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.please_write_something, Toast.LENGTH_SHORT).show();
            return;
        }
        // Send stays disabled until the task answers, so a second tap cannot post the same comment
        // twice.
        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new AddCommentTask(text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The stored comment the server answers with. */
    static CommentsEntity parseComment(JSONObject json) {
        CommentsEntity comment = new CommentsEntity();
        // "_id" is preferred, then "commentId", then "". A reply with neither still yields a
        // comment, with an empty id.
        comment.setCommentId(json.optString("_id", json.optString("commentId", "")));
        comment.setCommentHtml(json.optString("comment", ""));
        comment.setUserId(json.optString("userId", ""));
        comment.setName(json.optString("name", ""));
        comment.setProfileUrl(json.optString("profileUrl", ""));
        // The pattern reads times such as "2020-01-02T03:04:05.678+0000". If the time does not fit
        // this pattern, the result depends on AppUtils.timeAgo.
        comment.setTime(AppUtils.timeAgo(json.optString("createdAt", ""), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)));
        comment.setIsAdmin(json.optBoolean("isAdmin", false));
        return comment;
    }

    private class AddCommentTask extends AsyncTask<Void, Void, CommentsEntity> {
        private final String text;

        AddCommentTask(String text) {
            this.text = text;
        }

        @Override
        protected CommentsEntity doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("feedId", discussion.getFeedId());
            // The text is HTML-escaped before sending, so typed markup arrives as text. For
            // example, "<b>" becomes "&lt;b&gt;".
            params.put("comment", Html.escapeHtml(text));
            // courseId and itemId are added only when the screen was opened with a COURSE_ID
            // extra. Otherwise only feedId and comment are sent.
            if (getIntent().hasExtra("COURSE_ID")) {
                params.put("courseId", getIntent().getStringExtra("COURSE_ID"));
                params.put("itemId", getIntent().getStringExtra("ITEM_ID"));
            }
            try {
                ApiResponse response = ApiClient.post("comments/add", params);
                // Any status other than 200, or a body that is not a JSON object, yields null,
                // which onPostExecute shows as an error.
                if (response.getStatusCode() == 200) {
                    return parseComment(new JSONObject(response.getBody()));
                }
            } catch (IOException | IllegalStateException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommentsEntity comment) {
            if (isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            // The send button is re-enabled on both success and failure.
            sendButton.setEnabled(true);
            if (comment == null) {
                Toast.makeText(CommentDetailActivity.this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The input is cleared only on success, so text that failed to send stays in the box
            // and can be sent again.
            commentInput.setText("");
            adapter.addComment(comment);
        }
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
