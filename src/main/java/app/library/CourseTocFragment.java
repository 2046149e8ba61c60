/*
 * Shows a course's table of contents in a RecyclerView and opens each tapped item in the screen
 * that matches its type. onAttach keeps the host CourseTocActivity2. onCreateView inflates the
 * views and reads the arguments. onActivityCreated reads the course settings, loads the tree from
 * CourseTocStore, flattens it into flatItems for next and previous navigation, sets lock states,
 * builds the adapter and registers two receivers, which onDestroy unregisters. Network lookups run
 * in AsyncTasks that return string codes, and onPostExecute turns each code into a screen, dialog
 * or toast on the main thread. PDF downloads go through DownloadManager, and the completion
 * receiver opens the item that was remembered before the download began.
 */
package app.library;

import android.Manifest;
import android.app.Activity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.documentfile.provider.DocumentFile;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.gdclive.courses.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentInstructionActivity;
import com.galridex.reader.activity.CourseAssessmentAnalyticsActivity;
import com.galridex.reader.activity.CourseAssignmentActivity;
import com.galridex.reader.activity.CourseFileDownloaderActivity;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.activity.ScormActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.activity.YouTubePlayerActivity;
import com.galridex.reader.activity.YouTubePlayerActivity2;
import com.galridex.reader.activity.YtLiveActivity;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.utility.CourseDecryptManager;

import api.ApiClient;
import api.ApiResponse;

import utils.AppUtils;
import app.common.AssessmentLaunchTask;
import app.common.CertificateTask;
import app.common.CourseTocStore;
import app.common.DownloadUtils;
import app.common.UserSession;

