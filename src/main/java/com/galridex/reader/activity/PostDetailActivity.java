/*
 * Shows one discussion post with its author, avatar, optional image, hashtag-linked text,
 * timestamp and comment count, and lets the user open the comments, delete their own post or
 * report a post or its author. The post arrives either as a serialized entity in the launching
 * intent or, when only a post id is given, is fetched by LoadPostTask and parsed by
 * parseDiscussion. Either path ends in bindViews, which fills the views and wires the click
 * handlers. Every network action runs as an AsyncTask on the thread pool. All three inner tasks
 * share the one progressDialog field, and onDestroy cancels all four task fields.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.ReportUserTask;
import app.common.UserSession;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class PostDetailActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel;
    /**
     * Shared by LoadPostTask, DeletePostTask and ReportPostTask: whichever task creates it first
     * sets its message, and each task's onPostExecute dismisses it and nulls it so the next task
     * builds a new one.
     */
    private ProgressDialog progressDialog;
    private PostDetailActivity.ReportPostTask reportPostTask;
    private RequestManager requestManager;
    private ConstraintLayout layout;
    private ImageView profilePic;
    private ImageView feedImage;
    private ImageView dropDownIcon;
    private ImageView pinIcon;
    private TextView profileName;
    private TextView timestamp;
    private TextView questionText;
    private TextView answerButton;
    private TextView commentsCount;
    /**
     * Compared case-insensitively with the post owner id in showOverflowMenu to decide whether the
     * delete or the report items are offered.
     */
    private String currentUserId = "";
    /**
     * The post being shown; set from the intent or by parseDiscussion, and it must be non-null
     * before bindViews or any overflow action runs.
     */
    private DiscussionEntity discussion;
    /**
     * Reused on each bind: cloned from the layout, changed, then applied back, so only the image
     * ratio is altered.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private LoadPostTask loadPostTask;
    private PostDetailActivity.DeletePostTask deletePostTask;
    private UserSession userSession;
    private ReportUserTask reportUserTask;
    private String courseId;
    private String itemId;
    /**
     * The four course fields are filled only when the intent carries COURSE_ID, and
     * openCommentDetail forwards them only in that case.
     */
    private boolean isSample = false;
    private boolean isCourseContext = false;
    private boolean isCourseDownloaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview
        // while offline mode is enabled; it is set before setContentView.
        if (applicationLevel.isOfflineEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                 WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_post_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Clears the title so the toolbar shows only the back arrow.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        layout = (ConstraintLayout) findViewById(R.id.linearLayout);
        profilePic = (ImageView) findViewById(R.id.profile_pic);
        feedImage = (ImageView) findViewById(R.id.feed_image);
        dropDownIcon = (ImageView) findViewById(R.id.drop_down_icon);
        pinIcon = (ImageView) findViewById(R.id.pin_icon);
        profileName = (TextView) findViewById(R.id.profile_name);
        timestamp = (TextView) findViewById(R.id.timestamp);
        questionText = (TextView) findViewById(R.id.txt_question);
        answerButton = (TextView) findViewById(R.id.btn_answer);
        commentsCount = (TextView) findViewById(R.id.txt_comments_count);

        answerButton.setText(applicationLevel.getLocalizedString(R.string.comment, "comment"));
        currentUserId = applicationLevel.getUserId();
        requestManager = Glide.with(this);

        userSession = UserSession.getInstance(this);

        // The comments_data extra decides the path: with it the post is bound at once without a
        // network call; without it the post_id extra is fetched and bound only after LoadPostTask
        // succeeds.
        final Intent intent = getIntent();
        if (intent.hasExtra("comments_data")) {
            discussion = (DiscussionEntity) intent.getSerializableExtra("comments_data");
            // COURSE_ID alone marks course context; ITEM_ID and IS_COURSE_DOWNLOADED are read with
            // it and fall back to null and false when absent.
            if (intent.hasExtra("COURSE_ID")){
                courseId = intent.getStringExtra("COURSE_ID");
                itemId = intent.getStringExtra("ITEM_ID");
                isCourseDownloaded = intent.getBooleanExtra("IS_COURSE_DOWNLOADED", false);
                isCourseContext = true;
            }
            if (intent.hasExtra("IS_SAMPLE")){
                isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            }
            bindViews();
        } else {
            startLoadPost(intent.getStringExtra("post_id"));
        }
    }

    /**
     * Cancels any load still running before starting a new one, so only the latest request can
     * rebind the views.
     */
    public void startLoadPost(String feedId) {
        if (loadPostTask != null) {
            loadPostTask.cancel(true);
        }
        loadPostTask = new LoadPostTask();
        // THREAD_POOL_EXECUTOR lets this run in parallel with a delete or report task instead of
        // queuing behind it on the serial executor.
        loadPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    /**
     * Same cancel-then-start pattern as startLoadPost, keeping at most one delete request alive.
     */
    private void startDeletePost(String feedId) {
        if (deletePostTask != null) {
            deletePostTask.cancel(true);
        }
        deletePostTask = new PostDetailActivity.DeletePostTask();
        deletePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar up arrow acts like the back button rather than navigating to a parent
        // activity.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the popup built in showOverflowMenu; returning false reports the click as not
     * consumed.
     */
    private boolean onOverflowItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.delete_post) {
            startDeletePost(discussion.getFeedId());
        } else if (item.getItemId() == R.id.report_user) {
            // Reporting an admin author does nothing and shows no message.
            if (!discussion.isAdmin()) {
                startReportUser(discussion.getOwnerId());
            }
        } else if (item.getItemId() == R.id.report_post) {
            // Reporting a post needs a logged-in session; otherwise a localized login prompt is
            // shown and no request is sent.
            if (userSession.isLoggedIn()) {
                startReportPost(discussion.getFeedId());
            } else {
                Toast.makeText(PostDetailActivity.this,
                               applicationLevel.getLocalizedString(R.string.default_login_alert, "default_login_alert"),
                               Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private void startReportPost(String feedId) {
        if (reportPostTask != null) {
            reportPostTask.cancel(true);
        }
        reportPostTask = new PostDetailActivity.ReportPostTask();
        reportPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);
    }

    /**
     * Hands the user id to the shared ReportUserTask, which gets this activity as its context.
     */
    private void startReportUser(final String userId) {
        if (reportUserTask != null) {
            reportUserTask.cancel(true);
        }
        reportUserTask = new ReportUserTask(this);
        reportUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
    }

    @Override
    protected void onDestroy() {
        if (loadPostTask != null) {
            loadPostTask.cancel(true);
        }
        if (deletePostTask != null) {
            deletePostTask.cancel(true);
        }
        if (reportPostTask != null) {
            reportPostTask.cancel(true);
        }
        if (reportUserTask != null) {
            reportUserTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Parses the feed response: a JSON object whose data array holds posts. Each entry builds a
     * new DiscussionEntity, so with several entries the last one is kept. Missing required keys
     * throw JSONException, which the caller catches.
     */
    private void parseDiscussion(String comment) throws JSONException {
        // Dates arrive as ISO-8601 text with milliseconds and a literal Z, so the formatter parses
        // them in UTC; Locale.US keeps digits and separators fixed whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject jsonObject = new JSONObject(comment);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {

            discussion = new DiscussionEntity();
            final JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            discussion.setFeedId(jsonObject1.getString("_id"));
            discussion.setPinned(jsonObject1.optBoolean("isPinned", false));
            String id = jsonObject1.getString("post-html-text");
            discussion.setPostHtml(linkifyHashtags(id));
            discussion.setOwnerId(jsonObject1.getString("ownerId"));
            // The avatar URL is built from the owner id with the current user id appended as a
            // query parameter; comment avatars follow the same pattern.
            discussion.setProfileImageUrl("https://content.example/readerapi/profile/" + jsonObject1.getString("ownerId") + "/thumb" + "?userId=" +
                            applicationLevel.getUserId());
            discussion.setName(jsonObject1.getJSONObject("owner-info").optString("fname", "User"));
            // Any role other than student, ignoring case, marks the author as admin; a missing
            // role defaults to student, so it counts as non-admin.
            if (jsonObject1.getJSONObject("owner-info")
                         .optString("role", "student")
                         .equalsIgnoreCase("student")) {
                discussion.setIsAdmin(false);
            } else {
                discussion.setIsAdmin(true);
            }
            discussion.setCreatedDate(AppUtils.formatDate(jsonObject1.getJSONObject("createdDate").getString("$date"), sdf));
            //Comments
            ArrayList<CommentsEntity> comments = new ArrayList<>();
            // With no comments key the entity still gets an empty list, never null, so bindViews
            // hides the count.
            if (jsonObject1.has("comments")) {
                JSONArray commentsArray = jsonObject1.getJSONArray("comments");
                for (int j = 0; j < commentsArray.length(); j++) {
                    CommentsEntity commentsData = new CommentsEntity();
                    JSONObject commentsObject = commentsArray.getJSONObject(j);
                    // Comment owners without fname get an empty name, unlike the post owner, who
                    // defaults to User.
                    commentsData.setName(commentsObject.getJSONObject("comment-owner-info").optString("fname", ""));
                    if (commentsObject.getJSONObject("comment-owner-info")
                                      .optString("role", "student")
                                      .equalsIgnoreCase("student")) {
                        commentsData.setIsAdmin(false);
                    } else {
                        commentsData.setIsAdmin(true);
                    }
                    commentsData.setCommentId(commentsObject.getString("_id"));
                    commentsData.setCommentHtml(linkifyHashtags(commentsObject.getString("comment-html-text")));
                    commentsData.setTime(AppUtils.formatDate(commentsObject.getJSONObject("createdDate")
                                                                   .getString("$date"), sdf));
                    commentsData.setUserId(commentsObject.getString("userId"));
                    commentsData.setProfileUrl("https://content.example/readerapi/profile/" + commentsObject.getString("userId") +
                                                       "/thumb" + "?userId=" + applicationLevel.getUserId());
                    comments.add(commentsData);
                }
            }
            discussion.setComments(comments);
        }
    }

    /**
     * Wraps each hashtag in an anchor with a custom-scheme href so that Html.fromHtml and
     * LinkMovementMethod make it clickable. For input "see #ab12 now", "#ab12" becomes an anchor
     * whose href ends in "ab12/" and whose visible text is "#ab12".
     */
    private String linkifyHashtags(String commentText) {
        // Turns &nbsp; into a plain space first, so the non-word-character check before '#' can
        // see a tag that follows it.
        String commentString = commentText.replace("&nbsp;", " ");
        // \B before # needs a non-word character, or the start of the text, before the tag, so
        // "x#ab" does not match. The tag must be at least two lowercase letters or digits, so "#a"
        // and "#Ab" are skipped. The lookahead rejects a tag followed by listed symbols or by
        // optional ?., and a word character, so "#abc.d" does not match, while "#abc." matches
        // with the dot left outside.
        String patternString = "\\B#([a-z0-9]{2,})(?![~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w)";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(commentString);

        StringBuffer linkified = new StringBuffer();
        while (matcher.find()) {
            String matchingHashtag = matcher.group().replace(" ", "");

            /*replace this matching hashtag with a link-enabled one*/
            matcher.appendReplacement(linkified, Matcher.quoteReplacement(
                                                  "<a href='" + "sphashtag://com.galridex.reader.activity/" +
                                                          matchingHashtag.replace("#", "") + "/'>" + matchingHashtag +
                                                          "</a>"));
        }
        // appendTail copies the text after the last match; with no matches the whole input is
        // returned unchanged apart from the &nbsp; swap.
        matcher.appendTail(linkified);
        return linkified.toString();
    }

    /**
     * Fetches one post by id and binds it. doInBackground returns one of "true", "false",
     * "no_internet" or the auth-mismatch body, and onPostExecute switches on that string.
     */
    public class LoadPostTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If another task already created the dialog, it is reused with that task's message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(PostDetailActivity.this)) {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                ApiResponse response;
                try {
                    // The post id goes straight into the path; no query parameters are sent.
                    response = ApiClient.getApi("/userfeed/"+params[0]+"/get", nameValuePairs);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    // Request failures map to the generic "false" result, which shows the
                    // something-went-wrong toast.
                    return "false";
                }
                // This body means the session token was rejected; it is checked before the status
                // code so it wins whatever code came with it.
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                if (response.getStatusCode() == 200) {
                    try {
                        // Called on the background thread and assigns the discussion field
                        // directly; a JSONException is only logged.
                        parseDiscussion(response.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (discussion != null) {
                        return "true";
                    }
                }
                return "false";
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Skips all UI work once the activity is finishing, leaving the dialog to onDestroy.
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Nulled so the next task creates a fresh dialog with its own message.
                progressDialog = null;
            }
            switch (result) {
                case "true":
                    bindViews();
                    break;
                case "Auth token do not match":
                    // On a token mismatch the second-login message is shown and the screen closes.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(PostDetailActivity.this);
                    finish();
                    break;
                case "no_internet":
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),
                                   Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                   Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Fills every view from discussion and sets the click handlers; called from onCreate or after
     * a successful load, so discussion must already be set.
     */
    private void bindViews() {
        dropDownIcon.setOnClickListener(PostDetailActivity.this::showOverflowMenu);

        if (discussion.isPinned()) {
            pinIcon.setVisibility(View.VISIBLE);
        } else {
            pinIcon.setVisibility(View.GONE);
        }

        requestManager.load(discussion.getProfileImageUrl())
                      .apply(new RequestOptions())
                      .error(R.drawable.avatar)
                      .transition(DrawableTransitionOptions.withCrossFade())
                      .into(profilePic);
        // The image ratio is set from the stored width and height before loading, so the view has
        // its final shape before the picture arrives; for example 1200 by 800 gives "1200:800".
        if (discussion.getImgUrl() != null) {
            constraintSet.clone(layout);
            constraintSet.setDimensionRatio(feedImage.getId(),
                            String.format("%d:%d", discussion.getImgWidth(), discussion.getImgHeight()));
            constraintSet.applyTo(layout);

            requestManager.load(discussion.getImgUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(feedImage);
            feedImage.setVisibility(View.VISIBLE);
        } else {
            feedImage.setVisibility(View.GONE);
        }

        profileName.setText(discussion.getName());

        if (discussion.isAdmin()) {
            profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_account, 0);
        } else {
            profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        questionText.setMovementMethod(LinkMovementMethod.getInstance());
        // The movement method must be set for the hashtag anchors made by linkifyHashtags to
        // respond to taps.
        questionText.setText(Html.fromHtml(discussion.getPostHtml()));

        timestamp.setText(discussion.getCreatedDate());

        // The count shows only with at least one comment; otherwise it is made INVISIBLE, not
        // GONE, so it still takes its space in the layout.
        if (discussion.getComments() != null && discussion.getComments().size() > 0) {

            commentsCount.setText(applicationLevel.getFormattedString(R.string.view_comment,
                                                     "view_comment",
                                                     discussion.getComments().size()));
            commentsCount.setVisibility(View.VISIBLE);
        } else {
            commentsCount.setVisibility(View.INVISIBLE);
        }

        // The count and the comment button open the same comment screen.
        commentsCount.setOnClickListener(PostDetailActivity.this::onCommentsClicked);

        answerButton.setOnClickListener(PostDetailActivity.this::onAnswerClicked);
    }

    private void onCommentsClicked(View view) {
        openCommentDetail(discussion);
    }

    private void onAnswerClicked(View view) {
        openCommentDetail(discussion);
    }

    /**
     * Passes the post on as the same comments_data extra this activity accepts, plus the course
     * extras when the post was opened from a course.
     */
    private void openCommentDetail(DiscussionEntity data) {
        final Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("comments_data", data);
        if (isCourseContext){
            intent.putExtra("IS_COURSE_DOWNLOADED", isCourseDownloaded);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("IS_SAMPLE", isSample);
        }
        startActivity(intent);
    }

    /**
     * Builds the popup on each tap, localizing the three item titles, then shows only the items
     * that suit whether the current user owns the post.
     */
    private void showOverflowMenu(View view) {
        final PopupMenu popupMenu = new PopupMenu(PostDetailActivity.this, view);
        popupMenu.getMenuInflater().inflate(R.menu.discussion_overflow_menu, popupMenu.getMenu());
        final MenuItem reportItem = popupMenu.getMenu().findItem(R.id.report_post);
        final MenuItem deleteItem = popupMenu.getMenu().findItem(R.id.delete_post);
        final MenuItem reportUserItem = popupMenu.getMenu().findItem(R.id.report_user);
        reportItem.setTitle(applicationLevel.getLocalizedString(R.string.reportabuse, "reportabuse"));
        deleteItem.setTitle(applicationLevel.getLocalizedString(R.string.delete_post, "delete_post"));
        reportUserItem.setTitle(applicationLevel.getLocalizedString(R.string.reportuser, "reportuser"));
        // Non-owners cannot delete and may report the post or its author; owners see delete with
        // its menu-defined visibility, while the two report items are hidden.
        if (!discussion.getOwnerId().equalsIgnoreCase(currentUserId)) {
            deleteItem.setVisible(false);
            reportUserItem.setVisible(true);
            reportItem.setVisible(true);
        } else {
            reportItem.setVisible(false);
            reportUserItem.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(PostDetailActivity.this::onOverflowItemSelected);
        popupMenu.show();
    }

    /**
     * Deletes the post by id and closes the screen on success; it follows the same result strings
     * and dialog handling as LoadPostTask.
     */
    public class DeletePostTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.deleting_post, "deleting_post"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(PostDetailActivity.this)) {
                final HashMap<String, String> nameValuePairs = new HashMap<>();
                ApiResponse response;
                try {
                    // Sent as a POST with an empty parameter map; the post id is carried only in
                    // the path.
                    response = ApiClient.post("/activities/" + params[0] + "/delete", nameValuePairs);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                // Only status 200 counts as deleted; any other code gives the generic error toast.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (result) {
                case "true":
                    // A successful delete closes this screen.
                    finish();
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(PostDetailActivity.this);
                    finish();
                    break;
                case "no_internet":
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),
                                   Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                   Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Reports the post as abuse by id; on success it shows a confirmation toast and leaves the
     * screen open.
     */
    public class ReportPostTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PostDetailActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(applicationLevel.getLocalizedString(R.string.reporting_post, "reporting_post"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(PostDetailActivity.this)) {
                final HashMap<String, String> nameValuePairs = new HashMap<>();
                ApiResponse response;
                try {
                    // The id is passed as the path segment of the report endpoint, again with an
                    // empty parameter map.
                    response = ApiClient.post("/feeds/" + params[0] + "/reportabuse", nameValuePairs);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                // Only status 200 counts as reported; any other code gives the generic error
                // toast.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (result) {
                // The report succeeded, so a localized confirmation is shown.
                case "true":
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.post_reported, "post_reported"),
                                   Toast.LENGTH_SHORT).show();
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(PostDetailActivity.this);
                    finish();
                    break;
                case "no_internet":
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"),
                                   Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(PostDetailActivity.this,
                                   applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                   Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
