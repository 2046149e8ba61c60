/*
 * Lets a user write a discussion post with an optional picked image, @-mentions and hashtags, and
 * sends it to the activities endpoint. onCreate wires the views and reads intent extras to choose
 * between a normal post to a picked group and a course post, then attaches the mention tokenizer
 * and a text watcher. Typing after '@' starts SuggestionLoadTask, whose results fill the dropdown;
 * picking one adds that user id to taggedUsers. On send, onOptionsItemSelected checks the name and
 * length, extracts hashtags, turns the text into HTML with linked URLs and runs
 * PostDiscussionTask, which reads the circleId, hashTags, taggedUsers and image state set earlier.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AutoSuggestEntity;
import com.galridex.reader.entities.GroupEntity;

import app.library.DiscussionFragment;
import library.HashTagsFragment;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.UserSession;

public class StartDiscussionActivity extends AppCompatActivity {
    /**
     * User session store, read for the name, role, app settings and course reports, and written
     * with the fetched course report after a course post.
     */
    private UserSession preferences;
    /**
     * Set when the profile screen is opened from the name placeholder; onResume re-reads the name
     * only while it is true, and nothing here clears it.
     */
    private boolean returningFromProfile = false;
    private TextView profileNameText, privacyText;
    private MultiAutoCompleteTextView postEditText;
    private ImageView feedImage;
    private ArrayList<GroupEntity> groups;
    private PopupMenu groupPopupMenu;
    private ProgressDialog progressDialog;
    /**
     * Kept so that a new send can cancel a send still running; suggestionTask plays the same role
     * for lookups.
     */
    private StartDiscussionActivity.PostDiscussionTask postTask;
    private StartDiscussionActivity.SuggestionLoadTask suggestionTask;
    /**
     * circleId starts empty and is replaced by the intent's CIRCLE_ID or by the chosen group;
     * PostDiscussionTask sends it in tagged-circles.
     */
    private String defaultName, circleId = "";
    private ApplicationLevel appLevel;
    private ArrayAdapter suggestionAdapter;
    /**
     * Set only by an image pick; PostDiscussionTask uploads the image only while this is non-null.
     */
    private String imageMimeType;
    /**
     * isFromCourse selects the course parameters and result handling, isCourse selects the v1
     * suggestion endpoint and skips the group picker, and isCourseDownloaded adds the report sync
     * after a course post.
     */
    private boolean isFromCourse = false, isCourse = false, isCourseDownloaded = false;
    private String userRole = "student", courseId, courseItemId;
    /**
     * Rebuilt by extractHashTags on each send attempt and null until the first one.
     */
    JSONArray hashTags;

    private List<AutoSuggestEntity> suggestions = new ArrayList();
    /**
     * Overwritten from SuggestionLoadTask's background thread on every lookup.
     */
    ApiResponse suggestionResponse = new ApiResponse("", AppUtils.sessionCount);
    /**
     * Ids of users picked from the dropdown, in pick order. Ids are only ever added, so a user
     * picked twice appears twice, and an id stays even if its mention is later erased from the
     * text.
     */
    JSONArray taggedUsers = new JSONArray();

    private void onGroupPopupClicked(View v) {
        groupPopupMenu.show();
    }

    /**
     * The item id is the index into groups, because onCreate adds each group with its position as
     * its id. This sets both the shown name and the circleId that PostDiscussionTask sends.
     */
    private boolean onGroupSelected(MenuItem item) {
        privacyText.setText(item.getTitle());
        circleId = groups.get(item.getItemId()).getGroupId();
        return false;
    }

    /**
     * Only the id is recorded here; the name text itself is inserted by the
     * MultiAutoCompleteTextView through the tokenizer's terminateToken.
     */
    private void onSuggestionClicked(AdapterView<?> parent, View view, int position, long id) {
        AutoSuggestEntity entity = (AutoSuggestEntity) suggestionAdapter.getItem(position);
        taggedUsers.put(entity.getId());

    }

    /**
     * Opens the profile screen with IS_ZOOM set; the flag makes onResume re-read the name on
     * return.
     */
    private void openProfileFromPlaceholder(View v) {
        returningFromProfile = true;
        Intent intent = new Intent(StartDiscussionActivity.this, ProfileActivity.class);
        intent.putExtra("IS_ZOOM", true);
        startActivity(intent);
    }

    /**
     * Fetches user name suggestions for the text after '@'. Results collect in loaded and reach
     * the adapter only in onPostExecute, on the main thread. Because loadSuggestions cancels the
     * previous task, and AsyncTask runs onCancelled instead of onPostExecute for a cancelled task,
     * a stale lookup cannot refill the dropdown once a newer one has started.
     */
    private class SuggestionLoadTask extends AsyncTask<String, Void, Boolean> {
        private final List<AutoSuggestEntity> loaded = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... strings) {
            // Each lookup gets its own parameter map, so overlapping lookups don't share one. The
            // typed name is lower-cased.
            Map<String, String> suggestionParams = new HashMap<>();
            suggestionParams.put("name", strings[0].toLowerCase());
            String API_STRING;
            // Course screens use the versioned suggestions endpoint.
            if (isCourse) {
                API_STRING = "activities/users/suggestions/v1";
            } else {
                API_STRING = "activities/users/suggestions";
            }

            try {
                suggestionResponse = ApiClient.getApi(API_STRING, suggestionParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }
            // Each entry in the data array must have fname and _id; a missing key throws, and the
            // whole lookup returns false.
            if (suggestionResponse.getStatusCode() == 200) {
                try {
                    JSONArray jArray = new JSONObject(suggestionResponse.getResponse()).getJSONArray("data");
                    loaded.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        AutoSuggestEntity autoSuggestEntity = new AutoSuggestEntity();
                        autoSuggestEntity.setFname(jArray.getJSONObject(i).getString("fname"));
                        autoSuggestEntity.setId(jArray.getJSONObject(i).getString("_id").trim());
                        loaded.add(autoSuggestEntity);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else {
                // A non-200 reply still returns true with loaded empty, so onPostExecute empties
                // the dropdown list.
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean loadSuggestions) {
            super.onPostExecute(loadSuggestions);
            // The adapter contents are replaced rather than merged, so the dropdown shows only
            // this lookup's names.
            if (loadSuggestions && suggestionAdapter != null) {
                suggestions.clear();
                suggestions.addAll(loaded);
                suggestionAdapter.clear();
                suggestionAdapter.addAll(suggestions);
                suggestionAdapter.notifyDataSetChanged();
                postEditText.showDropDown();
            }
        }
    }

    /**
     * Runs on every text change whose mention word has two or more characters, so each keystroke
     * restarts the lookup. Tasks go to the thread pool and could overlap, so cancel(true)
     * interrupts the older one first.
     */
    private void loadSuggestions(String word) {
        if (suggestionTask != null) {
            suggestionTask.cancel(true);
        }
        suggestionTask = new SuggestionLoadTask();
        suggestionTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, word);
    }

    /**
     * Example: 'Learn #java and #ai2 now' gives ['java', 'ai2']. At least two lowercase letters or
     * digits must follow '#', so '#Java' and '#a' give nothing. \B requires that '#' not follow a
     * word character, so 'x#tag' is skipped. A tag directly followed by a symbol such as '-', or
     * by '.' and a letter, is dropped entirely rather than cut short.
     */
    private void extractHashTags(String text) {
        String regex = "\\B#([a-z0-9]{2,})(?![~!@#$%^&*()=+_`\\-\\|\\/'\\[\\]\\{\\}]|[?.,]*\\w)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        // A fresh array on each call, so tags from an earlier attempt are not sent again.
        hashTags = new JSONArray();
        while (matcher.find()) {
            String hashStr = matcher.group().trim();
            // Strips the leading '#'; the captured characters cannot contain another.
            String newHashTag = hashStr.replace("#", "");
            hashTags.put(newHashTag);
        }
    }

    /**
     * Request code 1 is the code that onActivityResult checks for.
     */
    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 1);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        inputManager.hideSoftInputFromWindow(StartDiscussionActivity.this.getWindow().getDecorView().getWindowToken(), 2);
    }

    /**
     * Does the same as openProfileFromPlaceholder; onCreate attaches this one and onResume
     * attaches the other.
     */
    private void openProfileFromNameClick(View v) {
        returningFromProfile = true;
        Intent intent = new Intent(StartDiscussionActivity.this, ProfileActivity.class);
        intent.putExtra("IS_ZOOM", true);
        startActivity(intent);
    }

    private void onPickImageClicked(View v) {
        pickImage();
    }

    /**
     * Cancels any send still running before starting a new one. postHtml is the linkified HTML
     * built in onOptionsItemSelected.
     */
    public void submitPost(String postHtml) {
        if (postTask != null) {
            postTask.cancel(true);
        }
        postTask = new StartDiscussionActivity.PostDiscussionTask();
        postTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, postHtml);
    }

    /**
     * Sends the post and reports the outcome as a string that onPostExecute switches on: "true",
     * "false", "no_internet" or the auth-mismatch text from the server.
     */
    public class PostDiscussionTask extends AsyncTask<String, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is checked first; without it nothing is sent and the result is
            // "no_internet".
            if (AppUtils.isNetworkConnected(StartDiscussionActivity.this)) {
                ApiResponse response;
                Map<String, String> parameters = new HashMap<>();
                JSONObject activityData = new JSONObject();
                try {
                    activityData.put("activity-type", "discussion");
                    activityData.put("privacy-level", "circle-level");
                    String packageName = getString(R.string.packageName);
                    // Sends a one-element array with circleId, the group picked for a normal post.
                    // A course post sends it only when the packageName resource contains that
                    // value, and an empty string otherwise.
                    activityData.put("tagged-circles", !isFromCourse || packageName.contains("acmelearn") ? new JSONArray().put(circleId) : "");

                    // The hash-tags and tagged-users keys are left out entirely when empty.
                    // Sending hashtags also sets the static refreshTags flag on HashTagsFragment.
                    if (hashTags != null && hashTags.length() > 0) {
                        HashTagsFragment.refreshTags = true;
                        activityData.put("hash-tags", hashTags);
                    }
                    if (taggedUsers != null && taggedUsers.length() > 0) {
                        activityData.put("tagged-users", taggedUsers);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parameters.put("postHtml", strings[0]);
                parameters.put("activityData", activityData.toString());
                // courseId and courseItemId come from the intent, and only course posts carry
                // them.
                if (isFromCourse) {
                    parameters.put("courseId", courseId);
                    parameters.put("courseItemId", courseItemId);
                }
                byte[] byteArray = null;
                // The image is re-encoded from the ImageView's current bitmap at JPEG quality 80,
                // so the upload is the bitmap Glide produced, not the picked file's bytes. If
                // Glide has not yet set a BitmapDrawable, the send ends with "false".
                if (imageMimeType != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (!(feedImage.getDrawable() instanceof BitmapDrawable)) {
                        return "false";
                    }
                    BitmapDrawable image = (BitmapDrawable) feedImage.getDrawable();
                    image.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    byteArray = stream.toByteArray();
                }
                try {
                    if (imageMimeType != null && byteArray != null) {
                        // The file name is "post_" followed by the current epoch milliseconds. The
                        // mime type is JPEG, matching the re-encoded bytes.
                        response = ApiClient.uploadFile("v1/activities", parameters, byteArray, String.format("post_%d.jpg", new Date().getTime()), "image/jpeg");
                    } else {
                        response = ApiClient.post("v1/activities", parameters);
                    }

                    // On a 200, a plain post returns "true". A post from a downloaded course first
                    // pushes the stored report to the update endpoint, ignoring that reply, then
                    // fetches the server report and saves it. Only a 200 on that fetch gives
                    // "true", so a failed fetch reports "false" even though the post was accepted.
                    if (response.getStatusCode() == 200) {
                        if (isFromCourse && isCourseDownloaded) {
                            // The stored report must hold totalTime, progress, completed and
                            // courseItems; a missing key throws, and the catch below returns
                            // "false".
                            JSONObject reportObject = preferences.getCourseReport(courseId);
                            JSONObject reportObj = new JSONObject();
                            reportObj.put("totalTime", reportObject.getLong("totalTime"));
                            reportObj.put("progress", reportObject.getInt("progress"));
                            reportObj.put("completed", reportObject.getBoolean("completed"));
                            reportObj.put("courseItems", reportObject.getJSONArray("courseItems"));
                            Map<String, String> parameters1 = new HashMap<>();
                            parameters1.put("data", reportObj.toString());
                            String postReportAPI = "courses/" + courseId + "/report/update";
                            ApiClient.post(postReportAPI, parameters1);
                            String courseReportURL = "courses/" + courseId + "/report/get";
                            ApiResponse response1 = ApiClient.getApi(courseReportURL, new HashMap<>());
                            if (response1.getStatusCode() == 200) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("course_id", courseId);
                                // Saved wrapped as course_id plus report, with the fetched body
                                // parsed as JSON.
                                jsonObject.put("report", new JSONObject(response1.getResponse()));
                                preferences.saveCourseReport(courseId, jsonObject);
                                return "true";
                            } else {
                                return "false";
                            }
                        } else {
                            return "true";
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the upload, the post or the report sync yields "false".
                    e.printStackTrace();
                    return "false";
                }
                // A non-200 reply whose body is exactly the auth-mismatch text is passed through
                // so onPostExecute can show the second-login message; any other reply gives
                // "false".
                if (response.getResponse().equals("Auth token do not match")) {
                    return "Auth token do not match";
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
            // The dialog is dismissed and dropped whatever the result, so the next send builds a
            // new one in onPreExecute.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            hideKeyboard();

            switch (result) {
                case "true":
                    // Success sets static refresh flags on DiscussionFragment and, for course
                    // posts, on CourseTocActivity2. It updates the item's local progress when the
                    // course is downloaded, then closes the screen.
                    DiscussionFragment.refreshAllFeeds = true;
                    DiscussionFragment.refreshOtherFeeds = true;
                    if (isFromCourse) {
                        CourseTocActivity2.reloadOnPageZero = true;
                        if (isCourseDownloaded) {
                            preferences.updateItemProgress(courseId, courseItemId);
                        }
                    }
                    break;
                case "Auth token do not match":
                    // An auth mismatch also closes the screen after showing the message.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(StartDiscussionActivity.this);
                    break;
                // No connection and other failures show a toast and return before finish(), so the
                // text and image stay for another try.
                case "no_internet":
                    Toast.makeText(StartDiscussionActivity.this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    Toast.makeText(StartDiscussionActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    return;
            }
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or an outside touch, so it stays up until
            // onPostExecute dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(StartDiscussionActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.sharing, "sharing"));
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Wraps each URL match in an anchor. The input is Html.toHtml output, and excluding '<' stops
     * a URL at the following tag, so an address ending just before '</p>' becomes an anchor
     * followed by '</p>'. Apostrophes become &#39; only in the single-quoted href. appendTail
     * copies the text after the last match.
     */
    public String linkifyUrls(String input) {
        // The last group takes everything after the first '/', '?' or ':' up to the next
        // whitespace, quote or '<'. The whole match becomes both the href and
        // the link text.
        String regex = "(https?|ftp)://(www\\d?|[a-zA-Z0-9]+)?.[a-zA-Z0-9-]+(\\:|.)([a-zA-Z0-9.]+|(\\d+)?)([/?:][^\\s<'\"]*)?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String url = m.group(0).trim();
            m.appendReplacement(sb, "<a href='" + url.replace("'", "&#39;") + "'>" + url + "</a>");
        }
        m.appendTail(sb);
        return (sb.toString());
    }

    public int findSpaceEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    public int findTokenStart(CharSequence text, int cursor, char separator) {
        int i = cursor;

        while (i > 0 && text.charAt(i - 1) != separator) {
            i--;
        }

        if (i >= 1 && text.charAt(i - 1) == separator) {
            return i;
        } else {
            return cursor;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the pick started by pickImage is handled; a cancelled pick returns a non-OK code
        // and changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                ContentResolver cr = StartDiscussionActivity.this.getContentResolver();
                // A new pick replaces the earlier image. If the resolver reports no type,
                // imageMimeType becomes null, and the image is shown but the post goes out as text
                // only.
                imageMimeType = cr.getType(uri);
                // Glide loads asynchronously with no disk or memory cache, so feedImage holds the
                // bitmap only after the load finishes.
                Glide.with(StartDiscussionActivity.this)
                        .asBitmap()
                        .load(uri)
                        .fitCenter()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(feedImage);
                feedImage.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE blocks screenshots and screen recording of this window while offline mode is
        // on.
        if (appLevel.isOfflineEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_start_discussion);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ImageView profilePic = findViewById(R.id.profile_pic);

        profileNameText = findViewById(R.id.profile_name);
        privacyText = findViewById(R.id.privacy_level_txt);
        postEditText = findViewById(R.id.add_post_edit_text);
        Button addImageButton = findViewById(R.id.add_image_button);
        feedImage = findViewById(R.id.feed_image);

        addImageButton.setText(appLevel.getLocalizedString(R.string.add_an_image, "add_an_image"));
        postEditText.setHint(appLevel.getLocalizedString(R.string.write_something, "write_something"));

        defaultName = appLevel.getLocalizedString(R.string.enter_your_name, "enter_your_name");

        // The adapter gets its own copy of suggestions, and SuggestionLoadTask refills it directly
        // with clear and addAll.
        suggestionAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(suggestions));

        postEditText.setAdapter(suggestionAdapter);

        preferences = UserSession.getInstance(this);
        Intent intent = getIntent();

        // A course post takes its circle, course and item ids from the intent and hides the group
        // text.
        if (intent.hasExtra("IS_FROM_COURSE")) {
            isFromCourse = intent.getBooleanExtra("IS_FROM_COURSE", false);
            isCourseDownloaded = intent.getBooleanExtra("IS_COURSE_DOWNLOADED", false);
            circleId = intent.getStringExtra("CIRCLE_ID");
            courseId = intent.getStringExtra("COURSE_ID");
            courseItemId = intent.getStringExtra("ITEM_ID");
            privacyText.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isFromCourse ? appLevel.getLocalizedString(R.string.ask_your_doubts, "ask_your_doubts") : appLevel.getLocalizedString(R.string.start_a_discussion, "start_a_discussion"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // With IS_COURSE there is no group list, so groups stays null and the picker below is
        // skipped; otherwise the groups come from the intent.
        if (intent.hasExtra("IS_COURSE")) {
            isCourse = intent.getBooleanExtra("IS_COURSE", false);
            privacyText.setVisibility(View.GONE);
        } else {
            groups = (ArrayList<GroupEntity>) intent.getSerializableExtra("groups_data");
        }

        // An empty stored name falls back to the placeholder. The placeholder is shown underlined
        // and clickable and opens the profile screen, and sending is blocked while it shows. Any
        // role other than student gets a verified icon.
        String fname = preferences.getStringValue("fname").isEmpty() ? defaultName : preferences.getStringValue("fname");
        userRole = preferences.getStringValue("role");
        if (fname.equalsIgnoreCase(defaultName)) {
            SpannableString content = new SpannableString(defaultName);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            profileNameText.setText(content);
            profileNameText.setTextColor(getResources().getColor(R.color.galridex_blue_light));
            profileNameText.setOnClickListener(this::openProfileFromNameClick);
        } else {
            profileNameText.setText(fname);
            profileNameText.setClickable(false);
            if (!userRole.equalsIgnoreCase("student")) {
                profileNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_account, 0);
            }
        }

        // A failed profile picture load shows the avatar drawable.
        Glide.with(StartDiscussionActivity.this)
                .load(getIntent().getStringExtra("profile_url"))
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.avatar)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(profilePic);

        addImageButton.setOnClickListener(this::onPickImageClicked);

        if (!isCourse) {
            // Group 0 is never offered. The default is the group at index 1, replaced by the last
            // group marked active. With one group or none, no picker is made. This runs after the
            // intent values are read, so a course post that also has groups sends the group's id
            // rather than CIRCLE_ID.
            if (groups != null && groups.size() > 1) {
                privacyText.setText(groups.get(1).getGroupName());
                circleId = groups.get(1).getGroupId();
                groupPopupMenu = new PopupMenu(StartDiscussionActivity.this, privacyText);
                for (byte i = 1; i < groups.size(); i++) {
                    GroupEntity groupEntity = groups.get(i);
                    groupPopupMenu.getMenu().add(1, i, i + 1, groupEntity.getGroupName());
                    if (groupEntity.isActive()) {
                        privacyText.setText(groupEntity.getGroupName());
                        circleId = groupEntity.getGroupId();
                    }
                }

                privacyText.setOnClickListener(this::onGroupPopupClicked);

                groupPopupMenu.setOnMenuItemClickListener(this::onGroupSelected);
            }
        }

        postEditText.setOnItemClickListener(this::onSuggestionClicked);
        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text end is passed in place of the caret, so the word is taken after the
                // last '@' in the text. Example: 'hi @jo' gives start 4, end 6 and the word 'jo',
                // which starts a lookup. 'hi @j' is too short, and text with no '@' gives an empty
                // word.
                int tokenStart = findTokenStart(s.toString(), s.length(), '@');
                int tokenEnd = findSpaceEnd(s.toString(), tokenStart);
                CharSequence word = s.subSequence(tokenStart, tokenEnd);
                if (!TextUtils.isEmpty(word) && word.length() > 1) {
                    // The list is cleared here, but the adapter keeps its entries until
                    // onPostExecute replaces them.
                    suggestions.clear();
                    loadSuggestions(word.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // A mention token starts just after '@' and ends at the next space, the same rules as
        // findTokenStart and findSpaceEnd.
        postEditText.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {

            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i = cursor;

                while (i > 0 && text.charAt(i - 1) != '@') {
                    i--;
                }
                if (i >= 1 && text.charAt(i - 1) == '@') {
                    return i;
                } else {
                    return cursor;
                }
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                int i = cursor;
                int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }

                return len;
            }

            // Appends a space after the chosen suggestion's text. Spanned text keeps its spans,
            // while plain text gets a bold span over the name and the space, which Html.toHtml
            // later writes as bold markup.
            @Override
            public CharSequence terminateToken(CharSequence text) {
                int i = text.length();

                while (i > 0 && text.charAt(i - 1) == ' ') {
                    i--;
                }

                if (i > 0 && text.charAt(i - 1) == ' ') {
                    return text;
                } else {
                    if (text instanceof Spanned) {
                        SpannableString sp = new SpannableString(text + " ");
                        TextUtils.copySpansFrom(
                                (Spanned) text, 0, text.length(),
                                Object.class, sp, 0);
                        return sp;
                    } else {
                        SpannableString sp = new SpannableString(text + " ");
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return sp;
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.start_discussion_menu, menu);
        // The send item's title comes from the localized strings.
        menu.findItem(R.id.send_post).setTitle(ApplicationLevel.getInstance().getLocalizedString(R.string.post, "post"));
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling the send means onPostExecute does not run afterwards, so the dialog is
        // dismissed here instead.
        if (postTask != null) {
            postTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.send_post:
                // minCharLimitDiscussion defaults to 1. Only spaces are removed before counting,
                // so with a limit of 5, 'a b c' counts 3 and is refused, while tabs and newlines
                // still count.
                int minCharLimit = preferences.getAppSettings().optInt("minCharLimitDiscussion", 1);
                SpannableString content = new SpannableString(postEditText.getText());
                if (content.length() > 0) {
                    if (profileNameText.getText().toString().equalsIgnoreCase(defaultName)) {
                        Toast.makeText(StartDiscussionActivity.this, appLevel.getLocalizedString(R.string.discussion_display_name_alert, "discussion_display_name_alert"), Toast.LENGTH_LONG).show();
                    } else {
                        if (content.toString().replace(" ", "").length() >= minCharLimit) {
                            // Hashtags come from the plain text. Html.toHtml keeps span styling
                            // such as the bold mentions, and URLs are then wrapped in anchors.
                            extractHashTags(content.toString());
                            submitPost(linkifyUrls(Html.toHtml(content)));
                        } else {
                            String postMinLengthMsg = appLevel.getFormattedString(R.string.post_min_length_msg, "post_min_length_msg", minCharLimit);
                            Toast.makeText(StartDiscussionActivity.this, postMinLengthMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(StartDiscussionActivity.this, appLevel.getLocalizedString(R.string.please_write_something, "please_write_something"), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the name after a return from the profile screen using the same rules as
        // onCreate; a real name also resets the text colour from the placeholder's colour.
        if (returningFromProfile) {
            String name = preferences.getStringValue("fname").isEmpty() ? defaultName : preferences.getStringValue("fname");
            if (name.equalsIgnoreCase(defaultName)) {
                SpannableString content = new SpannableString(defaultName);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                profileNameText.setText(content);
                profileNameText.setTextColor(getResources().getColor(R.color.galridex_blue_light));
                profileNameText.setOnClickListener(this::openProfileFromPlaceholder);
            } else {
                profileNameText.setText(name);
                profileNameText.setClickable(false);
                profileNameText.setTextColor(getResources().getColor(R.color.text_color_normal));
                if (!userRole.equalsIgnoreCase("student")) {
                    profileNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_account, 0);
                }
            }
        }

    }
}