import app.store.CourseTocAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseTocFragment extends Fragment
        implements CourseTocAdapter.CourseTocListener,
        CourseTocActivity2.TocItemListener, DownloadQualitySheet.QualityListener {

    /**
     * Kept so that startAssessmentStart can cancel a run that is still going before it starts a
     * new one. infoTask below works the same way through startAssessmentInfo.
     */
    private AssessmentStartTask startTask;
    private AssessmentInfoTask infoTask;
    private CertificateTask certificateTask;
    /**
     * Handed to CertificateTask so the certificate task can drive this view.
     */
    private LottieAnimationView animationView;
    /**
     * Set in onCreateView and read in onActivityCreated, so the view must be created before the
     * activity-created callback reads the course settings.
     */
    private Bundle arguments;
    /**
     * Assigned only in enqueueDownload. The completion receiver queries it only after downloadId
     * matches, and that id is set by the same enqueue, so by then it is not null.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadCompleteReceiver;
    private CardView progressContainer;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView progressLabel;
    private CourseTocAdapter adapter;
    /**
     * The course tree from CourseTocStore. When the store has none, onActivityCreated stops early,
     * and the navigation, refresh and analytics callbacks return early on null.
     */
    private List<CourseTocParent> tocParents;
    /**
     * Built lazily by initDecryptManager the first time a stored item is needed, or right away in
     * onActivityCreated when the course is downloaded.
     */
    private CourseDecryptManager decryptManager;
    private String courseId;
    private String courseTitle;
    /**
     * Filled by openPdf, either decrypted from the server's "p" value or read from the stored item
     * JSON, and sent to the PDF player as "PASS".
     */
    private String password = "";
    /**
     * Written by openPdf or by the download-complete receiver and sent as "PATH", so it always
     * describes the PDF resolved most recently.
     */
    private String filePath = "";
    /**
     * Overwritten only when a response or stored item carries the flag, so an item without it
     * inherits the value left by the previous PDF.
     */
    private boolean allowDownload = false;
    private boolean pdfAllowWatermark = false;
    private boolean allowDiscussion = true;
    /**
     * Set only from the GO_TO_PAGE argument and never reset, so every PDF opened from this
     * fragment gets the same page when the value is above zero.
     */
    private int goToPage = 0;
    /**
     * Either a content URI of a document tree or a plain directory path. An empty value gets a
     * default in initDecryptManager.
     */
    private String coursePath = "";
    /**
     * A value of -1 means nothing has been enqueued yet, and the completion receiver ignores every
     * broadcast while it holds that value. Each new enqueue replaces the previous id.
     */
    private long downloadId = -1L;
    /**
     * Starts as true and is replaced by the video response's watermark flag. YtLiveActivity also
     * receives it.
     */
    private boolean videoAllowWatermark = true;

    /**
     * Each parent item followed by its children in tree order. The find, next, previous, first and
     * last helpers all scan this list, so its order defines navigation order.
     */
    private final List<CourseTocItem> flatItems = new ArrayList<>();
    private UserSession userSession;
    private ApplicationLevel appLevel;
    private String courseType;
    /**
     * Ids of items that may be opened in a sample course, parsed from the SAMPLE_SECTIONS JSON
     * array in onActivityCreated.
     */
    private final ArrayList<String> sampleSections = new ArrayList<>();
    public boolean isSample = false;
    /**
     * Forced to false for sample courses, otherwise taken from IS_CONTROLLED_FLOW. When true, only
     * completed items and the next one stay unlocked.
     */
    private boolean controlledFlow;
    private boolean downloaded;
    private boolean itemDownloadable;
    private Context context;
    /**
     * Saved when a PDF download starts, and read by the completion receiver so it can open that
     * item once the file has arrived.
     */
    private CourseTocItem pendingItem;
    private String pendingIndex;
    private CourseTocActivity2 activity;
    private boolean bookmarkSupport = false;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, used to drop taps that come
     * within one second of it.
     */
    private long lastClickTime = 0L;

    /**
     * Cancels any earlier certificate task so only the latest one runs. It runs on the thread pool
     * rather than the serial executor that execute() uses, so it does not wait behind PDF or video
     * lookups.
     */
    private void startCertificateTask() {
        if (certificateTask != null) certificateTask.cancel(true);
        certificateTask = new CertificateTask(context, courseId, animationView);
        certificateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does a linear, case-sensitive scan of flatItems and returns the first match. It returns null
     * when no item has that id.
     */
    private CourseTocItem findItemById(String itemId) {
        for (CourseTocItem item : flatItems) {
            if (item.getId().equals(itemId)) return item;
        }
        return null;
    }

    /**
     * Finds the current id in flatItems and returns the first later entry that is not a label.
     * With [L1(label), A, B(label), C], next of A skips B and returns C, and next of C returns "".
     * An id missing from the list also gives "".
     */
    private String getNextItemId(String currentItemId) {
        if (flatItems.size() < 1) return "";
        boolean next = false;
        for (CourseTocItem item : flatItems) {
            if (next) {
                if (!item.getType().equals("label")) {
                    return item.getId();
                }
            } else if (item.getId().equals(currentItemId)) {
                next = true;
            }
        }
        return "";
    }

    /**
     * Scans backwards and returns the entry just before the match, even when that entry is a
     * label. With [L1, A, C], previous of A is L1. The loop stops before index 0, so the early
     * check handles the first entry, and an unknown id gives "".
     */
    private String getPreviousItemId(String currentItemId) {
        if (flatItems.size() < 1) return "";
        if (flatItems.get(0).getId().equals(currentItemId)) return "";
        for (int i = flatItems.size() - 1; i > 0; i--) {
            if (flatItems.get(i).getId().equals(currentItemId)) {
                return flatItems.get(i - 1).getId();
            }
        }
        return "";
    }

    /**
     * Builds decryptManager from one of two kinds of storage: a document tree when coursePath is a
     * content URI, or a plain directory otherwise. With no path it assumes "<download
     * root>/<userId>/<courseId>", for example ".../7/abc" for user 7 and course abc.
     */
    private void initDecryptManager() {
        if (coursePath.startsWith("content")) {
            Uri uri = Uri.parse(coursePath);
            DocumentFile root = DocumentFile.fromTreeUri(context, uri);
            DocumentFile courseFile = root.findFile(courseId);
            // When the lookup by courseId gives null, the first candidate whose name contains
            // courseId is looked up instead. courseFile can still be null afterwards.
            if (courseFile == null) {
                DocumentFile[] files = root.listFiles();
                if (files != null) {
                    for (DocumentFile file : files) {
                        // The match is a substring test, so for course id "abc" a name such as
                        // "abc_v2" also matches. The first match in listing order wins, and the
                        // file is looked up again by that exact name.
                        if (file.getName().contains(courseId)) {
                            courseFile = root.findFile(file.getName());
                            break;
                        }
                    }
                }
            }
            decryptManager = CourseDecryptManager.fromDocumentFile(context, courseId, courseFile);
        } else {
            if (coursePath.isEmpty()) {
                coursePath = userSession.getDownloadPath("") + File.separator +
                        appLevel.getUserId() + File.separator + courseId;
            }
            decryptManager = CourseDecryptManager.fromPath(courseId, coursePath);
        }
    }

    /**
     * The first flat entry may be a label, and then only that label's id counts as first. An empty
     * list gives false.
     */
    private boolean isFirstItem(String itemId) {
        if (flatItems.size() > 0) {
            return flatItems.get(0).getId().equals(itemId);
        }
        return false;
    }

    /**
     * The size check only guards an empty list. Otherwise only the id of the final flat entry,
     * label or not, counts as last.
     */
    private boolean isLastItem(String itemId) {
        int size = flatItems.size();
        if (size - 1 >= 0) {
            return flatItems.get(size - 1).getId().equals(itemId);
        }
        return false;
    }

    /**
     * Runs when the permission dialog's grant button is pressed. It dismisses the dialog and asks
     * through the host activity, so the result goes to the activity's onRequestPermissionsResult
     * with request code 1.
     */
    private void onGrantPermission(final String[] permissions, final int requestCode, final DialogInterface dialog, final int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void onCancelPermission(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Either starts the assessment at once through AssessmentLaunchTask or opens
     * AssessmentInstructionActivity with the course flags. The direct start is considered only
     * when default instructions are off and an instruction string exists. When
     * showDefaultInstructions is true or instruction is null, the instruction screen always opens.
     */
    private void openAssessmentInstructions(String title, String itemId, String index, boolean isCompleted,
                                            String instruction, boolean showDefaultInstructions) {
        if (!showDefaultInstructions && instruction != null) {
            // Jsoup reduces the HTML to the text of its body, so markup with no words, such as
            // "<p></p>", counts as empty and starts the test directly even though the raw string
            // is not empty.
            String bodyText = org.jsoup.Jsoup.parse(instruction).select("body").text();
            // Without any instruction text the assessment is started directly
            if (instruction.isEmpty() || bodyText.isEmpty()) {
                new AssessmentLaunchTask(context, title, itemId, courseId, courseType, false, bookmarkSupport,
                        downloaded, controlledFlow, index, isSample, isCompleted)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }

        // The context is the host activity from onAttach. If it is finishing, a toast is shown
        // instead of starting a screen.
        if (!((Activity) context).isFinishing()) {
            Intent intent = new Intent(context, AssessmentInstructionActivity.class);
            intent.putExtra("TITLE", title);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("IS_DOWNLOADED", downloaded);
            intent.putExtra("SOLUTION_MODE", false);
            intent.putExtra("IS_CONTROLLED_FLOW", controlledFlow);
            intent.putExtra("IS_COMPLETED", isCompleted);
            intent.putExtra("INDEX", index);
            intent.putExtra("ASSESSMENT_INSTRUCTION", instruction);
            intent.putExtra("SHOW_DEFAULT_INSTRUCTIONS", showDefaultInstructions);
            intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
            intent.putExtra("IS_SAMPLE", isSample);
            startActivity(intent);
        } else {
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches assessment metadata for the offline path of openItem, which covers downloaded or
     * "sdcard" courses with no network. doInBackground returns "true" or "false" as text. On
     * success, onPostExecute opens the instructions with the item's own title, not the fetched
     * one.
     */
    private class AssessmentInfoTask extends AsyncTask<Void, Void, String> {
        String title;
        String instruction = "";
        boolean showInstructions = false;
        CourseTocItem item;
        String index;

        private AssessmentInfoTask(CourseTocItem item, String index) {
            super();
            this.item = item;
            this.index = index;
        }

        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response;
            Map<String, String> headers = new HashMap<>();
            String result;
            String path;

            try {
                path = "assessments/" + item.getId() + "/meta";
                response = ApiClient.getWhenLoggedIn(path, headers, true);

                JSONObject json = new JSONObject(response.getBody());
                // Only the first element of "data" is read. An empty array throws, and the
                // catch-all turns that into "false" and a toast.
                JSONObject obj = json.getJSONArray("data").getJSONObject(0);
                obj = obj.getJSONObject("galridex:resource");

                title = obj.getString("galridex:title");
                instruction = obj.optString("galridex:instruction", "");
                // When the flag is missing it defaults to true, which makes
                // openAssessmentInstructions open the instruction screen.
                showInstructions = obj.optBoolean("galridex:showInstructions", true);

                result = "true";
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "false";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The request may finish after the fragment has left its activity. The guard keeps
            // view and dialog work from running then.
            if (isAdded() && getActivity() != null) {
                progressBar.setVisibility(View.GONE);

                if (result.equals("true")) {
                    openAssessmentInstructions(item.getTitle(), item.getId(), index,
                            item.isCompleted(), instruction, showInstructions);
                } else {
                    Toast.makeText(context,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used instead of the start task for sample courses. It reads the preview metadata nested
     * under "assessmentMeta" and shows a dialog with the question count, and only the dialog's
     * start button goes on to the instructions.
     */
    private class AssessmentPreviewTask extends AsyncTask<Void, Void, String> {
        String title;
        String instruction;
        boolean showInstructions = false;
        CourseTocItem item;
        int totalQuestions = 0;
        String index;

        private AssessmentPreviewTask(CourseTocItem item, String index) {
            super();
            this.item = item;
            this.index = index;
        }

        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response;
            Map<String, String> headers = new HashMap<>();
            String result;
            String path;

            try {
                path = "preview/courses/" + courseId + "/assessmentspreview/" + item.getId();
                // Passes false as the third argument, as the other sample-course requests in this
                // class do.
                response = ApiClient.getWhenLoggedIn(path, headers, false);

                JSONObject json = new JSONObject(response.getBody());
                JSONObject obj = json.getJSONObject("assessmentMeta").getJSONArray("data")
                        .getJSONObject(0);
                obj = obj.getJSONObject("galridex:resource");

                title = obj.getString("galridex:title");
                instruction = obj.optString("galridex:instruction", "");
                showInstructions = obj.optBoolean("galridex:showInstructions", true);
                // Defaults to 0 when missing, so the dialog then reports zero questions.
                totalQuestions = obj.optInt("galridex:totalQuestions", 0);

                result = "true";
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "false";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Unlike the info task, this one also checks that the activity is not finishing,
            // because it builds an AlertDialog on it.
            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                progressBar.setVisibility(View.GONE);

                if (result.equalsIgnoreCase("true")) {
                    new AlertDialog.Builder(activity)
                            .setTitle(item.getTitle())
                            .setMessage(appLevel.getFormattedString(R.string.total_questions, "questions", totalQuestions))
                            .setCancelable(true)
                            .setNegativeButton(appLevel.getLocalizedString(R.string.cancel, "cancel"),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                            .setPositiveButton(appLevel.getLocalizedString(R.string.starttest, "starttest"), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                        item.isCompleted(), instruction, showInstructions);
                            })
                            .show();
                } else {
                    Toast.makeText(context,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The online start path for assessments and live tests. It may read attempt limits from the
     * metadata, then always asks how many attempts the user has made. It returns true on HTTP 200
     * or 500 and false on an I/O failure or any other status. onPostExecute then picks the
     * instructions, the analytics screen or a confirmation dialog.
     */
    private class AssessmentStartTask extends AsyncTask<Void, Void, Boolean> {
        String title;
        CourseTocItem item;
        String index;
        String instruction;
        /**
         * A value of -1 means no limit is known: the metadata was not fetched, had no
         * allowedAttempts value, or failed to parse.
         */
        int maxAttempts = -1;
        int attempts = 0;
        boolean showInstructions = false;

        private AssessmentStartTask(CourseTocItem item, String index) {
            this.item = item;
            this.index = index;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A placeholder response that every path replaces before it is read.
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> headers = new HashMap<>();
            String path;

            // Assessment meta is fetched only for these course types or in controlled flow
            if (AppUtils.isSpecialCourseType(courseType) || controlledFlow) {
                try {
                    path = "assessments/" + item.getId() + "/meta";
                    response = ApiClient.getWhenLoggedIn(path, headers, true);

                    JSONObject json = new JSONObject(response.getBody());
                    JSONObject obj = json.getJSONArray("data").getJSONObject(0)
                            .getJSONObject("galridex:resource");

                    title = obj.getString("galridex:title");
                    instruction = obj.optString("galridex:instruction", "");
                    showInstructions = obj.optBoolean("galridex:showInstructions", true);

                    // The limit comes as text. A non-numeric value throws inside the catch-all,
                    // which keeps maxAttempts at -1 while the title and instruction already read
                    // stay set.
                    String allowed = obj.optString("galridex:allowedAttempts", "");
                    if (!allowed.isEmpty()) {
                        maxAttempts = Integer.parseInt(allowed);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Get attempts
            path = "courses/" + courseId + "/assessments/" + item.getId() + "/isAttempted";
            try {
                // A network failure here makes the task return false, which shows the generic
                // error toast.
                response = ApiClient.getWhenLoggedIn(path, headers, true);
            } catch (IllegalStateException | IOException ioe) {
                ioe.printStackTrace();
                return false;
            }

            // A 200 response without "attempts", or one whose JSON cannot be parsed, still returns
            // true with attempts left at 0, so it is handled as a first attempt.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject obj = new JSONObject(response.getBody());
                    if (obj.has("attempts")) {
                        attempts = obj.getInt("attempts");
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                return true;
            }

            // A 500 answer is handled as no attempts yet and lets the user start.
            if (response.getStatusCode() == 500) {
                attempts = 0;
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                progressBar.setVisibility(View.GONE);

                if (!result) {
                    Toast.makeText(context,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Live tests ignore attempt limits. Any earlier attempt goes straight to the
                // analytics screen, and none opens the instructions.
                if (item.getType().equals("livetest")) {
                    if (attempts > 0) {
                        openAssessmentAnalytics(item.getId(), item.getTitle(), index,
                                item.isCompleted(), item.getType());
                    } else {
                        openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                item.isCompleted(), instruction, showInstructions);
                    }
                } else {
                    String negativeButton;
                    String positiveButton;
                    String message;
                    DialogInterface.OnClickListener negativeListener;
                    DialogInterface.OnClickListener positiveListener;

                    // With no known limit, a first attempt opens the instructions directly. Later
                    // attempts get a dialog with an empty message, start test on the negative
                    // button and view report on the positive button.
                    if (maxAttempts == -1) {
                        // Unlimited attempts
                        if (attempts == 0) {
                            openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                    item.isCompleted(), instruction, showInstructions);
                            return;
                        }

                        message = "";
                        negativeButton = appLevel.getLocalizedString(R.string.starttest, "starttest");
                        positiveButton = appLevel.getLocalizedString(R.string.view_report, "view_report");

                        negativeListener = (dialog, which) -> {
                            dialog.dismiss();
                            openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                    item.isCompleted(), instruction, showInstructions);
                        };
                        positiveListener = (dialog, which) -> {
                            dialog.dismiss();
                            openAssessmentAnalytics(item.getId(), item.getTitle(), index,
                                    item.isCompleted(), item.getType());
                        };
                    } else {
                        // Limited attempts
                        if (attempts == 0) {
                            openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                    item.isCompleted(), instruction, showInstructions);
                            return;
                        } else if (maxAttempts > 0) {
                            negativeButton = appLevel.getLocalizedString(R.string.cancel, "cancel");
                            String startButton = appLevel.getLocalizedString(R.string.starttest, "starttest");
                            positiveButton = appLevel.getLocalizedString(R.string.view_report, "view_report");

                            // For example, a limit of 3 with 1 attempt gives 2 remaining: the
                            // dialog shows the count, with start test on the negative button and
                            // view report on the positive button. With 3 or more attempts,
                            // remaining is 0 or less and the limit-reached message appears with
                            // cancel and view report.
                            int remaining = maxAttempts - attempts;

                            if (maxAttempts == remaining) {
                                message = appLevel.getFormattedString(R.string.remaining_attempts_alert,
                                        "remaining_attempts_alert", remaining);

                                positiveButton = startButton;

                                negativeListener = (dialog, which) -> dialog.dismiss();
                                positiveListener = (dialog, which) -> {
                                    dialog.dismiss();
                                    openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                            item.isCompleted(), instruction, showInstructions);
                                };
                            } else if (remaining > 0) {
                                message = appLevel.getFormattedString(R.string.remaining_attempts_alert,
                                        "remaining_attempts_alert", remaining);

                                negativeButton = startButton;

                                negativeListener = (dialog, which) -> {
                                    dialog.dismiss();
                                    openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                            item.isCompleted(), instruction, showInstructions);
                                };
                                positiveListener = (dialog, which) -> {
                                    dialog.dismiss();
                                    openAssessmentAnalytics(item.getId(), item.getTitle(), index,
                                            item.isCompleted(), item.getType());
                                };
                            } else {
                                message = appLevel.getLocalizedString(R.string.test_max_attempt_limit, "test_max_attempt_limit");

                                negativeListener = (dialog, which) -> dialog.dismiss();
                                positiveListener = (dialog, which) -> {
                                    dialog.dismiss();
                                    openAssessmentAnalytics(item.getId(), item.getTitle(), index,
                                            item.isCompleted(), item.getType());
                                };
                            }
                        } else if (attempts > 0) {
                            message = "";
                            negativeButton = appLevel.getLocalizedString(R.string.starttest, "starttest");
                            positiveButton = appLevel.getLocalizedString(R.string.view_report, "view_report");

                            negativeListener = (dialog, which) -> {
                                dialog.dismiss();
                                openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                        item.isCompleted(), instruction, showInstructions);
                            };
                            positiveListener = (dialog, which) -> {
                                dialog.dismiss();
                                openAssessmentAnalytics(item.getId(), item.getTitle(), index,
                                        item.isCompleted(), item.getType());
                            };
                        } else {
                            // No attempts, allow to start
                            openAssessmentInstructions(item.getTitle(), item.getId(), index,
                                    item.isCompleted(), instruction, showInstructions);
                            return;
                        }
                    }

                    // The dialog title is the metadata title, which is null when the metadata was
                    // not fetched or failed before the title was read.
                    showConfirmDialog(message, negativeButton, positiveButton,
                            negativeListener, positiveListener);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a cancelable two-button dialog on the host activity, and builds nothing while the
         * activity is finishing.
         */
        void showConfirmDialog(String message, String negativeButton, String positiveButton,
                               DialogInterface.OnClickListener negativeListener,
                               DialogInterface.OnClickListener positiveListener) {
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setNegativeButton(negativeButton, negativeListener)
                        .setPositiveButton(positiveButton, positiveListener)
                        .show();
            }
        }
    }

    /**
     * Resolves a PDF and opens it, downloads it, or explains why neither can happen.
     * doInBackground returns a code: "true" when filePath and password are ready, "download" when
     * a URL should be enqueued, "re-download" when a stored file is missing, "not_availabe"
     * outside the time window, or a network or auth code. Items not downloaded are resolved
     * online, while downloaded items use stored JSON through decryptManager, with the time window
     * checked online first when possible.
     */
    private void openPdf(final CourseTocItem item, final String index) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            String url = null;
            String startText, endText;
            // Starts as ".pdf" and becomes "_open_book.pdf" when the server allows downloads and
            // the plain file is missing. onPostExecute passes it on to enqueueDownload, so the
            // file is saved as "<itemId>_open_book.pdf".
            String extension = ".pdf";

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";

                if (!downloaded && !item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED")) {
                    ApiResponse response;
                    Map<String, String> headers;
                    String path;
                    boolean loggedIn;

                    if (AppUtils.isNetworkConnected(context)) {
                        response = new ApiResponse("", AppUtils.sessionCount);
                        headers = new HashMap<>();
                        try {
                            // Sample courses use the preview path and are not sent as logged in.
                            // Other courses add the "apiVersion: 2" header.
                            if (isSample) {
                                loggedIn = false;
                                path = "v1/preview/courses/" + courseId +
                                        "/pdfs/" + item.getId() + "/get";
                            } else {
                                headers.put("apiVersion", "2");
                                loggedIn = true;
                                path = "v1/courses/" + courseId + "/pdfs/" +
                                        item.getId() + "/get";
                            }

                            response = ApiClient.getWhenLoggedIn(path, headers, loggedIn);
                        } catch (IllegalStateException | IOException ie) {
                            ie.printStackTrace();
                        }

                        // A body that is exactly this text is sent back as its own code.
                        // onPostExecute then shows the second-login message and finishes the
                        // activity.
                        if (response.getBody().equals("Auth token do not match")) {
                            return "Auth token do not match";
                        }

                        if (response.getStatusCode() == 200) {
                            try {
                                JSONObject json = new JSONObject(response.getBody());

                                // A time-based item is refused only when the server says it is not
                                // available now, and a missing isAvailable counts as available.
                                // The start and end times are formatted in local time for the
                                // dialog.
                                if (json.has("availability"))
                                    if(json.getString("availability").equalsIgnoreCase("timebased"))
                                        if(!json.optBoolean("isAvailable", true)) {
                                            startText = AppUtils.formatTimestampLocal(json.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                                            endText = AppUtils.formatTimestampLocal(json.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                                            return "not_availabe";
                                        }

                                url = json.getString("url");

                                // Sample courses never take the download flag from the server.
                                if (!isSample && json.has("allowDownload")) {
                                    allowDownload = json.getBoolean("allowDownload");
                                }

                                if (json.has("allowWatermark")) {
                                    pdfAllowWatermark = json.getBoolean("allowWatermark");
                                }

                                // The "p" value is an encrypted password, and decryptManager is
                                // created here on first use so it can decrypt it.
                                if (json.has("p")) {
                                    if (decryptManager == null) {
                                        initDecryptManager();
                                    }
                                    password = decryptManager.decrypt(json.getString("p"));
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                            // With a download path set, the file is looked for at
                            // "<path>/<userId>/<itemId>.pdf", for example "/d/7/abc.pdf". If it is
                            // missing and downloads are not allowed, the URL from this response is
                            // enqueued. If downloads are allowed, "/d/7/abc_open_book.pdf" is
                            // checked next, and if that is missing too, a download URL is fetched.
                            if (userSession.getDownloadPath(courseType).length() > 0) {
                                File file = new File(userSession.getDownloadPath(courseType) +
                                        "/" + appLevel.getUserId() + "/" + item.getId() + extension);

                                if (!file.exists()) {
                                    if (!allowDownload) {
                                        return "download";
                                    }
                                    extension = "_open_book.pdf";
                                    file = new File(userSession.getDownloadPath(courseType) +
                                            "/" + appLevel.getUserId() + "/" + item.getId() + extension);

                                    if (!file.exists()) {
                                        url = fetchPdfUrl();
                                        return "download";
                                    }
                                }
                                filePath = file.getAbsolutePath();
                                result = "true";
                            } else if (allowDownload && (url = fetchPdfUrl()).isEmpty()) {
                                result = "false";
                            } else {
                                result = "download";
                            }
                        } else {
                            result = "false";
                        }
                    } else {
                        result = "no_internet";
                    }
                } else {
                    // The online availability check takes precedence over the stored metadata
                    boolean onlineResponse = false;

                    // Only a 200 response counts. Any exception or other status leaves response
                    // null, and the stored metadata then decides.
                    if (AppUtils.isNetworkConnected(context)) {
                        ApiResponse response = null;

                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("apiVersion", "2");

                            response = ApiClient.getWhenLoggedIn("v1/courses/" + courseId + "/pdfs/" +
                                    item.getId() + "/get", headers, true);

                            if (response.getStatusCode() != 200) {
                                response = null;
                            }
                        } catch(Exception ex) {
                            response = null;
                        }

                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response.getBody());

                                if (json.has("availability"))
                                    if (json.getString("availability").equalsIgnoreCase("timebased"))
                                        if(!json.optBoolean("isAvailable", true)) {
                                            startText = AppUtils.formatTimestampLocal(json.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                                            endText = AppUtils.formatTimestampLocal(json.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                                            return "not_availabe";
                                        }
                            } catch (Exception ex) {
                            }
                            // Set even when the JSON above failed to parse, so any 200 answer
                            // turns off the stored time-window check.
                            onlineResponse = true;
                        }
                    }

                    // Created here if the course was not downloaded at attach time but the item
                    // was downloaded on its own.
                    if (decryptManager == null) {
                        initDecryptManager();
                    }

                    try {
                        JSONObject json = new JSONObject(decryptManager.getItemJson(item.getId()));

                        // Without an online answer, the stored window is compared with the device
                        // clock. With startTime 1000 and endTime 2000 (ms), a clock of 1500 is
                        // allowed, while 1000 or 2000 exactly are refused.
                        if (!onlineResponse)
                            if (json.has("availability"))
                                if(json.getString("availability").equalsIgnoreCase("timebased")) {
                                    long now = System.currentTimeMillis();
                                    if(now <= json.getLong("startTime") || now >= json.getLong("endTime")) {
                                        startText = AppUtils.formatTimestampLocal(json.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                                        endText = AppUtils.formatTimestampLocal(json.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                                        return "not_availabe";
                                    }
                                }

                        // The stored JSON keeps the password either as "p" or inside the nested
                        // resource object. If neither is present, a JSONException makes the result
                        // "false".
                        if (json.has("p")) {
                            password = json.getString("p");
                        } else {
                            password = json.getJSONObject("galridex:resource")
                                    .getString("galridex:password");
                        }

                        if (json.has("allowDownload")) {
                            allowDownload = json.getBoolean("allowDownload");
                        }

                        if (json.has("allowWatermark")) {
                            pdfAllowWatermark = json.getBoolean("allowWatermark");
                        }

                        // decryptManager gives the stored path. Content URIs cannot be checked
                        // with File, so only plain paths are tested for existence, and a missing
                        // file gives "re-download".
                        filePath = decryptManager.getFilePath(item.getId());
                        File file = new File(filePath);

                        if (!filePath.startsWith("content") && !file.exists()) {
                            result = "re-download";
                        } else {
                            result = "true";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result = "false";
                    }
                }

                return result;
            }

            // Asks the course's download endpoint through getApi for the PDF URL. Any I/O error,
            // non-200 status or missing "url" gives "".
            private String fetchPdfUrl() {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                try {
                    Map<String, String> headers = new HashMap<>();
                    response = ApiClient.getApi("courses/" + courseId + "/pdfs/" + item.getId() +
                            "/download", headers);
                } catch (IllegalStateException | IOException ie) {
                    ie.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        return json.getString("url");
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }

                return "";
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The overlay stays visible for a "download" result and is hidden only when the
                // download finishes or fails, or when enqueueDownload gets no URL.
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                if (isAdded() && getActivity() != null) {
                    if (result.equals("download")) {
                        // Saved before any permission prompt or download so the completion
                        // receiver knows which item to open once the file arrives.
                        pendingItem = item;
                        pendingIndex = index;

                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // Without storage permission only the permission dialog is shown, and no
                        // download is enqueued on this path.
                        if (!AppUtils.hasPermissions(context, permissions)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        } else {
                            try {
                                // An IllegalStateException from enqueueing ends as the storage
                                // error toast rather than a crash.
                                enqueueDownload(url, item.getTitle(), item.getId(), extension);
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                                Toast.makeText(context,
                                        appLevel.getLocalizedString(R.string.storage_error, "storage_error"),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (result.equals("not_availabe")) {
                        progressContainer.setVisibility(View.GONE);
                        String message = appLevel.getFormattedString(R.string.item_availability_alert, "item_availability_alert",
                                startText, endText);
                        new AlertDialog.Builder(activity).setMessage(message)
                                .setCancelable(true)
                                .setPositiveButton(appLevel.getLocalizedString(R.string.ok, "ok"), (dialogInterface, i) -> dialogInterface.dismiss())
                                .show();
                    } else if (result.equals("true")) {
                        progressContainer.setVisibility(View.GONE);
                        openPdfPlayer(item, index);
                    } else if (result.equals("offline")) {
                        progressContainer.setVisibility(View.GONE);
                    } else if (result.equals("re-download")) {
                        progressContainer.setVisibility(View.GONE);
                        Toast.makeText(context, "Downloaded file is missing. We are downloading it again.",
                                Toast.LENGTH_SHORT).show();
                        // Resets the item to NONE and shows the adapter's action dialog so the
                        // user can download it again.
                        item.setDownloadStatus("NONE");
                        adapter.showItemActionDialog(item);
                    } else if (result.equals("no_internet")) {
                        progressContainer.setVisibility(View.GONE);
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("Auth token do not match")) {
                        progressContainer.setVisibility(View.GONE);
                        cancel(true);
                        AppUtils.showSecondLoginMessage(context);
                        // A second login elsewhere ends this screen: the hosting activity is
                        // finished after the message.
                        getActivity().finish();
                    } else {
                        progressContainer.setVisibility(View.GONE);
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // execute() uses AsyncTask's serial executor, so this lookup waits behind any other serial
        // task still running.
        task.execute(null, null, null);
    }

    /**
     * Only unlocks items and never locks them, so earlier lock states stay as the store gave them.
     * The first pass unlocks the first non-label item: a non-label parent, or the first non-label
     * child of a label parent. In controlled flow the second pass also unlocks the first item that
     * is neither a label nor completed. For example, with [L1{A done, B}, C], A is unlocked first
     * and B second.
     */
    private void applyLockState() {
        boolean unlockedOne = false;
        for (CourseTocParent parent : tocParents) {
            CourseTocItem item = parent.getItem();
            if (!item.getType().equalsIgnoreCase("label")) {
                item.setLocked2(false);
                break;
            } else if (parent.getChildList().size() > 0) {
                for (CourseTocItem childItem : parent.getChildList()) {
                    if (!childItem.getType().equalsIgnoreCase("label")) {
                        childItem.setLocked2(false);
                        unlockedOne = true;
                        break;
                    }
                }
                if (unlockedOne) break;
            }
        }

        // The flag is reused so the controlled-flow pass can leave both loops after its first
        // unlock.
        unlockedOne = false;

        if (controlledFlow) {
            for (CourseTocParent parent : tocParents) {
                CourseTocItem item = parent.getItem();
                if (!item.getType().equalsIgnoreCase("label") && !item.isCompleted()) {
                    item.setLocked2(false);
                    return;
                }
                if (parent.getChildList().size() > 0) {
                    for (CourseTocItem childItem : parent.getChildList()) {
                        if (!childItem.getType().equalsIgnoreCase("label") &&
                                !childItem.isCompleted()) {
                            childItem.setLocked2(false);
                            unlockedOne = true;
                            break;
                        }
                    }
                    if (unlockedOne) return;
                }
            }
        }
    }

    /**
     * Used when a locked item is tapped in controlled flow. The prerequisite toast covers locked
     * items otherwise, and the preview toast covers sample items that cannot be previewed.
     */
    private void showLockedToast() {
        Toast.makeText(context,
                appLevel.getLocalizedString(R.string.locked_item_msg, "locked_item_msg"),
                Toast.LENGTH_LONG).show();
    }

    private void showPreviewToast() {
        Toast.makeText(context,
                appLevel.getLocalizedString(R.string.no_preview_msg, "no_preview_msg"),
                Toast.LENGTH_LONG).show();
    }

    private void showPrerequisiteToast() {
        Toast.makeText(context,
                appLevel.getLocalizedString(R.string.prerequisite_item_msg, "prerequisite_item_msg"),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Needs network. IS_LIVE_TEST is derived from the type, so only "livetest" sets it.
     */
    private void openAssessmentAnalytics(String id, String itemTitle, String indexPath,
                                         boolean isCompleted, String type) {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                    Toast.LENGTH_SHORT).show();
        } else if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(context, CourseAssessmentAnalyticsActivity.class);
            intent.putExtra("ASSESSMENT_id", id);
            intent.putExtra("ASSESSMENT_TITLE", itemTitle);
            intent.putExtra("IS_COURSE_DOWNLOADED", downloaded);
            intent.putExtra("IS_CONTROLLED_FLOW", controlledFlow);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("INDEX", indexPath);
            intent.putExtra("IS_COMPLETED", isCompleted);
            intent.putExtra("ASSESSMENT_TYPE", type);
            intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
            intent.putExtra("IS_LIVE_TEST", type.equals("livetest"));
            startActivity(intent);
        }
    }

    /**
     * Reads the shared fields that the last openPdf run or the completion receiver filled:
     * password, filePath and the download and watermark flags. It must only be called after those
     * have been set for this item.
     */
    private void openPdfPlayer(final CourseTocItem item, String indexPath) {
        Intent intent = new Intent(context, CoursePdfPlayerActivity.class);
        intent.putExtra("TITLE", item.getTitle());
        intent.putExtra("ITEM_ID", item.getId());
        intent.putExtra("IS_DOWNLOADED", downloaded);
        intent.putExtra("ALLOW_DOWNLOAD", allowDownload);
        intent.putExtra("ALLOW_WATER_MARK", pdfAllowWatermark);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", itemDownloadable);
        intent.putExtra("PASS", password);
        intent.putExtra("PATH", filePath);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("INDEX", indexPath);
        intent.putExtra("IS_SAMPLE", isSample);
        intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
        intent.putExtra("IS_COMPLETED", item.isCompleted());
        intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);

        if (goToPage > 0) {
            intent.putExtra("GO_TO_PAGE", goToPage);
        }
        startActivity(intent);
    }

    /**
     * Plays a video or audio item, choosing the player from the item's download state and the
     * server's "galridex:type". The id, status and types are copied before the task so the task
     * works with the values from the moment of the tap.
     */
    private void openVideo(CourseTocItem item, String indexPath) {
        // Stores the YouTube player choice before every play, whatever the video's type.
        userSession.saveSetting("videoSetting", "recordedYoutubeVideoPlayer", "youtube");
        String id = item.getId();
        String downloadStatus = item.getDownloadStatus();
        String videoType = item.getVideoType();
        String type = item.getType();

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            String url = "";
            String description = "";
            String sproutFiles = "";
            boolean isHls = false;
            String startText;
            String endText;
            boolean isLink = false;
            JSONArray captions = null;

            @Override
            protected String doInBackground(Void... aVoid) {
                String result = "";

                // Downloaded uploads and audio are played from local storage. Online, the fresh
                // resource JSON is written over "<download root>/<userId>/<courseId>/<id>.json"
                // and its time window checked. Offline, the stored JSON is checked instead. Errors
                // are ignored, and the code "audio" or "upload" makes onPostExecute play the local
                // URI. Other downloaded types fall through to the online lookup.
                if (downloaded || downloadStatus.equalsIgnoreCase("DOWNLOADED")) {
                    // && binds tighter than ||, so this reads as (an upload video) or (audio).
                    if (videoType != null && videoType.equals("upload") ||
                            type.equals("audio")) {
                        ApiResponse response;
                        Map<String, String> headers;
                        String path;

                        if (AppUtils.isNetworkConnected(context)) {
                            try {
                                headers = new HashMap<>();
                                headers.put("apiVersion", "2");

                                path = "courses/" + courseId + "/videos/" + id + "/get";
                                response = ApiClient.getWhenLoggedIn(path, headers, true);

                                if (response.getStatusCode() == 200) {
                                    JSONObject json = new JSONObject(response.getBody());
                                    json = json.getJSONObject("galridex:resource");

                                    File file = new File(DownloadUtils.getDownloadRoot(context) + "/" +
                                            appLevel.getUserId() + "/" + courseId);
                                    file = new File(file, id + ".json");
                                    FileUtils.writeStringToFile(file, json.toString());
                                    if (json.has("galridex:availability"))
                                        if(json.getString("galridex:availability").equalsIgnoreCase("timebased"))
                                            if(!json.optBoolean("galridex:isAvailable", true)) {
                                                startText = AppUtils.formatTimestampLocal(json.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                                                endText = AppUtils.formatTimestampLocal(json.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                                                return "not_availabe";
                                            }
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            if (decryptManager == null) {
                                initDecryptManager();
                            }

                            try {
                                JSONObject json = new JSONObject(decryptManager.getVideoJson(id));
                                if (json.has("galridex:availability"))
                                    if(json.getString("galridex:availability").equalsIgnoreCase("timebased"))
                                        if(!json.optBoolean("galridex:isAvailable", true)) {
                                            startText = AppUtils.formatTimestampLocal(json.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                                            endText = AppUtils.formatTimestampLocal(json.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                                            return "not_availabe";
                                        }
                            } catch (Exception ignored) {
                            }
                        }

                        if (type.equalsIgnoreCase("audio")) {
                            return type;
                        } else {
                            return "upload";
                        }
                    }
                }

                // Sample courses use the preview path through getApi. Others are sent as logged in
                // with "apiVersion: 2". After an exception the placeholder response stays, and the
                // status check below turns it into "false".
                if (AppUtils.isNetworkConnected(context)) {
                    String path;
                    ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

                    try {
                        Map<String, String> headers = new HashMap<>();

                        if (isSample) {
                            path = "preview/courses/" + courseId + "/videos/" + id + "/get";
                            response = ApiClient.getApi(path, headers);
                        } else {
                            headers.put("apiVersion", "2");
                            path = "courses/" + courseId + "/videos/" + id + "/get";
                            response = ApiClient.getWhenLoggedIn(path, headers, true);
                        }
                        result = "";
                    } catch (IllegalStateException | IOException ex) {
                        ex.printStackTrace();
                        result = "false";
                    }

                    // A body that is exactly this text is passed on as its own code, which ends
                    // the activity with the second-login message.
                    if (response.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    }

                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            JSONObject obj = json.getJSONObject("galridex:resource");

                            if (obj.has("galridex:availability"))
                                if(obj.getString("galridex:availability").equalsIgnoreCase("timebased")) {
                                    if (!obj.optBoolean("galridex:isAvailable", true)) {
                                        startText = AppUtils.formatTimestampLocal(obj.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                                        endText = AppUtils.formatTimestampLocal(obj.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                                        return "not_availabe";
                                    }
                                }

                            // The watermark defaults to on when missing. A video still processing,
                            // or one whose completed flag is false, returns a code that shows a
                            // toast instead of playing.
                            videoAllowWatermark = obj.optBoolean("galridex:allowWatermark", true);
                            boolean processing = obj.optBoolean("galridex:underProcess", false);

                            if (processing) {
                                return "underProcess";
                            }

                            boolean completed = obj.optBoolean("galridex:completed", true);

                            if (!completed) {
                                return "not_completed";
                            }

                            description = obj.optString("galridex:description", "");
                            // From here, the server's type string is the result that onPostExecute
                            // switches on. A type matched by none of its branches opens nothing
                            // unless the string contains "youtube" or "youtu".
                            result = obj.getString("galridex:type");

                            if (result.equalsIgnoreCase("upload") && obj.has("captions")) {
                                captions = obj.getJSONArray("captions");
                            }

                            // An upload with an online link plays that link. Without one, url
                            // stays "" and onPostExecute builds the HLS stream address itself.
                            if (result.equalsIgnoreCase("upload") &&
                                    obj.has("galridex:uploadVideoOnlineLink")) {
                                url = obj.getString("galridex:uploadVideoOnlineLink");
                            } else if (result.equalsIgnoreCase("embedCode")) {
                                url = obj.getString("galridex:link");
                            } else if (result.equalsIgnoreCase("sproutvideo")) {
                                // The encrypted "galridex:videoFiles" value decrypts to JSON text
                                // keyed by quality, which is read as such in onPostExecute.
                                // Without it the plain link is used.
                                if (obj.has("galridex:videoFiles")) {
                                    CourseDecryptManager decryptManager = new CourseDecryptManager();
                                    sproutFiles = decryptManager.decrypt(obj.getString("galridex:videoFiles"));
                                } else {
                                    url = obj.getString("galridex:sproutvideoLink");
                                }
                            } else if (result.equals("audio")) {
                                return "audio";
                            } else if (result.equals("vimeo")) {
                                // An encrypted HLS URL is decrypted and played in ExoPlayer.
                                // Otherwise the link is cut to its last path segment, so
                                // "a/b/123/" loses its trailing slash and becomes "123", which
                                // openYoutube gets as the video id.
                                if (obj.has("galridex:hlsUrl")) {
                                    CourseDecryptManager decryptManager = new CourseDecryptManager();
                                    url = decryptManager.decrypt(obj.getString("galridex:hlsUrl"));
                                    isHls = true;
                                } else if (obj.has("galridex:vimeoLink")) {
                                    url = obj.getString("galridex:vimeoLink");
                                    if (url.charAt(url.length() - 1) == '/') {
                                        url = url.substring(0, url.length() - 1);
                                    }
                                    url = url.substring(url.lastIndexOf('/') + 1);
                                    isHls = false;
                                }
                            } else if (result.equals("youtube")) {
                                json = new JSONObject(response.getBody());
                                obj = json.getJSONObject("galridex:resource");
                                // The link itself becomes the result. onPostExecute reaches its
                                // final branch because the text contains "youtube" or "youtu", and
                                // extracts the video id from it there.
                                return obj.getString("galridex:youtubeLink");
                            } else if (result.equals("link")) {
                                json = new JSONObject(response.getBody());
                                obj = json.getJSONObject("galridex:resource");
                                result = "link";
                                // Plays the raw link in ExoPlayer, and onPostExecute sets isLink
                                // before launching so the player gets IS_LINK.
                                url = obj.getString("galridex:link");
                            }
                        } catch (JSONException je) {
                            // A JSON error keeps the result as it stood. If the type could not be
                            // read, that is "", and onPostExecute launches nothing.
                            je.printStackTrace();
                        }
                    } else {
                        result = "false";
                    }
                } else {
                    result = "no_internet";
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            // Sends the extras to YouTubePlayerActivity, which this task uses for sproutvideo
            // links, embed codes and vimeo ids. openYoutube2 below sends the same extras to
            // YouTubePlayerActivity2 for YouTube ids.
            void openYoutube(String url, String type) {
                Intent intent = new Intent(context, YouTubePlayerActivity.class);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_ID", id);
                intent.putExtra("VIDEO_ID", url);
                intent.putExtra("ITEM_TYPE", type);
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", downloaded);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ITEM_DESCRIPTION", description);
                intent.putExtra("ALLOW_WATER_MARK", videoAllowWatermark);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                startActivity(intent);
            }

            void openYoutube2(String url, String type) {
                Intent intent = new Intent(context, YouTubePlayerActivity2.class);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_ID", id);
                intent.putExtra("VIDEO_ID", url);
                intent.putExtra("ITEM_TYPE", type);
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", downloaded);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ITEM_DESCRIPTION", description);
                intent.putExtra("ALLOW_WATER_MARK", videoAllowWatermark);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                startActivity(intent);
            }

            // Collects the ExoPlayerActivity extras shared by every ExoPlayer launch. SEEK_TO
            // resumes from the stored position, and IS_ITEM_DOWNLOADED is true only when the item
            // itself was downloaded.
            Intent buildIntent(Uri uri, boolean isItemDownloaded) {
                Intent intent = new Intent(context, ExoPlayerActivity.class);
                intent.setData(uri);
                intent.putExtra("FORCE_VIDEO_COMPLETION", item.isForceVideoCompletion());
                intent.putExtra("IS_DOWNLOADED", downloaded);
                intent.putExtra("INDEX", indexPath);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("SEEK_TO", item.getVideoSeekPosition());
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                intent.putExtra("ITEM_DESCRIPTION", description);
                intent.putExtra("ALLOW_WATER_MARK", videoAllowWatermark);
                intent.putExtra("ITEM_ID", id);
                intent.putExtra("VIDEO_DURATION", item.getVideoDuration());
                intent.putExtra("IS_ITEM_DOWNLOADED", isItemDownloaded);
                intent.putExtra("IS_ITEM_DOWNLOADABLE", itemDownloadable);
                return intent;
            }

            // Passes the whole quality map along with the chosen key, so the player gets every
            // quality, not just the one it starts with.
            void launchSproutVideo(String key, Uri uri, boolean isItemDownloaded, String files) {
                Intent intent = buildIntent(uri, isItemDownloaded);
                intent.putExtra("VIDEO_FILES", files);
                intent.putExtra("KEY", key);
                intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(intent);
            }

            // A null URI, for example when decryptManager finds no stored media, shows the generic
            // error instead of opening a player. Captions are attached only when the upload
            // response had them.
            void launchPlayer(Uri uri, boolean isItemDownloaded, boolean audio) {
                if (uri == null) {
                    Toast.makeText(activity,
                            appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = buildIntent(uri, isItemDownloaded);
                intent.putExtra("IS_AUDIO", audio);
                intent.putExtra("IS_LINK", isLink);
                if (captions != null) {
                    intent.putExtra("CAPTIONS", captions.toString());
                }
                intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(intent);
            }

            @Override
            protected void onPostExecute(String result) {
                if (isAdded() && getActivity() != null) {
                    progressBar.setVisibility(View.GONE);

                    if (result.equals("Auth token do not match")) {
                        cancel(true);
                        AppUtils.showSecondLoginMessage(context);
                        getActivity().finish();
                    } else if (result.equals("false")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("no_internet")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("underProcess")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.video_in_process_error, "video_in_process_error"),
                                Toast.LENGTH_LONG).show();
                    } else if (result.equals("not_completed")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.video_processing_failed_error, "video_processing_failed_error"),
                                Toast.LENGTH_LONG).show();
                    } else if (result.equals("not_availabe")) {
                        progressContainer.setVisibility(View.GONE);
                        String message = appLevel.getFormattedString(R.string.item_availability_alert, "item_availability_alert",
                                startText, endText);
                        new AlertDialog.Builder(activity).setMessage(message)
                                .setCancelable(true)
                                .setPositiveButton(appLevel.getLocalizedString(R.string.ok, "ok"),
                                        (dialogInterface, i) -> dialogInterface.dismiss())
                                .show();
                    } else if (result.equals("audio")) {
                        // A downloaded course or item plays from decryptManager.
                        // IS_ITEM_DOWNLOADED is true only when the item itself is marked
                        // downloaded, not when only the course is downloaded. Otherwise an HLS URL
                        // is built that carries the session, user and organisation ids, while
                        // samples carry only the organisation id.
                        if (downloaded || downloadStatus.equalsIgnoreCase("DOWNLOADED")) {
                            if (decryptManager == null) {
                                initDecryptManager();
                            }

                            launchPlayer(decryptManager.getVideoUri(id),
                                    downloadStatus.equalsIgnoreCase("DOWNLOADED"), true);
                        } else if (url.isEmpty()) {
                            String streamUrl;
                            if (isSample) {
                                streamUrl = "https://content.example/readerapi/v1/preview/courses/" +
                                        courseId + "/videos/" + id + "/index.m3u8?orgId=";
                            } else {
                                streamUrl = "https://content.example/readerapi/v1/courses/" +
                                        courseId + "/videos/" + id + "/index.m3u8?authToken=" +
                                        appLevel.getSessionId() + "&userId=" + appLevel.getUserId() +
                                        "&orgId=";
                            }
                            streamUrl += appLevel.getOrganisationId() + "&mobile=mobile&os=android";

                            launchPlayer(Uri.parse(streamUrl), false, true);
                        }
                    } else if (result.equals("sproutvideo")) {
                        // The decrypted map is keyed by quality. "360p" is chosen when present,
                        // otherwise the first key: {"720p","360p"} plays 360p, and {"720p"} plays
                        // 720p. A JSON error opens nothing.
                        if (!sproutFiles.isEmpty()) {
                            try {
                                String key = "360p";
                                JSONObject json = new JSONObject(sproutFiles);
                                Uri uri;

                                if (json.has("360p")) {
                                    uri = Uri.parse(json.getString(key));
                                } else {
                                    key = json.keys().next();
                                    uri = Uri.parse(json.getString(key));
                                }

                                launchSproutVideo(key, uri, false, sproutFiles);
                            } catch (JSONException je) {
                            }
                            return;
                        } else if (url.isEmpty()) {
                            return;
                        }
                        openYoutube(url, result);
                    } else if (result.equals("embedCode")) {
                        openYoutube(url, result);
                    } else if (result.equals("vimeo")) {
                        if (isHls) {
                            launchPlayer(Uri.parse(url), false, false);
                            return;
                        }
                        openYoutube(url, result);
                    } else if (result.equals("link")) {
                        isLink = true;
                        launchPlayer(Uri.parse(url), false, false);
                    } else if (result.equals("upload")) {
                        // A downloaded upload plays from local storage. An online link containing
                        // "youtube" or "youtu" goes to YouTubePlayerActivity2 with the extracted
                        // id, and any other link plays in ExoPlayer. With no link, the HLS URL is
                        // built the same way as for audio.
                        if (downloaded || downloadStatus.equalsIgnoreCase("DOWNLOADED")) {
                            if (decryptManager == null) {
                                initDecryptManager();
                            }

                            launchPlayer(decryptManager.getUploadUri(id),
                                    downloadStatus.equalsIgnoreCase("DOWNLOADED"), false);
                            return;
                        }

                        if (!url.isEmpty()) {
                            result = url;

                            if (result.contains("youtube") || result.contains("youtu")) {
                                String ytId = AppUtils.extractYoutubeId(result);
                                openYoutube2(ytId, "youtube");
                            } else {
                                launchPlayer(Uri.parse(url), false, false);
                            }
                        } else {
                            String uploadUrl;
                            if (isSample) {
                                uploadUrl = "https://content.example/readerapi/v1/preview/courses/" +
                                        courseId + "/videos/" + id + "/index.m3u8?orgId=";
                            } else {
                                uploadUrl = "https://content.example/readerapi/v1/courses/" +
                                        courseId + "/videos/" + id + "/index.m3u8?authToken=" +
                                        appLevel.getSessionId() + "&userId=" + appLevel.getUserId() +
                                        "&orgId=";
                            }

                            uploadUrl += appLevel.getOrganisationId() + "&mobile=mobile&os=android";

                            launchPlayer(Uri.parse(uploadUrl), false, false);
                        }
                    } else if (result.contains("youtube") || result.contains("youtu")) {
                        String ytId = AppUtils.extractYoutubeId(result);
                        openYoutube2(ytId, "youtube");
                    }
                }
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Loads a live class or one of its recordings and picks a player. doInBackground sets fields
     * for the chosen kind (YouTube live, "zoom", "spayeezoom", a recording viewer or the generic
     * live page) and returns "true", "false", "no_internet" or the auth code. Offline, only cached
     * recordings can be opened.
     */
    private void openLiveClass(String itemId, final String itemTitle, boolean isRecording) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            String url, startDate, preClassMessage, postClassMessage, liveClassName;
            long secondsTillLive = 0;
            boolean isLive = false, streamEnded = false;
            boolean isZoom = false, isZoomNative = false, isYoutubeLive = false;
            boolean youtubePlayer = false, showRecording = false, showRecordingV2 = false;
            String recordingId, zoomMeetingId, zoomPassword, extra_id, sdkKey, sdkSecret;
            String chatToken;
            boolean isRecordingInProgress = true;

            @Override
            protected String doInBackground(Void... voids) {
                String result = "false";

                if (AppUtils.isNetworkConnected(context)) {
                    try {
                        String path;
                        ApiResponse response;
                        Map<String, String> headers = new HashMap<>();
                        // Asks the server to include a chat token, which YtLiveActivity receives
                        // as CHAT_TOKEN.
                        headers.put("chatToken", "true");

                        if (isRecording) {
                            path = "courses/" + courseId + "/liveclassrecordings/" + itemId + "/get";
                        } else {
                            path = "v1/courses/" + courseId + "/liveclasses/" + itemId + "/get";
                        }

                        response = ApiClient.getWhenLoggedIn(path, headers, true);
                        String body = response.getBody();

                        if (body.equals("Auth token do not match")) {
                            return "Auth token do not match";
                        }

                        if (response.getStatusCode() == 200) {
                            JSONObject liveClassJson = new JSONObject(response.getBody());
                            JSONObject obj = liveClassJson.getJSONObject("galridex:resource");

                            liveClassName = obj.optString("galridex:title", "");
                            chatToken = liveClassJson.optString("chatToken", "");

                            // A recording always opens in recording mode. Its page URL is built on
                            // the session's domain from the parent live class id and carries the
                            // session, user and organisation ids.
                            if (isRecording) {
                                recordingId = itemId;
                                extra_id = obj.optString("galridex:liveclassId", "");
                                showRecording = true;
                                streamEnded = true;
                                preClassMessage = "";
                                postClassMessage = "";
                                String baseUrl = "https://" + userSession.getDomain() + "/readerapi/";
                                url = baseUrl +
                                        "courses/" + courseId +
                                        "/liveclasses/" + extra_id +
                                        "/recordings/" + recordingId +
                                        "/index.html?authToken=" + appLevel.getSessionId() +
                                        "&userId=" + appLevel.getUserId() +
                                        "&orgId=" + appLevel.getOrganisationId() +
                                        "&mobile=mobile";
                            } else {
                                streamEnded = obj.optBoolean("galridex:streamEnded", false);
                                recordingId = obj.optString("galridex:recordingId", "");
                                secondsTillLive = liveClassJson.optLong("secondsTillLive", 0);
                                preClassMessage = obj.optString("galridex:preClassMessage", "");
                                postClassMessage = obj.optString("galridex:postClassMessage", "");

                                // The start time is formatted with formatTimestamp, not the local
                                // variant used for availability, and a missing value formats as 0.
                                startDate = AppUtils.formatTimestamp(
                                        obj.optLong("galridex:startTime", 0),
                                        "dd MMMM yyyy HH:mm");
                                isLive = obj.optBoolean("galridex:isLive", false);

                                // An ended stream with a recording of version 1 uses the second
                                // recording viewer, and the recording id is kept in extra_id. Any
                                // other version leaves that viewer off.
                                if (streamEnded && obj.optBoolean("galridex:showRecording", true) &&
                                        !recordingId.isEmpty()) {
                                    if (obj.has("galridex:recordingVersion")) {
                                        int version = obj.getInt("galridex:recordingVersion");
                                        if (version == 1) {
                                            showRecordingV2 = true;
                                            isRecordingInProgress = obj
                                                    .optBoolean("galridex:recordingUnderProgress", true);
                                            extra_id = obj.optString("galridex:recordingId", "");
                                        }
                                    }
                                }

                                // These three types return here, before the recording URL below is
                                // built, so url holds their link or join URL. A version-1
                                // recording flag set above still sends them to LiveClassActivity.
                                if (obj.optString("galridex:type", "").equalsIgnoreCase("youtubelive")) {
                                    isYoutubeLive = true;
                                    if (obj.optString("galridex:player", "").equalsIgnoreCase("youtube")) {
                                        youtubePlayer = true;
                                    } else {
                                        youtubePlayer = false;
                                    }
                                    url = obj.optString("galridex:link", "");
                                    return "true";
                                } else if (obj.optString("galridex:type", "").equalsIgnoreCase("zoom")) {
                                    isZoom = true;
                                    url = obj.optString("galridex:zoomJoinUrl", "");
                                    zoomMeetingId = obj.optString("galridex:zoomMeetingId", "");
                                    zoomPassword = obj.optString("galridex:zoomPassword", "");
                                    return "true";
                                } else if (obj.optString("galridex:type", "")
                                        .equalsIgnoreCase("spayeezoom")) {
                                    isZoomNative = true;
                                    sdkKey = liveClassJson.optString("sdkkey");
                                    sdkSecret = liveClassJson.optString("sdksecret");
                                    zoomMeetingId = obj.optString("galridex:zoomMeetingId");
                                    zoomPassword = obj.optString("galridex:zoomPassword");
                                    return "true";
                                }

                                // For other types the top-level "url" is used. When the stream has
                                // ended with a recording, it is replaced by the recording page.
                                url = liveClassJson.optString("url", "");

                                if (streamEnded && obj.optBoolean("galridex:showRecording", true) &&
                                        !recordingId.isEmpty()) {
                                    showRecording = true;
                                    url = "https://" + userSession.getDomain() +
                                            "/readerapi/" +
                                            "courses/" + courseId +
                                            "/liveclasses/" + itemId +
                                            "/recordings/" + recordingId +
                                            "/index.html?authToken=" + appLevel.getSessionId() +
                                            "&userId=" + appLevel.getUserId() +
                                            "&orgId=" + appLevel.getOrganisationId() +
                                            "&mobile=mobile&os=android";
                                }
                            }
                            result = "true";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Offline, the cached live classes are keyed "<courseId>-<itemId>", for
                    // example "c1-l9". Only an entry with recording_id opens, as a finished
                    // recording in the second viewer with an empty url. Anything else gives
                    // "no_internet".
                    String jsonStr = userSession.getCachedLiveClasses();
                    if (jsonStr.isEmpty()) {
                        return "no_internet";
                    }
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        String key = courseId + "-" + itemId;
                        if (json.has(key)) {
                            JSONObject obj = json.getJSONObject(key);
                            if (obj.has("recording_id")) {
                                showRecordingV2 = true;
                                isRecordingInProgress = false;
                                streamEnded = true;
                                url = "";
                                extra_id = obj.getString("recording_id");
                                return "true";
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    result = "no_internet";
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (isAdded() && getActivity() != null) {
                    if (result.equals("Auth token do not match")) {
                        cancel(true);
                        AppUtils.showSecondLoginMessage(context);
                        getActivity().finish();
                    } else if (result.equals("false")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("no_internet")) {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                                Toast.LENGTH_SHORT).show();
                    } else if (result.equals("true")) {
                        // YouTube live sends an analytics event when analytics are enabled. With
                        // the "youtube" player the YouTube app opens the link, and when that app
                        // is missing YtLiveActivity is used instead.
                        if (isYoutubeLive) {
                            if (appLevel.isAnalyticsEnabled()) {
                                Analytics.with(context).track("live_class_attended",
                                        new Properties()
                                                .putValue("courseId", courseId)
                                                .putValue("courseName", courseTitle)
                                                .putValue("liveClassId", itemId)
                                                .putValue("liveClassName", liveClassName));
                            }
                            if (youtubePlayer) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setPackage("com.google.android.youtube");
                                    startActivity(intent);
                                    return;
                                } catch (ActivityNotFoundException anfe) {
                                    openYtLive(url, itemId, chatToken, liveClassName);
                                }
                            } else {
                                openYtLive(url, itemId, chatToken, liveClassName);
                            }
                        } else {
                            // The second recording viewer takes precedence, so a "zoom" class
                            // whose recording is version 1 opens LiveClassActivity, not the Zoom
                            // screen.
                            if (showRecordingV2) {
                                startLiveClass();
                            } else if (isZoom || isZoomNative) {
                                startZoomLiveClass();
                            } else {
                                startLiveClass();
                            }
                        }
                    }
                }
            }

            // url can be empty here, as for cached offline recordings. The recording id travels in
            // RECORDING_ID.
            void startLiveClass() {
                Intent intent = new Intent(context, LiveClassActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_TITLE", itemTitle);
                intent.putExtra("TITLE", courseTitle);
                intent.putExtra("TIME_TO_LIVE", secondsTillLive);
                intent.putExtra("IS_LIVE", isLive);
                intent.putExtra("IS_ITEM_DOWNLOADABLE", itemDownloadable);
                intent.putExtra("SHOW_RECORDING", showRecording);
                intent.putExtra("SHOW_RECORDING2", showRecordingV2);
                intent.putExtra("IS_RECORDING_IN_PROGRESS",
                        isRecordingInProgress);
                intent.putExtra("RECORDING_ID", extra_id);
                intent.putExtra("IS_STREAM_ENDED", streamEnded);
                intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                intent.putExtra("START_DATE", startDate);
                intent.putExtra("ITEM_ID", itemId);
                startActivity(intent);
            }

            // For "spayeezoom", IS_ZOOM_NATIVE is set and the SDK key and secret from the response
            // are passed along. For "zoom" they stay null.
            void startZoomLiveClass() {
                Intent intent = new Intent(context, ZoomLiveClassActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_TITLE", itemTitle);
                intent.putExtra("TITLE", courseTitle);
                intent.putExtra("TIME_TO_LIVE", secondsTillLive);
                intent.putExtra("IS_STREAM_ENDED", streamEnded);
                intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                intent.putExtra("START_DATE", startDate);
                intent.putExtra("ZOOM_MEETING_ID", zoomMeetingId);
                intent.putExtra("ZOOM_PASSWORD", zoomPassword);
                intent.putExtra("IS_ZOOM_NATIVE", isZoomNative);
                intent.putExtra("IS_LIVE", isLive);
                intent.putExtra("KEY", sdkKey);
                intent.putExtra("SECRET", sdkSecret);
                intent.putExtra("ITEM_ID", itemId);
                startActivity(intent);
            }
        };

        task.execute(null, null, null);
    }

    /**
     * cancel(true) interrupts the older run, and a cancelled AsyncTask skips onPostExecute, so a
     * stale dialog or screen from an earlier tap does not appear.
     */
    private void startAssessmentStart(CourseTocItem item, String indexPath) {

        if (startTask != null) {
            startTask.cancel(true);
        }

        startTask = new AssessmentStartTask(item, indexPath);
        startTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same cancel-then-replace rule as startAssessmentStart, on the offline info task.
     */
    private void startAssessmentInfo(CourseTocItem item, String indexPath) {

        if (infoTask != null) {
            infoTask.cancel(true);
        }

        infoTask = new AssessmentInfoTask(item, indexPath);
        infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Downloads a PDF into the app's external files directory as
     * ".Download/<userId>/<itemId><extension>", for example ".Download/7/abc_open_book.pdf". A
     * null or empty url hides the progress overlay and shows an error. Only the latest downloadId is kept, so the receiver tracks
     * only the most recent download.
     */
    private void enqueueDownload(String url, String title, String itemId, String extension) {
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription("")
                    .setTitle(title);

            // Allows both mobile and Wi-Fi networks and shows the system notification while the
            // file downloads.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setMimeType("application/pdf");
            request.setDestinationInExternalFilesDir(context, ".Download/" +
                    appLevel.getUserId(), itemId + extension);

            // Stored so the completion receiver can query and remove this download. downloadId is
            // then replaced, which leaves any earlier download untracked.
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
        } else {
            progressContainer.setVisibility(View.GONE);
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles next and previous requests from the players. Any direction other than "next" is
     * taken as previous. The marker "first", "last" or "" is passed as the index argument of
     * openItem, so the opened player gets it as its INDEX extra.
     */
    @Override
    public void openItem(final String itemId, String navDirection, boolean flag) {

        if (tocParents == null) return;
        CourseTocItem itemToPass = null;
        CourseTocItem itemParent;
        String position = "";
        if (navDirection.equals("next")) {
            String currentItemId = getNextItemId(itemId);
            // The next id already skips labels. The marker is "last" when that item is the final
            // flat entry.
            if (isLastItem(currentItemId)) {
                position = "last";
            }

            // The inner break leaves only the child loop, so the scan goes on over later parents.
            // With a duplicate id, a later child match replaces an earlier one.
            for (CourseTocParent parent : tocParents) {
                itemParent = parent.getItem();

                if (itemParent.getId().equals(currentItemId)) {
                    itemToPass = itemParent;
                    break;
                }

                if (parent.getChildList().size() > 0) {
                    for (CourseTocItem childItem : parent.getChildList()) {
                        if (childItem.getId().equals(currentItemId)) {
                            itemToPass = childItem;
                            break;
                        }
                    }
                }
            }
        } else {
            // Previous from the first entry does nothing. The previous entry can be a label, as
            // with [L1, A] where it is L1, and openItem then returns early for it.
            if (isFirstItem(itemId)) return;

            String currentItemId = getPreviousItemId(itemId);
            if (isFirstItem(currentItemId)) {
                position = "first";
            }

            for (CourseTocParent parent : tocParents) {
                itemParent = parent.getItem();

                if (itemParent.getId().equals(currentItemId)) {
                    itemToPass = itemParent;
                    break;
                }

                if (parent.getChildList().size() > 0) {
                    for (CourseTocItem childItem : parent.getChildList()) {
                        if (childItem.getId().equals(currentItemId)) {
                            itemToPass = childItem;
                            break;
                        }
                    }
                }
            }
        }

        // Nothing happens when no item matches, for example next from the last item, where the
        // next id is "".
        if (itemToPass != null) {
            openItem(itemToPass, position);
        }
    }

    /**
     * Marks itemId completed and recomputes locks across the tree in order. In controlled flow
     * each item is locked unless completed, the next item after itemId is unlocked, and the scan
     * stops there, so later items keep their old state. Otherwise items stay unlocked up to the
     * first incomplete prerequisite, which is unlocked too, and after it items are locked unless
     * completed.
     */
    @Override
    public void refreshItem(final String itemId) {

        if (tocParents == null) return;

        boolean nextUnlocked = false;
        String currentItemId = getNextItemId(itemId);

        boolean prerequisiteCompleted = false;

        for (final CourseTocParent parent : tocParents) {

            CourseTocItem itemParent = parent.getItem();

            if (itemParent.getId().equals(itemId)) {
                itemParent.setCompleted(true);
            }

            // For example, without controlled flow, with [A, P(prerequisite, not completed), B], A
            // and P are unlocked and B is locked. Once refreshItem(P) runs, P counts as completed,
            // B is unlocked, and so are the later items.
            if (controlledFlow || prerequisiteCompleted) {
                itemParent.setLocked2(!itemParent.isCompleted());
            } else if (itemParent.isPrerequisite() && !itemParent.isCompleted()) {
                itemParent.setLocked2(false);
                prerequisiteCompleted = true;
            } else {
                itemParent.setLocked2(false);
            }

            if (itemParent.getId().equals(currentItemId)) {
                itemParent.setLocked2(false);
                // In controlled flow the scan stops at the unlocked next item, whether it is a
                // parent here or a child below through nextUnlocked.
                if (controlledFlow) break;
            }

            if (parent.getChildList().size() > 0) {

                for (CourseTocItem childItem : parent.getChildList()) {

                    if (childItem.getId().equals(itemId)) {
                        childItem.setCompleted(true);
                    }

                    if (controlledFlow || prerequisiteCompleted) {
                        childItem.setLocked2(!childItem.isCompleted());
                    } else if (childItem.isPrerequisite() && !childItem.isCompleted()) {
                        childItem.setLocked2(false);
                        prerequisiteCompleted = true;
                    } else {
                        childItem.setLocked2(false);
                    }

                    if (childItem.getId().equals(currentItemId)) {
                        childItem.setLocked2(false);
                        if (controlledFlow) {
                            nextUnlocked = true;
                            break;
                        }
                    }
                }
            }

            if (nextUnlocked) {
                break;
            }
        }

        // Redraws the whole list, because locks may have changed anywhere before the point where
        // the scan stopped.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String message) {
        progressLabel.setText(message);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Checks taps in a fixed order before dispatching by type: the one-second debounce,
     * attachment, labels, sample limits, lock states and scheduling. Only then does it pick the
     * screen or task for the item's type. "first", "last" or a tree index arrives as index and is
     * passed on as INDEX.
     */
    @Override
    public void openItem(final CourseTocItem item, String index) {

        // Ignore repeated taps within one second
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }

        if (!isAdded() || requireActivity().isFinishing())
            return;

        // Set after the attach check but before the label check, so a tap on a label also starts a
        // new one-second window.
        lastClickTime = SystemClock.elapsedRealtime();

        String type = item.getType();

        if (type.equalsIgnoreCase("label")) {
            return;
        }

        // Sent through the activity's system-wide sendBroadcast before the lock checks, so even a
        // refused tap sends it.
        Intent intent = new Intent("finish_activity");
        activity.sendBroadcast(intent);

        // In a sample course only ids listed in sampleSections open, and live classes, recordings,
        // live tests and discussions never do.
        if (isSample) {
            if (!sampleSections.contains(item.getId()) || type.equals("liveclass") ||
                    type.equals("liveclassrecording") || type.equals("livetest") ||
                    type.equals("startdiscussion") ||
                    type.equals("replydiscussion")) {
                showPreviewToast();
                return;
            }
        }

        // Locked items get the controlled-flow message when that mode is on and the prerequisite
        // message otherwise.
        if (controlledFlow && item.isLocked2()) {
            showLockedToast();
            return;
        }

        if (item.isLocked2()) {
            showPrerequisiteToast();
            return;
        }

        // Scheduling uses the separate isLocked flag, and the activity decides both whether
        // scheduling applies and what to show.
        if (activity.isContentScheduled() && item.isLocked()) {
            activity.showSchedulingToast(item);
            return;
        }

        if (type.equals("pdf")) {
            // A downloadable PDF that is still downloading ignores the tap. One not yet downloaded
            // opens the adapter's action dialog with pending navigation marked, and openPdf is not
            // called.
            if (!isSample && itemDownloadable) {
                if (item.getDownloadStatus().equalsIgnoreCase("DOWNLOADING")) {
                    return;
                }

                if (!downloaded && !item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED")) {
                    adapter.markPendingNavigation();
                    adapter.showItemActionDialog(item);
                    return;
                }
            }

            openPdf(item, index);
        } else if (type.equals("certificate")) {
            startCertificateTask();
        } else if (type.equals("liveclass")) {
            openLiveClass(item.getId(), item.getTitle(), false);
        } else if (type.equals("liveclassrecording")) {
            openLiveClass(item.getId(), item.getTitle(), true);
        } else if (type.equals("video") || type.equals("audio")) {
            openVideo(item, index);
        } else if (type.equals("assessment") || type.equals("livetest")) {
            // Samples preview only when online. Other courses start online, and offline fall back
            // to the info task only for downloaded or "sdcard" courses.
            if (isSample) {
                if (AppUtils.isNetworkConnected(context)) {
                    new AssessmentPreviewTask(item, index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(context,
                            appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (AppUtils.isNetworkConnected(context)) {
                    startAssessmentStart(item, index);
                } else {
                    if (downloaded || courseType.equalsIgnoreCase("sdcard")) {
                        startAssessmentInfo(item, index);
                    } else {
                        Toast.makeText(context,
                                appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (type.equals("scorm")) {
            if (!AppUtils.isNetworkConnected(context)) {
                Toast.makeText(context,
                        appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                        Toast.LENGTH_SHORT).show();
            } else {
                intent = new Intent(context, ScormActivity.class);
                intent.putExtra("TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", downloaded);

                String path;
                // The sample URL carries only the organisation id. The logged-in URL asks for
                // apiVersion=2 and carries no credentials in the query.
                if (isSample) {
                    path = "https://content.example/readerapi" + "/preview/courses/" + courseId +
                            "/scorms/" + item.getId() + "/render/index.html?orgId=" +
                            appLevel.getOrganisationId() + "&mobile=mobile&os=android";
                } else {
                    path = "https://content.example/readerapi" + "/courses/" +
                            courseId + "/scorms/" + item.getId() + "/render/index.html?apiVersion=2";
                }

                intent.putExtra("URL", path);
                intent.putExtra("ITEM_ID", item.getId());
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("INDEX", index);
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                startActivity(intent);
            }
        } else if (type.equalsIgnoreCase("article") ||
                type.equalsIgnoreCase("link") ||
                type.equalsIgnoreCase("activity") ||
                type.equalsIgnoreCase("form")) {

            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", downloaded);

            String path;

            // A downloaded course sends an empty URL. Otherwise the article URL carries the
            // session, user and organisation ids.
            if (downloaded) {
                path = "";
            } else {
                path = "https://content.example/readerapi/" + "/courses/" + courseId +
                        "/articles/" + item.getId() + "/get?authToken=" +
                        appLevel.getSessionId() + "&userId=" +
                        appLevel.getUserId() + "&orgId=" +
                        appLevel.getOrganisationId();
            }

            intent.putExtra("URL", path);
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("ITEM_TYPE", item.getType());

            if (type.equalsIgnoreCase("activity")) {
                intent.putExtra("ACTIVITY_DATA", item.getActivityDataJson());
            }
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("INDEX", index);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            // Link items are marked completed, with locks recomputed, as soon as they are opened,
            // before the webview starts.
            if (type.equalsIgnoreCase("link")) {
                refreshItem(item.getId());
            }

            startActivity(intent);
        } else if (type.equals("assignment")) {
            if (!AppUtils.isNetworkConnected(context)) {
                Toast.makeText(context,
                        appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                        Toast.LENGTH_SHORT).show();
            } else {
                intent = new Intent(context, CourseAssignmentActivity.class);
                intent.putExtra("TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", downloaded);
                intent.putExtra("ITEM_ID", item.getId());
                intent.putExtra("ITEM_TYPE", item.getType());
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("INDEX", index);
                intent.putExtra("IS_CONTROLLED_FLOW", controlledFlow);
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                startActivity(intent);
            }
        } else if (type.equals("file")) {
            if (!AppUtils.isNetworkConnected(context)) {
                Toast.makeText(context,
                        appLevel.getLocalizedString(R.string.nointernet, "nointernet"),
                        Toast.LENGTH_SHORT).show();
            } else {
                intent = new Intent(context, CourseFileDownloaderActivity.class);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("ITEM_ID", item.getId());
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("INDEX", index);
                startActivity(intent);
            }
        } else {
            // A type matched by none of the branches above shows the not-supported toast.
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.item_not_supported_msg, "item_not_supported_msg"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemViewed(String itemId) {

        // Sends the event only when analytics are enabled and the id is found in flatItems.
        if (tocParents != null && appLevel.isAnalyticsEnabled()) {
            CourseTocItem item = findItemById(itemId);
            if (item != null) {
                Analytics.with(context).track("course_item_completion",
                        new Properties()
                                .putValue("courseId", courseId)
                                .putValue("courseName", courseTitle)
                                .putValue("itemId", item.getId())
                                .putValue("itemName", item.getTitle())
                                .putValue("contentType", item.getType()));
            }
        }
    }

    @Override
    public void onCancelled(String itemId) {
        // Puts the item back to "NONE" with 0 progress.
        adapter.onDownloadStatusChanged(itemId, "NONE", 0);
    }

    /**
     * Takes local download-progress broadcasts and hands status and progress to the adapter.
     * Broadcasts for other courses are ignored, and so is everything that arrives before the
     * adapter exists. A missing PROGRESS extra counts as 0.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (adapter == null) return;

            String courseId = intent.getStringExtra("COURSE_ID");
            String itemId = intent.getStringExtra("ITEM_ID");

            if (!CourseTocFragment.this.courseId.equals(courseId)) return;

            int progress = intent.getIntExtra("PROGRESS", 0);
            String status = intent.getStringExtra("STATUS");

            adapter.onDownloadStatusChanged(itemId, status, progress);
        }
    };

    /**
     * Called by the quality sheet. With remember set, the query data is saved so it can be reused
     * later, and a storage failure from the adapter becomes a toast.
     */
    @Override
    public void onDownloadRequested(String itemId, String itemTitle, String itemType,
                                    String queryData, boolean remember) {
        if (remember) userSession.saveQualityChoice(queryData);
        try {
            adapter.startDownload(itemId, itemTitle, itemType, "", queryData);
        } catch (IllegalStateException ex) {
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.storage_error, "storage_error"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInsufficientSpace(String itemId) {
        // Resets the item's status before warning the user, so the list no longer shows a download
        // in progress.
        adapter.onDownloadStatusChanged(itemId, "NONE", 0);
        String title = appLevel.getLocalizedString(R.string.low_memory_title, "low_memory_title");
        String message = appLevel.getLocalizedString(R.string.low_memory_alert, "low_memory_alert");
        AppUtils.showAlertDialog(context, title, message);
    }

    /**
     * Watches system download completions, and only a broadcast whose id equals the latest
     * downloadId is processed. On success it may record the download root, then opens the pending
     * PDF. On failure it hides the overlay and shows an error.
     */
    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == -1) {
                    return;
                }

                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = downloadManager.query(query);

                    c.moveToFirst();
                    // An empty cursor means the download no longer exists in DownloadManager, so
                    // the record is removed and the broadcast ignored.
                    if (c.getCount() == 0) {
                        downloadManager.remove(downloadId);
                        c.close();
                        return;
                    }

                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String filePath = null;
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // The path comes from the local URI. Below Android N it falls back to the
                    // "local_filename" column when that URI is missing.
                    if (uriString != null) {
                        filePath = Uri.parse(uriString).getPath();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        filePath = c.getString(c.getColumnIndex("local_filename"));
                    }

                    // Overwrites the shared filePath field even with null, before the status is
                    // checked.
                    CourseTocFragment.this.filePath = filePath;
                    // With no path and no failure, it returns quietly and the overlay stays
                    // visible.
                    if (filePath == null && status != DownloadManager.STATUS_FAILED) {
                        c.close();
                        return;
                    }

                    if (status == DownloadManager.STATUS_FAILED) {
                        progressContainer.setVisibility(View.GONE);
                        Toast.makeText(CourseTocFragment.this.context,
                                appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                                Toast.LENGTH_SHORT).show();
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Derives the download root from the file's path when none is stored. For
                        // "/a/b/7/abc.pdf" the directory is "/a/b/7", and on an SD card one more
                        // segment is dropped to give "/a/b". It is saved only when the general
                        // download path is empty as well.
                        if (userSession.getDownloadPath(courseType).isEmpty()) {
                            int index = filePath.lastIndexOf('/');
                            String path = filePath.substring(0, index);
                            if (userSession.isSdCard()) {
                                index = path.lastIndexOf('/');
                                path = path.substring(0, index);
                            }

                            if (userSession.getDownloadPath("").isEmpty()) {
                                userSession.setDownloadPath(path, courseType);
                            }
                        }

                        progressContainer.setVisibility(View.GONE);
                        // Opens the item saved before the download, using the filePath just set
                        // and the password and flags from the openPdf run that started it.
                        openPdfPlayer(pendingItem, pendingIndex);
                    }

                    c.close();
                }
            }
        };
        context.registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    void openYtLive(String url, String id, String chatToken, String title) {
        // The player gets only the id extracted from the link, and the flags mark the session as
        // live, with live chat and not completed.
        String videoId = AppUtils.extractYoutubeId(url);

        Intent intent = new Intent(context, YtLiveActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("ITEM_ID", id);
        intent.putExtra("ITEM_TITLE", title);
        intent.putExtra("VIDEO_ID", videoId);
        intent.putExtra("IS_VIMEO", false);
        intent.putExtra("IS_DOWNLOADED", downloaded);
        intent.putExtra("IS_COMPLETED", false);
        intent.putExtra("IS_SAMPLE", isSample);
        intent.putExtra("ITEM_DESCRIPTION", "");
        intent.putExtra("ALLOW_WATER_MARK", videoAllowWatermark);
        intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
        intent.putExtra("CHAT_TOKEN", chatToken);
        intent.putExtra("IS_LIVE_CHAT", true);
        intent.putExtra("IS_LIVE", true);
        startActivity(intent);
    }

    public void unregisterDownloadReceiver() {

        try {
            // Unregistering a receiver that was never registered throws, and the exception is only
            // logged.
            context.unregisterReceiver(downloadCompleteReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the course settings, builds decryptManager for downloaded courses, loads the tree,
     * finds the first new item, flattens the tree, builds the adapter and restores its state,
     * registers both receivers and opens OPEN_ITEM if given. When the store has no tree it stops
     * after a toast, and nothing after that point is set up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        courseId = arguments.getString("COURSE_ID");
        courseTitle = arguments.getString("TITLE");
        courseType = arguments.getString("COURSE_TYPE");
        itemDownloadable = arguments.getBoolean("IS_ITEM_DOWNLOADABLE");
        isSample = arguments.getBoolean("IS_SAMPLE", false);
        allowDiscussion = arguments.getBoolean("ALLOW_DISCUSSION", false);
        bookmarkSupport = arguments.getBoolean("BOOKMARK_SUPPORT", false);
        String openItem = arguments.getString("OPEN_ITEM");

        if (arguments.containsKey("GO_TO_PAGE")) {
            goToPage = arguments.getInt("GO_TO_PAGE");
        }

        // Sample courses never use controlled flow or downloads. A malformed SAMPLE_SECTIONS value
        // is logged and leaves the list empty, so no item can be previewed.
        if (isSample) {
            controlledFlow = false;
            downloaded = false;

            try {
                String sample = arguments.getString("SAMPLE_SECTIONS");
                JSONArray array = new JSONArray(sample);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        sampleSections.add(array.getString(i));
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            controlledFlow = arguments.getBoolean("IS_CONTROLLED_FLOW", false);
            downloaded = arguments.getBoolean("IS_DOWNLOADED", false);
        }

        coursePath = arguments.getString("COURSE_PATH");
        // Decryption is set up here only for downloaded courses. Other paths create it later on
        // first use.
        if (downloaded) initDecryptManager();

        tocParents = CourseTocStore.forKey(courseId).getTocs();

        if (tocParents == null) {
            Toast.makeText(context,
                    appLevel.getLocalizedString(R.string.somethingwentwrong2, "somethingwentwrong2"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isNewItemFound = false;
        int index;
        int parentIndex = -1, childIndex = -1;
        CourseTocParent parent;
        CourseTocParent firstExpandableParent = null;
        CourseTocItem item;

        // Finds the first new item. A new parent records its index, but the loop breaks only at a
        // parent that has children. For example, [P0 new, no children] then [P1 with children,
        // none new] gives parentIndex 0 and childIndex -1. [P0] then [P1 whose second child is
        // new] gives 1 and 1.
        for(index = 0; index < tocParents.size(); index++) {
            parent = tocParents.get(index);
            item = parent.getItem();
            if(item.isNewItem()) {
                parentIndex = index;
            }
            if(parent.getChildList().size() > 0) {
                List<CourseTocItem> children = parent.getChildList();
                for(int i = 0; i < children.size(); i++) {
                    item = children.get(i);
                    if(item.isNewItem()) {
                        isNewItemFound = true;
                        parentIndex = index;
                        childIndex = i;
                        break;
                    }
                }

                if(parentIndex >= 0 || isNewItemFound) {
                    break;
                }
            }
        }
        // Flattens the tree in display order and remembers the first parent with children so it
        // can be expanded.
        for (int i = 0; i < tocParents.size(); i++) {
            parent = tocParents.get(i);
            flatItems.add(parent.getItem());

            if (parent.getChildList().size() > 0) {
                if (firstExpandableParent == null) {
                    firstExpandableParent = parent;
                }
                flatItems.addAll(parent.getChildList());
            }
        }

        userSession = UserSession.from(context);
        // Registers this fragment as the activity's TocItemListener, which is how the activity
        // reaches openItem, refreshItem and the other listener methods here.
        activity.setItemListener(this);

        // Sample courses get the section list instead of lock handling. Otherwise locks are
        // applied before the adapter is built, and download controls are enabled only when both
        // the item and the course type are downloadable.
        if (isSample) {
            adapter = new CourseTocAdapter(context, courseId, tocParents, this, sampleSections);
        } else {
            applyLockState();
            if (itemDownloadable && AppUtils.isDownloadableCourseType(courseType)) {
                adapter = new CourseTocAdapter(context, courseId, tocParents, this, true);
            } else {
                adapter = new CourseTocAdapter(context, courseId, tocParents, this, false);
            }
        }

        recyclerView.setAdapter(adapter);

        // The first parent with children is always expanded. A parent holding a new child is
        // expanded as well, and the list scrolls to the new item's parent.
        if(firstExpandableParent != null) {
            adapter.expandParent(firstExpandableParent);
        }

        if (parentIndex != -1 && childIndex != -1) {
            adapter.expandParent(parentIndex);
            recyclerView.scrollToPosition(parentIndex);
        } else if (parentIndex != -1) {
            recyclerView.scrollToPosition(parentIndex);
        }

        // Restores the adapter's saved state after the default expansions above.
        if(savedInstanceState != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
        }

        // Both receivers are registered only once the adapter exists, because the progress
        // receiver drives it.
        LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver, new IntentFilter("PUBLISH_DOWNLOAD_PROGRESS"));
        registerDownloadReceiver();

        // Opens the requested item at once, with "last" or "first" as its index when it sits at
        // either end of flatItems. The debounce passes because lastClickTime is still 0.
        if (openItem != null && openItem.length() > 0) {
            CourseTocItem toOpen = findItemById(openItem);
            if (toOpen != null) {
                String openDir = isLastItem(openItem) ? "last" :
                        isFirstItem(openItem) ? "first" : "";

                openItem(toOpen, openDir);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a CourseTocActivity2, otherwise this cast throws ClassCastException.
        activity = (CourseTocActivity2) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.course_toc_fragment2, parent, false);
        recyclerView = v.findViewById(R.id.course_item_list);
        progressContainer = v.findViewById(R.id.progress_bar_container);
        animationView = v.findViewById(R.id.animationView);
        progressBar = v.findViewById(R.id.progress_bar2);
        progressLabel = v.findViewById(R.id.progress_label);
        RelativeLayout containerLayout = v.findViewById(R.id.parent_container);
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        arguments = getArguments();

        // The background choice comes from a string resource: "true" uses the course background
        // image, and any other value uses a plain colour.
        if(context.getString(R.string.is_my_course_bg_image).equals("true")) {
            containerLayout.setBackground(getResources().getDrawable(R.drawable.bg_course_toc));
        } else {
            containerLayout.setBackgroundColor(getResources().getColor(R.color.bg_my_course));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onActivityCreated.
        unregisterDownloadReceiver();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadQualitySheet sheet;
        // A quality sheet restored by the fragment manager is found by its tag and gets this
        // fragment as its listener again.
        sheet = (DownloadQualitySheet) getFragmentManager().findFragmentByTag("DownloadQualityBottomSheet");
        if (sheet != null) {
            sheet.setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when onActivityCreated stopped before building the adapter, and in that case
        // nothing is saved.
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean allowDiscussion() {
        return allowDiscussion;
    }

    @Override
    public void showQualityChooser(String itemId, String itemTitle, String itemType, String queryData) {
        DownloadQualitySheet sheet = new DownloadQualitySheet();
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", itemId);
        bundle.putString("ITEM_TITLE", itemTitle);
        bundle.putString("ITEM_TYPE", itemType);
        bundle.putString("QUERY_DATA", queryData);

        // A quality chosen earlier is passed in so the sheet can start with it. The tag matches
        // the one onResume looks up.
        if (!userSession.getQuality().isEmpty()) {
            bundle.putString("QUALITY", userSession.getQuality());
        }

        sheet.setArguments(bundle);
        sheet.setListener(this);
        if (getFragmentManager() != null) {
            sheet.show(getFragmentManager(), "DownloadQualityBottomSheet");
        }
    }

    @Override
    public void onCourseCompleted() {

        if (appLevel.isAnalyticsEnabled()) {
            Analytics.with(context).track("course_completion", new Properties()
                    .putValue("courseId", courseId)
                    .putValue("courseName", courseTitle));
        }
    }

    /**
     * Returns true only when the id, compared case-insensitively, belongs to a PDF item, and the
     * scan stops at the first matching item of any type.
     */
    @Override
    public boolean isAwaitingItem(String itemId) {
        boolean exists = false;
        boolean found = false;
        for (CourseTocParent parent : tocParents) {
            CourseTocItem item = parent.getItem();
            if (item.getId().equalsIgnoreCase(itemId)) {
                if (item.getType().equalsIgnoreCase("pdf")) {
                    exists = true;
                }
                found = true;
            }
            if (parent.getChildList().size() > 0) {
                for (CourseTocItem itemChild : parent.getChildList()) {
                    if (itemChild.getId().equalsIgnoreCase(itemId)) {
                        if (itemChild.getType().equalsIgnoreCase("pdf")) {
                            exists = true;
                        }
                        found = true;
                        break;
                    }
                }
            }
            if (found) break;
        }
        return exists;
    }

    @Override
    public void requestPermissions(final String[] permissions) {
        // The dialog cannot be dismissed by tapping outside it. Grant dismisses it and asks for
        // the permissions through the activity with request code 1, while cancel only dismisses
        // it.
        new AlertDialog.Builder(activity).setMessage(appLevel.getLocalizedString(R.string.permission_alert, "permission_alert"))
                .setCancelable(false)
                .setPositiveButton(appLevel.getLocalizedString(R.string.grant_permission, "grant_permission"), (dialog, which) -> onGrantPermission(permissions, 1, dialog, which))
                .setNegativeButton(appLevel.getLocalizedString(R.string.cancel, "cancel"), (dialog, which) -> onCancelPermission(dialog, which))
                .show();
    }
}
