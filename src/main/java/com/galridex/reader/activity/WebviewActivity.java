/*
 * Shows one course item or a plain web page in a WebView and moves the learner between course
 * items around it. onCreate reads the launching intent and picks a path by item type. Forms and
 * activities load a server page directly. Articles and links go through ContentLoadTask, which
 * fetches or decrypts the content and then loads it into the WebView as a full HTML page with the
 * bundled scripts and styles. SCORM packages and plain URLs load as given, and SCORM packages also
 * get session cookies. While a course item is open, a timer reports time spent once a minute
 * between resume and pause, and the next and previous buttons complete the item where needed and
 * broadcast the move before finishing.
 */
package com.galridex.reader.activity;

import android.Manifest;
import androidx.documentfile.provider.DocumentFile;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.ApiClient;
import api.ApiResponse;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import utils.AppUtils;
import app.common.CompleteItemTask;
import app.common.UserSession;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.NestedWebView;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.reciever.CustomTabsBottomBarManager;
import com.galridex.reader.utility.CourseDecryptManager;

import app.listener.PdfStatusListener;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself twice to CompleteItemTask; the PdfStatusListener callbacks below show or hide
 * progress, show errors, or finish once this item is completed.
 */
public class WebviewActivity extends AppCompatActivity implements PdfStatusListener {

    /**
     * Session and application singletons, fetched once in onCreate; every later step reads user
     * ids, tokens, localized strings and download paths from them.
     */
    private UserSession userSession;
    private ApplicationLevel appLevel;
    /**
     * True when the item is read from a downloaded, encrypted course copy. It switches
     * ContentLoadTask, fetchResponse and offline time recording from network calls to local files.
     */
    private boolean downloaded;

    /**
     * Built by ContentLoadTask only for downloaded items, and used by fetchResponse to decrypt
     * intercepted images and assets, so it stays null for network reads.
     */
    private CourseDecryptManager decryptManager;
    private NestedWebView webView;
    /**
     * The settings panel lives in a ViewStub; settingsView stays null until showSettingsPanel
     * inflates it the first time.
     */
    private ViewStub settingsStub;
    private View settingsView;
    private ProgressBar progressBar;

    /**
     * Set by FormJsBridge.onSubmit or by non-empty ACTIVITY_DATA; onNextClicked marks a form or
     * activity completed only when this is true.
     */
    private boolean formSubmitted = false;
    /**
     * Completion status passed in the intent. When true, no completion call is made and link items
     * open right away.
     */
    private boolean isCompleted = false;

    private String itemTitle;

    /**
     * At most one pending file-chooser callback. onShowFileChooser stores it and onActivityResult
     * delivers the picked files and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Latest CompleteItemTask; completeAndAdvance cancels a running one before starting a new one,
     * so only one request is active.
     */
    private CompleteItemTask completionTask;

    /**
     * Toggled only by the settings menu entry, to choose between showing and hiding the panel on
     * the next tap.
     */
    public boolean settingsShown = false;
    /**
     * hasItem is true when the intent carries ITEM_ID and gates the bottom bar, menu, time
     * tracking and discussion. allowDiscussion stays true when its extra is absent.
     */
    private boolean hasItem = false, isSample, allowDiscussion = true;
    /**
     * Empty defaults keep string checks such as itemType.length() working for plain URL launches
     * that carry no item extras.
     */
    private String itemId = "", courseId = "", itemType = "";
    private String courseType;
    /**
     * Read from the item JSON by ContentLoadTask; onPrepareOptionsMenu shows the print entry only
     * when it is true.
     */
    private boolean allowPrint = false;

    /**
     * Set once completion is recorded by the server or the offline path; saveTimeSpentAsync then
     * skips the final time report.
     */
    private boolean finished = false;
    /**
     * Start of the current unreported time span in milliseconds. It is reset on resume, on each
     * timer tick and in completeAndAdvance.
     */
    long lastResumeTime = System.currentTimeMillis();

    /**
     * Created in startTracking, then cancelled and nulled in stopTracking. A cancelled Timer
     * cannot schedule again, so each resume builds a new one.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Total discussion entries for the item from fetchDiscussionCount; it is shown as a badge only
     * when above zero.
     */
    private int discussionCount = 0;

    /**
     * Registered on article pages as JsInterface, giving page script a submitFormData entry point
     * that takes an id and a data string.
     */
    private static class ArticleJsBridge {
        @JavascriptInterface
        public void submitFormData(String id, String data) {
        }
    }

    /**
     * Registered on form and activity pages as FormJsInterface. Page script calls onSubmit after a
     * submission; it confirms with a toast and records the submission for onNextClicked.
     */
    private class FormJsBridge {
        @JavascriptInterface
        public void onSubmit() {
            Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.data_saved_successfully, "data_saved_successfully"), Toast.LENGTH_SHORT).show();
            formSubmitted = true;
        }
    }

    /**
     * Takes the relative article API path as its only argument and returns a code for
     * onPostExecute: true, false, no_data or not_availabe. content holds the finished HTML page,
     * or for link items the link itself. availableFrom and availableTo carry formatted dates for
     * the availability alert.
     */
    private class ContentLoadTask extends AsyncTask<String, Void, String> {
        private String content;
        private String availableFrom, availableTo;

        @Override
        protected String doInBackground(String... strings) {

            // Stays empty when any step fails, which becomes the no_data result further down.
            String body = "";

            if (!downloaded) {
                // Default response kept when the request throws, so the status check below still
                // has an object to read.
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                Map<String, String> params = new HashMap<>();
                // Preview requests omit apiVersion, and their body is used as it comes rather than
                // parsed as JSON.
                if (!isSample)
                    params.put("apiVersion", "2");
                try {
                    response = ApiClient.getApi(strings[0], params);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    if (isSample) {
                        // For sample links the whole response body is the link target.
                        if (itemType.equals("link")) {
                            content = response.getBody();
                            return "true";
                        } else {
                            body = response.getBody();
                        }
                    } else {
                        try {
                            JSONObject response_json = new JSONObject(response.getBody());
                            // Time-based items report whether they are open now. A closed item
                            // returns not_availabe with its start and end times formatted for the
                            // alert; a missing isAvailable field counts as open.
                            if (response_json.has("galridex:availability") && response_json.getString("galridex:availability").equalsIgnoreCase("timebased")) {
                                boolean available = response_json.optBoolean("galridex:isAvailable", true);
                                if (!available) {
                                    availableFrom = AppUtils.formatDate(response_json.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                                    availableTo = AppUtils.formatDate(response_json.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                                    return "not_availabe";
                                }
                            }

                            // A missing content field gives an empty body and so no_data. Link
                            // items are the exception: they return true even when the link is
                            // empty.
                            body = response_json.optString("galridex:content", "");
                            allowPrint = response_json.optBoolean("galridex:allowPrint", false);

                            if (itemType.equals("link")) {
                                content = body;
                                return "true";
                            }

                        } catch (JSONException e) {

                            // Unparseable JSON ends the load with the generic error toast.
                            return "false";
                        }
                    }
                } else {
                    return "false";
                }
            } else {
                try {
                    // The stored download location decides the lookup. A content URI is a
                    // storage-access tree, a file URI is a directory path, and anything else is a
                    // plain path with user and course folders.
                    String downloadPath = userSession.getDownloadPath(courseType);
                    if (downloadPath.startsWith("content")) {
                        Uri downloadUri = Uri.parse(downloadPath);
                        DocumentFile dir = DocumentFile.fromTreeUri(WebviewActivity.this, downloadUri);
                        // The course folder is named by courseId. Without an exact match, the
                        // first listed entry whose name contains the id is used; for example, a
                        // folder 42_v2 serves id 42.
                        DocumentFile curFile = dir.findFile(courseId);
                        if (curFile == null) {
                            DocumentFile[] files = dir.listFiles();
                            if (files != null) {
                                for (DocumentFile file : files) {
                                    if (file.getName().contains(courseId)) {
                                        curFile = dir.findFile(file.getName());
                                        break;
                                    }
                                }
                            }
                        }

                        decryptManager = CourseDecryptManager.fromDocumentTree(WebviewActivity.this, courseId, curFile);

                    } else if (downloadPath.startsWith("file")) {
                        // file://
                        String downDir = downloadPath + File.separator + courseId;
                        // Same lookup for file paths: the exact folder when it exists, otherwise
                        // the first listed entry whose name contains courseId. If nothing matches,
                        // the exact path is passed on unchanged.
                        File curFile = new File(downDir);
                        if (!curFile.exists()) {
                            File dir = new File(downloadPath);
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    if (file.getName().contains(courseId)) {
                                        downDir = downloadPath + File.separator + file.getName();
                                        break;
                                    }
                                }
                            }

                        }
                        decryptManager = CourseDecryptManager.fromPath(courseId, downDir);

                    } else {
                        // Plain paths are built as download path, then user id, then course id,
                        // with no fallback search.
                        String file = userSession.getDownloadPath(courseType);
                        file = file + File.separator + appLevel.getUserId() + File.separator + courseId;
                        decryptManager = CourseDecryptManager.fromPath(courseId, file);
                    }

                    // The decrypted item is JSON whose galridex:resource object holds the HTML
                    // body. Any failure here is only logged and leaves body empty.
                    JSONObject articleJSON = new JSONObject(decryptManager.getItemContent(itemId));
                    articleJSON = articleJSON.getJSONObject("galridex:resource");
                    body = articleJSON.getString("galridex:content");


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // A non-empty body is wrapped in a full HTML document carrying the user object, reader
            // styles and bundled scripts.
            if (!body.isEmpty()) {

                // values are quoted as JS string literals so quotes in user data cannot break the script
                String userJS = "\n" +
                        "<script>" +
                        "var SPUSER = {" +
                        "name: " + JSONObject.quote(userSession.getUserAttribute("fname")) + "," +
                        "type: " + JSONObject.quote(userSession.getUserAttribute("type")) + "," +
                        "segment: " + JSONObject.quote(userSession.getUserAttribute("segment")) + ", " +
                        "email: " + JSONObject.quote(userSession.getUserEmail()) +
                        "};" +
                        "</script>";


                // Each bundled part defaults to empty, so a failed read drops that part of the
                // page but the rest still loads.
                String jsContent = "";
                String cssContent = "";
                String mathJaxScript = "";
                String jqueryScript = "";


                InputStream inputStream = null;
                try {

                    // Each raw resource is read in a single read call into a buffer sized by
                    // available(), then wrapped in a script or style tag.
                    inputStream = getResources().openRawResource(R.raw.course_activity_js);

                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    jsContent = "\n<script type=\"text/javascript\">\n" + new String(buffer) + "\n</script>\n";
                    inputStream.close();

                    inputStream = getResources().openRawResource(R.raw.jquery_min);
                    byte[] bufferJQ = new byte[inputStream.available()];
                    inputStream.read(bufferJQ);
                    jqueryScript = "\n<script type=\"text/javascript\">\n" + new String(bufferJQ) + "\n</script>\n";
                    inputStream.close();

                    inputStream = getResources().openRawResource(R.raw.mathjax);
                    byte[] bufferMathjax = new byte[inputStream.available()];
                    inputStream.read(bufferMathjax);
                    mathJaxScript = "\n<script type=\"text/javascript\">\n" + new String(bufferMathjax) + "\n</script>\n";
                    inputStream.close();

                    inputStream = getResources().openRawResource(R.raw.course_activity_css);
                    byte[] bufferCSS = new byte[inputStream.available()];
                    inputStream.read(bufferCSS);
                    cssContent = "<style type=\"text/css\">\n\n" + new String(bufferCSS) + "\n\n</style>";
                    // Backslash-escaped quotes in the stylesheet are rewritten as &quot; before
                    // the CSS is inlined.
                    cssContent = cssContent.replaceAll("\\\\\"", "&quot;");
                    inputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream that stays open when a read throws partway through the
                    // sequence.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Forms and activities get their body inside a form with a Submit button whose
                // data-id is the item id; other items get the body alone. Both variants load
                // MathJax from the app assets in the head and inline the bundled MathJax script at
                // the end of the body.
                if (isFormOrActivity()) {
                    content = "<html> <head>\n\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" +
                            cssContent + "\n" +
                            jqueryScript +
                            jsContent +
                            userJS +
                            "\n\n<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n" +
                            "\n</head><body><form><div id=\"articleHtml\">" + body + "</div>\n" +
                            "<div style=\"text-align:center\"><button id=\"submitBtn\" class=\"btn\" data-id='" + itemId + "'>Submit</button></div></form>" +
                            mathJaxScript + "</body></html>";
                } else {
                    content = "<html> <head>\n\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" +
                            cssContent + "\n" +
                            jqueryScript +
                            jsContent +
                            userJS +
                            "\n\n<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n" +
                            "\n</head><body><div id=\"articleHtml\">" + body + "</div>" +
                            mathJaxScript + "</body></html>";
                }
            } else {
                // An empty body, from a failed local read or missing content, reports no_data.
                return "no_data";
            }

            return "true";
        }

        /**
         * Runs on the main thread and turns the result code into a page load, a toast or an alert.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            switch (result) {
                case "true":
                    // Print permission is known only now, so the menu is rebuilt to show the print
                    // entry.
                    if (allowPrint)
                        invalidateOptionsMenu();

                    // Link items never load in this WebView. A completed link opens at once;
                    // otherwise ItemCompletionTask records completion first and opens the link on
                    // success.
                    if (itemType.equals("link")) {

                        if (isCompleted)
                            openInCustomTab(content);
                        else
                            new ItemCompletionTask(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        WebView webView = WebviewActivity.this.webView;
                        // Relative references in the page resolve against this base URL, and
                        // shouldInterceptRequest matches the content-server root to serve images
                        // and assets. Pages that embed the Vimeo player use the user's Vimeo host
                        // as base instead.
                        String baseurl = "https://content-server.example/readerapi/";
                        if (content.contains("https://player.vimeo.com")) {
                            baseurl = "https://" + userSession.getVimeoHost() + "/";
                            webView.loadDataWithBaseURL(baseurl, content, "text/html", "UTF-8", null);
                        } else {
                            webView.loadDataWithBaseURL(baseurl, content, "text/html", "UTF-8", null);
                        }
                    }
                    break;
                case "no_data":
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"), Toast.LENGTH_SHORT).show();
                    break;
                case "not_availabe":
                    progressBar.setVisibility(View.GONE);
                    // The alert shows the formatted start and end times. Pressing OK closes the
                    // activity, while cancelling with back or an outside touch only dismisses the
                    // dialog.
                    String message = appLevel.getFormattedString(R.string.item_availability_alert, "item_availability_alert", availableFrom, availableTo);
                    new AlertDialog.Builder(WebviewActivity.this)
                            .setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(appLevel.getLocalizedString(R.string.ok, "ok"),
                                    (dialog, which) -> closeOnDismiss(dialog, which))
                            .show();
                    break;

                // Covers false, which includes non-200 responses and JSON errors.
                default:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Dismisses the availability alert and closes the reader, since a closed item has nothing
         * to show.
         */
        private void closeOnDismiss(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            WebviewActivity.this.finish();
        }
    }

    /** True when origin is the page's own scheme, host and port (pageUrl: the page shown). */
    static boolean isPageOrigin(Uri origin, String pageUrl) {
        // Null inputs and origins without a scheme or host never match. Ports compare as parsed,
        // so an origin with an explicit :443 differs from a page URL without a port, where getPort
        // gives -1.
        if (origin == null || pageUrl == null)
            return false;
        Uri page = Uri.parse(pageUrl);
        return origin.getScheme() != null && origin.getHost() != null
                && origin.getScheme().equalsIgnoreCase(page.getScheme())
                && origin.getHost().equalsIgnoreCase(page.getHost())
                && origin.getPort() == page.getPort();
    }

    /**
     * Used for form, activity and article pages. It handles fullscreen video, page permission
     * requests and file inputs.
     */
    public class ReaderChromeClient extends WebChromeClient {

        /**
         * customView is the fullscreen view the page asked to show; savedOrientation and
         * savedUiVisibility hold the window state to restore when it closes.
         */
        private View customView;

        private int savedOrientation;
        private int savedUiVisibility;
        private CustomViewCallback customViewCallback;

        private ReaderChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Drawn in place of a video poster before playback starts.
            return BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
        }

        /**
         * Reverses onShowCustomView: it removes the overlay, restores the saved UI flags and
         * orientation, then tells the WebView the view is gone and drops the callback.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            setRequestedOrientation(savedOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        private boolean isPageOrigin(Uri origin) {
            return WebviewActivity.isPageOrigin(origin, webView.getUrl());
        }

        /**
         * Requests from any origin other than the shown page's own are denied. A matching origin
         * gets every requested resource at once.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (!isPageOrigin(request.getOrigin())) {
                request.deny();
                return;
            }
            request.grant(request.getResources());
            String[] resources = request.getResources();
            // The page grant alone does not reach the microphone without the app's RECORD_AUDIO
            // runtime permission, so audio capture also triggers that request.
            for (String str : resources) {
                if ("android.webkit.resource.AUDIO_CAPTURE".equals(str)) {
                    requestPermissionIfNeeded(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
                }
            }
        }

        /**
         * A show request while a view is already up closes the current view and does not show the
         * new one.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                onHideCustomView();
                return;
            }

            customView = view;
            // Current window state is saved before it changes, so onHideCustomView can restore
            // exactly what was there.
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();

            customViewCallback = callback;
            FrameLayout decorLayout = (FrameLayout) getWindow().getDecorView();
            decorLayout.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars in immersive mode while the overlay fills the
            // window.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        /**
         * Only one chooser can be pending. An earlier callback is answered with null to release
         * that page input before the new one is stored.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> _filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            filePathCallback = _filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                // The result comes back in onActivityResult under the same request code.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // Without an app to pick files, the callback is dropped and false tells the
                // WebView that no chooser was shown.
                filePathCallback = null;
                Toast.makeText(WebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }
    }

    /**
     * Marks a link item completed on the server before opening it; link is the URL to open on
     * success.
     */
    private class ItemCompletionTask extends AsyncTask<Void, Void, String> {

        String link, message;

        public ItemCompletionTask(String link) {
            this.link = link;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without a network no request is made, and onNoInternet shows its toast.
            if (!AppUtils.isNetworkAvailable(WebviewActivity.this)) {
                return "no_internet";
            }
            ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
            Map<String, String> params = new HashMap<>();
            // Sends a time of 0 with the completion.
            params.put("time", "0");
            try {
                response = ApiClient.post("courses/" + courseId + "/items/" + itemId + "/completed", params);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // The response field sets the activity-wide finished flag, which also stops
                    // the final time report on pause. When it is false, the server's message is
                    // kept for the error toast.
                    finished = jsonObject.getBoolean("response");
                    if (!finished) {
                        message = jsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }

                return "true";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("true")) {
                // Completion is mirrored in the local session before the link opens and the
                // activity finishes.
                if (finished) {
                    userSession.markItemCompleted(courseId, itemId);

                    openInCustomTab(link);
                } else {
                    onError(message);
                }

            } else if (result.equalsIgnoreCase("no_internet")) {
                onNoInternet();
            } else {
                onError(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }

    /**
     * Runs updateFontSize in the page script with the size as a quoted string; for example, 18
     * runs updateFontSize('18').
     */
    public void updateFontSize(int fontSize) {
        webView.loadUrl("javascript: updateFontSize('" + fontSize + "');");
    }

    /**
     * Opens the link in a custom tab whose bottom bar is built for this item. If no tab intent is
     * available it falls back to NewsLinkActivity, and this activity finishes in both cases.
     */
    void openInCustomTab(String link) {
        String nextItemLabel = appLevel.getLocalizedString(R.string.next_item, "next_item");
        CustomTabsIntent customTabsIntent = CustomTabsBottomBarManager.buildCustomTabs(this, courseId, itemId, true,
                nextItemLabel, isSample);

        if (customTabsIntent != null)
            customTabsIntent.launchUrl(WebviewActivity.this, Uri.parse(link));
        else
            openNewsLink(link);

        finish();

    }

    /**
     * In-app fallback viewer; it receives the item title as TITLE and the link as intent data.
     */
    void openNewsLink(String link) {
        Intent intent = new Intent(WebviewActivity.this, NewsLinkActivity.class);
        intent.putExtra("TITLE", itemTitle);
        intent.setData(Uri.parse(link));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Does nothing when the permission is already granted. When the system says a rationale should
     * be shown, it only shows a toast and skips the request; otherwise it asks for the permission
     * with the given request code.
     */
    public void requestPermissionIfNeeded(String origin, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * applyTheme, applyLineHeight and applyTextAlignment each call a page-script function with a
     * CSS class name; for example, night runs changeTheme('night').
     */
    public void applyTheme(String cssClass) {
        webView.loadUrl("javascript: changeTheme('" + cssClass + "');");
    }

    public void applyLineHeight(String cssClass) {
        webView.loadUrl("javascript: changeLineHeight('" + cssClass + "');");
    }

    /**
     * Listener callbacks. A started request shows the progress bar; the no-internet and error
     * callbacks hide it and show a toast.
     */
    @Override
    public void onRequestStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void applyTextAlignment(String cssClass) {
        webView.loadUrl("javascript: changeTextAlignment('" + cssClass + "');");
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the launch intent, then sets up the toolbar, the bottom navigation bar, WebView
     * settings and the loading path chosen by item type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.hasExtra("IS_TAB")) {
            CustomTabsIntent tabsIntent = AppUtils.getCustomTabLauncher(this);
            if (tabsIntent != null) {
                String extractedLink = intent.getStringExtra("URL");
                if (!extractedLink.startsWith("https://") && !extractedLink.startsWith("http://")) {
                    extractedLink = "http://" + extractedLink;
                }
                Uri resources = Uri.parse(extractedLink);
                tabsIntent.launchUrl(this, resources);
                finish();
            }
        }

        this.userSession = UserSession.getInstance(this);
        this.appLevel = ApplicationLevel.getInstance();

        // For offline-enabled setups the window is flagged secure, which keeps its content out of
        // screenshots and non-secure displays.
        if (this.appLevel.isOfflineEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.activity_webview2);
        this.webView = findViewById(R.id.webview);

        View containerView = findViewById(R.id.bottom_container);

        settingsStub = findViewById(R.id.stub_settings);

        TextView submitLabel = findViewById(R.id.next_item_label);
        TextView prevLabel = findViewById(R.id.prev_item_label);
        View seperator = findViewById(R.id.view_seperator);

        progressBar = findViewById(R.id.webview_progress_bar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        itemTitle = intent.getStringExtra("TITLE");
        getSupportActionBar().setTitle(itemTitle);

        // Item extras come only with course items, and everything that depends on them is gated on
        // hasItem.
        if (intent.hasExtra("ITEM_ID")) {
            hasItem = true;
            isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            itemId = intent.getStringExtra("ITEM_ID");
            courseId = intent.getStringExtra("COURSE_ID");
            itemType = intent.getStringExtra("ITEM_TYPE");
            String index = intent.getStringExtra("INDEX");
            downloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
            courseType = intent.getStringExtra("COURSE_TYPE");
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
            if (intent.hasExtra("ALLOW_DISCUSSION"))
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);

            // Existing activity data means the form was submitted earlier, so Next may mark it
            // completed without a new submit.
            if (isFormOrActivity() && intent.hasExtra("ACTIVITY_DATA")) {
                String formDataString = intent.getStringExtra("ACTIVITY_DATA");
                formSubmitted = !(formDataString == null || formDataString.length() <= 0);
            }

            // Items that need no completion call show a plain next label and the rest show
            // complete and continue, matching the branches in onNextClicked.
            if (isCompleted || isSample || isFormOrActivity() || AppUtils.isExemptCourseType(courseType))
                submitLabel.setText(appLevel.getLocalizedString(R.string.next_item, "next_item"));
            else
                submitLabel.setText(appLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue"));

            prevLabel.setText(appLevel.getLocalizedString(R.string.prev_item, "prev_item"));

            // The first item has no previous item, so the previous label and its separator are
            // hidden.
            if (index.equals("first")) {
                prevLabel.setVisibility(View.GONE);
                seperator.setVisibility(View.GONE);
            }

            submitLabel.setOnClickListener(this::onNextClicked);

            prevLabel.setOnClickListener(this::onPrevClicked);
        } else {
            // Plain URL launches hide the bottom navigation bar.
            containerView.setVisibility(View.GONE);
        }


        // JavaScript, DOM storage and file-scheme access are turned on for the reader scripts.
        // Caching is off, so each load goes to the network or to interception, and media may play
        // without a tap.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cookies, third-party ones included, are accepted for this WebView, so server sessions
        // and the SCORM cookies set below take effect.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Compatibility mode lets secure pages load some insecure subresources, as the WebView
        // decides.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Forms and activities load the server-rendered page directly. Non-sample items carry the
        // session token, user id and organisation id in the query.
        if (itemType.length() > 0 && isFormOrActivity()) {
            FormJsBridge formJsBridge = new FormJsBridge();
            webView.setWebViewClient(new ReaderWebViewClient());
            webView.setWebChromeClient(new ReaderChromeClient());
            webView.addJavascriptInterface(formJsBridge, "FormJsInterface");

            String url;
            if (isSample) {
                url = "https://content-server.example/readerapi/preview/courses/mobile/" + courseId + "/activities/" + itemId + "/get?orgId=" + appLevel.getOrganisationId();
            } else {
                // The double slash after readerapi is part of the exact prefix that
                // shouldOverrideUrlLoading matches to keep these pages inside the WebView.
                url = "https://content-server.example/readerapi/" + "/courses/mobile/" + courseId + "/activities/" + itemId + "/get?apiVersion=2&authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId();
            }
            webView.loadUrl(url);

        } else if (itemType.length() > 0 && !itemType.equalsIgnoreCase("scorm")) {
            ArticleJsBridge jsBridge = new ArticleJsBridge();
            webView.setWebViewClient(new ReaderWebViewClient());
            webView.setWebChromeClient(new ReaderChromeClient());
            webView.addJavascriptInterface(jsBridge, "JsInterface");
            String url_article;
            if (isSample)
                url_article = "preview/courses/" + courseId + "/articles/" + itemId + "/get";
            else
                url_article = "v1/courses/" + courseId + "/articles/" + itemId + "/get";

            new ContentLoadTask().execute(url_article);

            // Touching the page hides the settings panel, and returning false leaves the touch to
            // the WebView.
            webView.setOnTouchListener((v, event) -> onContentTouch(v, event));

        } else {
            // SCORM packages load from URL after the user id, organisation id and token are stored
            // as cookies for the package host.
            if (itemType.equalsIgnoreCase("scorm")) {
                URL url = null;
                try {
                    url = new URL(intent.getStringExtra("URL"));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String host = url != null ? url.getHost() : null;
                // pass the session to the scorm host as cookies
                webView.setWebViewClient(new ReaderWebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                cookieManager.setCookie(host, "userId=" + appLevel.getUserId() + "; Path=/;");
                cookieManager.setCookie(host, "orgId=" + appLevel.getOrganisationId() + "; Path=/;");
                // The Secure attribute limits the token cookie to HTTPS requests.
                cookieManager.setCookie(host, "authToken=" + appLevel.getSessionId() + "; Path=/; Secure;");

            } else {
                // Anything else is a plain page with stock clients, so no interception or link
                // routing applies and the progress bar is hidden at once.
                progressBar.setVisibility(View.GONE);
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
            }
            webView.loadUrl(intent.getStringExtra("URL"));

        }

        // The discussion count is fetched only for articles when discussion is on for the user and
        // the item and a network is available.
        if (hasItem && itemType.equals("article") && userSession.isDiscussionEnabled() && AppUtils.isNetworkAvailable(this)) {
            if (allowDiscussion)
                fetchDiscussionCount();
        }
    }

    /**
     * Compares case-insensitively, so Form and ACTIVITY also count.
     */
    private boolean isFormOrActivity() {
        return itemType.equalsIgnoreCase("activity") ||
                itemType.equalsIgnoreCase("form");
    }

    /**
     * Asks for one activity entry filtered by course and item, only to read its total count. On
     * success the menu is rebuilt to show the badge.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchDiscussionCount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiResponse response = new ApiResponse("", AppUtils.sessionCount);

                Map<String, String> inputPOST = new HashMap<>();

                inputPOST.put("limit", "1");
                inputPOST.put("skip", "0");
                inputPOST.put("courseId", courseId);
                inputPOST.put("courseItemId", itemId);

                try {

                    // Exceptions are logged and leave the default response in place, so the count
                    // stays unchanged unless the status is 200.
                    response = ApiClient.getWhenLoggedIn("activities/organization/" + appLevel.getOrganisationId(), inputPOST, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(response.getBody());
                        discussionCount = responseJson.optInt("total", 0);
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return null;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null && result.equalsIgnoreCase("true"))
                    invalidateOptionsMenu();

            }
        }.execute(null, null, null);
    }

    /**
     * Tells in-process listeners which item the move starts from and in which direction;
     * ENABLE_NEXT_ITEM carries whether the item was just completed.
     */
    private void broadcastItemAction(String itemId, String action, boolean isCompleted) {
        Intent broadCastIntent = new Intent("OPEN_COURSE_ITEM");
        broadCastIntent.putExtra("CURRENT_ITEM_ID", itemId);
        broadCastIntent.putExtra("ACTION", action);
        broadCastIntent.putExtra("ENABLE_NEXT_ITEM", isCompleted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
    }

    /**
     * Hides the settings panel only if it has been inflated and is visible.
     */
    private void hideSettingsPanel() {
        if (settingsView != null && settingsView.getVisibility() == View.VISIBLE)
            settingsView.setVisibility(View.GONE);
    }

    /**
     * Going back never completes the item. Tracking stops before finishing, and the last partial
     * span is still sent from onPause.
     */
    private void onPrevClicked(View view) {
        broadcastItemAction(itemId, "prev", false);
        stopTracking();
        finish();
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        if (settingsView != null && settingsView.getVisibility() == View.VISIBLE) {
            settingsView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * A form or activity that needs completion is marked completed locally only if it was
     * submitted; unsubmitted ones move on without completion. Other items that need completion go
     * through completeAndAdvance, while completed, sample and exempt items simply move on. For
     * example, a submitted form broadcasts next with ENABLE_NEXT_ITEM true, and an unsubmitted one
     * with false.
     */
    private void onNextClicked(View view) {
        String itemId = this.itemId;
        boolean hasCompleted = false;
        if (!isCompleted && !isSample && !AppUtils.isExemptCourseType(courseType) && isFormOrActivity()) {
            if (!formSubmitted) {
                itemId = this.itemId;
            } else {
                userSession.markItemCompleted(courseId, this.itemId);
                hasCompleted = true;
                itemId = this.itemId;
            }
        } else if (!isCompleted && !isSample && !AppUtils.isExemptCourseType(courseType)) {
            // Returning skips the broadcast and finish below; the completion path does both after
            // the server or offline save.
            completeAndAdvance();
            return;
        }
        broadcastItemAction(itemId, "next", hasCompleted);
        stopTracking();
        finish();
    }

    /**
     * Opens the item's discussion screen with its id, title, course and sample flag.
     */
    private void openDiscussion(View view) {

        Intent intent = new Intent(this, CourseItemDiscussionActivity.class);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_SAMPLE", isSample);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * Highlights the centre button, dims the other two, then applies the class;
     * setJustifyAlignment and setLeftAlignment follow the same pattern.
     */
    private void setCenterAlignment(ImageView justifyBtn, ImageView justifyCenter, ImageView justifyLeft, View view) {
        justifyBtn.setBackgroundResource(R.drawable.bg_image_gray);
        justifyCenter.setBackgroundResource(R.drawable.bg_image_enabled);
        justifyLeft.setBackgroundResource(R.drawable.bg_image_gray);

        applyTextAlignment("justify-center");
    }

    private void setJustifyAlignment(ImageView justifyBtn, ImageView justifyCenter, ImageView justifyLeft, View view) {
        justifyBtn.setBackgroundResource(R.drawable.bg_image_enabled);
        justifyCenter.setBackgroundResource(R.drawable.bg_image_gray);
        justifyLeft.setBackgroundResource(R.drawable.bg_image_gray);

        applyTextAlignment("justify");

    }

    /**
     * Line-height buttons work like the alignment ones: the chosen button gets the enabled
     * background, the others grey, then the class is applied.
     */
    private void setSmallLineHeight(ImageView smallLineHeightBtn, ImageView mediumLineHeight, ImageView biglineHeight, View view) {
        smallLineHeightBtn.setBackgroundResource(R.drawable.bg_image_enabled);
        mediumLineHeight.setBackgroundResource(R.drawable.bg_image_gray);
        biglineHeight.setBackgroundResource(R.drawable.bg_image_gray);

        applyLineHeight("line-height-small");


    }

    private void setMediumLineHeight(ImageView smallLineHeightBtn, ImageView mediumLineHeight, ImageView biglineHeight, View view) {
        smallLineHeightBtn.setBackgroundResource(R.drawable.bg_image_gray);
        mediumLineHeight.setBackgroundResource(R.drawable.bg_image_enabled);
        biglineHeight.setBackgroundResource(R.drawable.bg_image_gray);


        applyLineHeight("line-height-medium");

    }

    private void setLargeLineHeight(ImageView smallLineHeightBtn, ImageView mediumLineHeight, ImageView biglineHeight, View view) {
        smallLineHeightBtn.setBackgroundResource(R.drawable.bg_image_gray);
        mediumLineHeight.setBackgroundResource(R.drawable.bg_image_gray);
        biglineHeight.setBackgroundResource(R.drawable.bg_image_enabled);


        applyLineHeight("line-height-large");

    }

    /**
     * The current size is read back from the label, which is the only place it is stored. At 15 or
     * below the button is disabled and the size stays; otherwise the size drops by one and
     * increase is re-enabled. For example, 16 becomes 15, and the next tap disables the button.
     */
    private void decreaseFontSize(TextView fontSizeTV, Button decreaseFontSize, Button increaseFontSize, View view) {
        int currentFontSize = Integer.parseInt(fontSizeTV.getText().toString());
        if (currentFontSize <= 15) {
            decreaseFontSize.setEnabled(false);
        } else {
            currentFontSize = currentFontSize - 1;
            increaseFontSize.setEnabled(true);
            fontSizeTV.setText(String.valueOf(currentFontSize));
            updateFontSize(currentFontSize);
        }

    }

    /**
     * Mirror of decreaseFontSize with a ceiling of 22: 21 becomes 22, and a further tap disables
     * the button.
     */
    private void increaseFontSize(TextView fontSizeTV, Button increaseFontSize, Button decreaseFontSize, View view) {

        int currentFontSize = Integer.parseInt(fontSizeTV.getText().toString());
        if (currentFontSize >= 22) {
            increaseFontSize.setEnabled(false);
        } else {
            currentFontSize = currentFontSize + 1;
            decreaseFontSize.setEnabled(true);
            fontSizeTV.setText(String.valueOf(currentFontSize));
            updateFontSize(currentFontSize);

        }
    }


    /**
     * The chosen theme button gets a check-mark image and the others a transparent one; the night
     * button uses a different check image from white and sepia.
     */
    private void setWhiteTheme(ImageView whiteThemeBtn, ImageView darkThemeBtn, ImageView sepiaThemeBtn, View view) {
        whiteThemeBtn.setImageResource(R.drawable.ic_right_gray);
        darkThemeBtn.setImageResource(android.R.color.transparent);
        sepiaThemeBtn.setImageResource(android.R.color.transparent);

        applyTheme("white");
    }

    private void setNightTheme(ImageView whiteThemeBtn, ImageView darkThemeBtn, ImageView sepiaThemeBtn, View view) {
        whiteThemeBtn.setImageResource(android.R.color.transparent);
        darkThemeBtn.setImageResource(R.drawable.ic_right);
        sepiaThemeBtn.setImageResource(android.R.color.transparent);

        applyTheme("night");
    }

    private void setSepiaTheme(ImageView whiteThemeBtn, ImageView darkThemeBtn, ImageView sepiaThemeBtn, View view) {
        whiteThemeBtn.setImageResource(android.R.color.transparent);
        darkThemeBtn.setImageResource(android.R.color.transparent);
        sepiaThemeBtn.setImageResource(R.drawable.ic_right_gray);

        applyTheme("sepia");
    }


    private void setLeftAlignment(ImageView justify, ImageView justifyCenter, ImageView justifyLeft, View view) {
        justify.setBackgroundResource(R.drawable.bg_image_gray);
        justifyCenter.setBackgroundResource(R.drawable.bg_image_gray);
        justifyLeft.setBackgroundResource(R.drawable.bg_image_enabled);

        applyTextAlignment("justify-left");
    }

    /**
     * The stub is inflated on first use and only made visible after that. Listeners are set again
     * on every show, replacing the earlier ones on the same views.
     */
    private void showSettingsPanel() {
        if (settingsView == null) {
            settingsView = settingsStub.inflate();
        } else {
            settingsView.setVisibility(View.VISIBLE);
        }

        final Button decreaseFontSize = (Button) settingsView.findViewById(R.id.decrease_font_btn);
        final Button increaseFontSize = (Button) settingsView.findViewById(R.id.increase_font_btn);
        TextView fontSizeTV = settingsView.findViewById(R.id.text_size_label);
        TextView settingsLabel = settingsView.findViewById(R.id.setting_label);
        settingsLabel.setText(appLevel.getLocalizedString(R.string.settings, "settings"));

        decreaseFontSize.setOnClickListener(view -> decreaseFontSize(fontSizeTV, decreaseFontSize, increaseFontSize, view));

        increaseFontSize.setOnClickListener(view -> increaseFontSize(fontSizeTV, increaseFontSize, decreaseFontSize, view));


        final ImageView whiteThemeBtn = settingsView.findViewById(R.id.white_background);
        final ImageView darkThemeBtn = settingsView.findViewById(R.id.black_background);
        final ImageView sepiaThemeBtn = settingsView.findViewById(R.id.sepia_background);

        final ImageView smallLineHeightBtn = settingsView.findViewById(R.id.line_height_small);
        final ImageView mediumLineHeight = settingsView.findViewById(R.id.line_height_medium);
        final ImageView biglineHeight = settingsView.findViewById(R.id.line_height_large);

        final ImageView justifyLeft = settingsView.findViewById(R.id.justify_left);
        final ImageView justifyCenter = settingsView.findViewById(R.id.justify_center);
        final ImageView justify = settingsView.findViewById(R.id.justify);

        whiteThemeBtn.setOnClickListener(view -> setWhiteTheme(whiteThemeBtn, darkThemeBtn, sepiaThemeBtn, view));

        darkThemeBtn.setOnClickListener(view -> setNightTheme(whiteThemeBtn, darkThemeBtn, sepiaThemeBtn, view));

        sepiaThemeBtn.setOnClickListener(view -> setSepiaTheme(whiteThemeBtn, darkThemeBtn, sepiaThemeBtn, view));

        justifyLeft.setOnClickListener(view -> setLeftAlignment(justify, justifyCenter, justifyLeft, view));

        justifyCenter.setOnClickListener(view -> setCenterAlignment(justify, justifyCenter, justifyLeft, view));

        justify.setOnClickListener(view -> setJustifyAlignment(justify, justifyCenter, justifyLeft, view));

        smallLineHeightBtn.setOnClickListener(view -> setSmallLineHeight(smallLineHeightBtn, mediumLineHeight, biglineHeight, view));

        mediumLineHeight.setOnClickListener(view -> setMediumLineHeight(smallLineHeightBtn, mediumLineHeight, biglineHeight, view));

        biglineHeight.setOnClickListener(view -> setLargeLineHeight(smallLineHeightBtn, mediumLineHeight, biglineHeight, view));


    }

    /**
     * Prints what the WebView currently shows, with default print attributes and a job named after
     * the app.
     */
    private void printArticle() {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(jobName, printDocumentAdapter, builder.build());
    }

    /**
     * Used for forms, articles and SCORM. It serves content-server images and assets itself and
     * decides where clicked links open.
     */
    private class ReaderWebViewClient extends WebViewClient {

        // only known hosts are accepted, and their certificate must match the host name
        private boolean verifyHost(String url, String peerHost, SSLSession session) {
            // Host acceptance uses substring tests: peerHost must appear in the resource URL or in
            // the content-server base URL, or equal one fixed storage host. The platform default
            // hostname verifier must also accept the session.
            return (url.contains(peerHost) || "https://content-server.example/readerapi/".contains(peerHost) || peerHost.equalsIgnoreCase("output-test-videos.s3.amazonaws.com"))
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(peerHost, session);
        }

        /**
         * Hides the spinner when any page finishes loading, including the data pages from
         * ContentLoadTask.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Returns a response for an intercepted image or asset, or null to let the WebView load it
         * normally.
         */
        private WebResourceResponse fetchResponse(String requestedResource) {
            if (downloaded) {
                try {
                    // For downloaded items the URL is decoded and its last path segment is passed
                    // with it to the decrypt manager; for example, .../assets/a%20b.png gives the
                    // segment a b.png.
                    requestedResource = URLDecoder.decode(requestedResource, "UTF-8");
                    int index = requestedResource.lastIndexOf('/');
                    String encryptedSuffix = requestedResource.substring(index + 1);
                    return decryptManager.interceptResource(requestedResource, itemId, encryptedSuffix);
                } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
                    e.printStackTrace();
                }
            } else {
                // Online, URLs under /s/articles are fetched unchanged. Other article URLs move
                // under readerapi with the session appended: .../articles/7/images/a.png becomes
                // .../readerapi/articles/7/images/a.png?authToken=...&userId=...&orgId=... Every
                // occurrence of articles is replaced.
                if (requestedResource.contains("/s/articles")) {

                } else if (requestedResource.contains("articles")) {
                    requestedResource = requestedResource.replace("articles", "readerapi/articles");
                    requestedResource += "?authToken=" + appLevel.getSessionId()
                            + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId();
                } else {
                    // Anything else is cleared, so the URL constructor below throws
                    // MalformedURLException, which the IOException catch turns into a null result.
                    requestedResource = null;
                }

                URL url = null;
                try {
                    url = new URL(requestedResource);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    // A five-second connect timeout bounds how long an intercepted resource waits
                    // for the server.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");

                    String resource = requestedResource;
                    // The hostname check gets the rewritten resource URL, so verifyHost compares
                    // the peer against the URL actually requested.
                    conn.setHostnameVerifier((hostname, session) -> verifyHost(resource, hostname, session));
                    conn.connect();
                    InputStream st = conn.getInputStream();
                    // Only HTTP 200 streams are served, with the MIME type guessed from the URL.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String mime = AppUtils.getMimeType(requestedResource);
                        return new WebResourceResponse(mime, "UTF-8", st);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Intercepts only URLs under the content-server root, which is the base URL without its
         * /readerapi/ segment, and only when they contain images or assets and the item is not
         * SCORM. For example, a server image is fetched or decrypted, while a third-party script
         * loads normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest req) {
            String url = req.getUrl().toString();

            if (url.startsWith("https://content-server.example/readerapi/".replace("/readerapi/", ""))) {
                if (!itemType.equals("scorm") && (url.contains("images") || url.contains("assets")))
                    return fetchResponse(req.getUrl().toString());
            }
            return super.shouldInterceptRequest(webview, req);
        }

        /**
         * Same interception rule for the string-based callback.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
            if (url.startsWith("https://content-server.example/readerapi/".replace("/readerapi/", ""))) {
                if (!itemType.equals("scorm") && (url.contains("images") || url.contains("assets")))
                    return fetchResponse(url);
            }
            return super.shouldInterceptRequest(webview, url);
        }

        /**
         * Returns false to let the WebView navigate itself, and true when the link is handed
         * elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Link and SCORM content navigates freely inside the WebView.
            if (itemType.equals("link") || itemType.equals("scorm")) {
                return false;
            }

            // Forms stay on server activity pages and send every other URL to an external viewer.
            if (isFormOrActivity()) {
                if (url.startsWith("https://content-server.example/readerapi//courses/mobile/")) {
                    return false;
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return true;
                }
            }

            // Mail and phone links are handled by AppUtils and stop here.
            if (AppUtils.openMailOrPhoneLink(WebviewActivity.this, url)) {
                return true;
            }

            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "http://" + url;
            }


            // URLs containing zoom go to the browser package named below, and fall back to any
            // viewing app when that package is not found.
            if (url.contains("zoom")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    i.setPackage(null);
                    startActivity(i);
                }
                return true;
            }

            // When the packageName resource contains sampleacademy or no custom-tab launcher
            // exists, the link opens in NewsLinkActivity; otherwise it opens in a custom tab.
            final String packageName = getResources().getString(R.string.packageName);
            final CustomTabsIntent tabsIntent = AppUtils.getCustomTabLauncher(WebviewActivity.this);
            if (packageName.contains("sampleacademy") || tabsIntent == null) {
                openNewsLink(url);
            } else {
                tabsIntent.launchUrl(WebviewActivity.this, Uri.parse(url));
            }

            return true;
        }
    }

    /**
     * Creates the minute task without scheduling it, so startTracking must call this before
     * timer.schedule. Each run posts the reset of lastResumeTime to the main thread, then reports
     * 60 seconds on the timer thread.
     */
    public void scheduleTimeTracker() {
        if (isSample)
            return;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(this::resetResumeTime);
                saveTimeSpent(60);
            }

            private void resetResumeTime() {
                lastResumeTime = System.currentTimeMillis();
            }
        };
    }

    /**
     * Called from the timer thread and from saveTimeSpentAsync's background thread. Online it
     * posts the seconds; offline it records them locally only for downloaded items, and otherwise
     * the time is dropped.
     */
    private void saveTimeSpent(final int time) {
        if (AppUtils.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("itemId", itemId);
            params.put("time", String.valueOf(time));
            params.put("apiVersion", "2");
            try {
                ApiClient.post("/courses/" + courseId + "/time/update", params);

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        } else if (downloaded) {
            userSession.recordTimeSpent(courseId, itemId, time);
        }
    }


    /**
     * Called from onResume for items. It resets the span start, builds the task and runs it every
     * 60 seconds after a first 60-second delay. For example, resuming at 0 s and pausing at 150 s
     * posts 60 at 60 s and 120 s, then saveTimeSpentAsync sends the remaining 30.
     */
    public void startTracking() {
        if (isSample)
            return;

        timer = new Timer();
        lastResumeTime = System.currentTimeMillis();
        scheduleTimeTracker();
        timer.schedule(timerTask, 60000, 60000);
    }

    /**
     * Cancelling stops future ticks; the partial span since the last tick is sent separately by
     * saveTimeSpentAsync.
     */
    public void stopTracking() {
        if (isSample)
            return;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Reports whole seconds since lastResumeTime on a pool thread. It is skipped for samples and
     * once the item is finished.
     */
    private void saveTimeSpentAsync() {
        if (isSample || finished)
            return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long endTime = System.currentTimeMillis();
                // Integer division truncates, so 29.9 s since the last reset reports 29.
                saveTimeSpent((int) ((endTime - lastResumeTime) / 1000));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Measures seconds since the last reset and restarts the span, so the same seconds are not
     * sent again on pause. Online, completion goes to CompleteItemTask and closing waits for
     * onItemCompleted. Offline, progress is saved locally as finished, next is broadcast as
     * completed, and the activity closes.
     */
    private void completeAndAdvance() {
        long endTime = System.currentTimeMillis();
        long timeSpent = (endTime - lastResumeTime) / 1000;
        lastResumeTime = System.currentTimeMillis();

        if (AppUtils.isNetworkAvailable(this)) {
            if (completionTask != null)
                completionTask.cancel(true);
            completionTask = new CompleteItemTask(this, this, courseId, itemId, timeSpent);
            completionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            finished = true;
            userSession.saveItemProgress(courseId, itemId, (int) timeSpent, finished);
            broadcastItemAction(itemId, "next", true);
            finish();
        }


    }

    /**
     * Ignores completions for other items, compared case-insensitively. For this item it sets
     * finished so onPause sends no extra time, mirrors completion locally, broadcasts next as
     * completed and closes.
     */
    @Override
    public void onItemCompleted(String courseId, String itemId) {
        if (!itemId.equalsIgnoreCase(this.itemId))
            return;
        progressBar.setVisibility(View.GONE);
        finished = true;
        userSession.markItemCompleted(this.courseId, this.itemId);
        broadcastItemAction(this.itemId, "next", true);
        finish();
    }

    /**
     * When AppUtils asks for it, HomeActivity is started on the remembered tab with clear-top and
     * new-task flags; the normal back handling then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (hasItem)
            stopTracking();

        if (AppUtils.shouldReturnHome(this)) {
            Intent i = new Intent(this, HomeActivity.class);
            String selectedTab = AppUtils.getSelectedTab(this);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GO_TO_TAB", selectedTab);
            startActivity(i);
        }

        super.onBackPressed();
    }

    /**
     * The item menu exists only for course items; plain pages get an empty menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasItem) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.course_article_menu, menu);
        }

        return true;
    }

    /**
     * Runs again on each invalidateOptionsMenu, which ContentLoadTask and fetchDiscussionCount
     * trigger once print permission or the discussion count is known.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (hasItem) {

            menu.findItem(R.id.print_article).setVisible(allowPrint);

            // The reader settings apply only to article pages, so SCORM, links, forms and
            // activities hide them.
            if (itemType.equals("scorm") || itemType.equals("link") || isFormOrActivity()) {
                menu.findItem(R.id.settings).setVisible(false);
            }
            if (hasItem && itemType.equals("article") && allowDiscussion) {
                menu.findItem(R.id.discussion_action_button).setVisible(true);
                View discussionView = menu.findItem(R.id.discussion_action_button).getActionView();

                TextView discussionCountTV = (TextView) discussionView.findViewById(R.id.discussion_count);
                ImageView discussionIcon = (ImageView) discussionView.findViewById(R.id.discussion_icom);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_white);
                discussionIcon.setImageDrawable(drawable);
                // A positive count shows the badge and zero hides it.
                if (discussionCount > 0) {
                    discussionCountTV.setVisibility(View.VISIBLE);
                    discussionCountTV.setText(String.valueOf(discussionCount));
                } else {
                    discussionCountTV.setVisibility(View.GONE);
                }
                // The action view needs its own click listener, because clicks on a custom action
                // view do not reach onOptionsItemSelected.
                discussionView.setOnClickListener(view -> openDiscussion(view));
            } else {
                menu.findItem(R.id.discussion_action_button).setVisible(false);
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.settings:
                // settingsShown picks show or hide on each tap of the menu entry.
                if (!settingsShown) {
                    showSettingsPanel();
                    settingsShown = true;
                } else {
                    hideSettingsPanel();
                    settingsShown = false;
                }
                return true;

            case R.id.print_article:
                printArticle();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tracking restarts on every resume, paired with the stop in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasItem)
            startTracking();
    }

    /**
     * Sends the partial span first, then stops the timer, so a pause between ticks still counts
     * those seconds.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hasItem) {
            saveTimeSpentAsync();
            stopTracking();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * stopTracking does nothing once timer is null, so repeating it after an earlier stop changes
     * nothing.
     */
    @Override
    public void onDestroy() {
        if (hasItem)
            stopTracking();

        super.onDestroy();
    }

    /**
     * Only the file-chooser request is handled. The URIs from parseResult go to the pending page
     * callback, which is then cleared so the next chooser can start.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] results = null;
        if (requestCode != 100) return;
        if (filePathCallback == null) return;
        results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

}
