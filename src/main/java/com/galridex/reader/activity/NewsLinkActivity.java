/*
 * Shows one web page inside a WebView, with a toolbar carrying the page title, its URL, a share
 * action and a close button. onCreate reads the TITLE extra and the intent's data URL, configures
 * the WebView, attaches the page client, the chrome client, the script bridge and the download
 * listener, and then loads the URL. NewsWebViewClient decides which navigations stay in the
 * WebView and which go to other apps, and it shows or hides the progress bar.
 * FileChooserChromeClient feeds progress values to that bar and answers page file inputs. A file
 * pick flows from onShowFileChooser, which stores the page callback and a camera file path in
 * shared fields and launches a chooser with request code 1, to onActivityResult, which turns the
 * result into URIs and hands them to that callback.
 */
package com.galridex.reader.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.AppUtils;
import app.common.ShareHelper;

public class NewsLinkActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    private ApplicationLevel appLevel;
    /**
     * Page URL taken from the launch intent's data; it is also the link shared from the menu.
     */
    private String url;

    /**
     * Pending file-input callback of the WebView, set by onShowFileChooser and answered and then
     * cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * file: URI string of the photo file the camera intent writes into, or null when no photo file
     * could be made; used when the chooser result carries no data.
     */
    private String cameraFilePath = null;

    /**
     * Serves as the WebView download listener: instead of downloading in-app, it hands the URL to
     * whatever app handles ACTION_VIEW. The user agent, disposition, MIME type and length are
     * accepted but unused, and a failure to start an app is only logged.
     */
    private void openExternalLink(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates an empty .jpg in the app's external Pictures directory for the camera to write into.
     * createTempFile adds a random part, so names look like img_<yyyyMMdd_HHmmss>_<digits>.jpg and
     * two calls in the same second do not clash.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }


    /**
     * Works like createImageFile but for video capture, with a file_ prefix and a .3gp suffix in
     * the same Pictures directory.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String imageFileName = "file_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".3gp", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }


    /**
     * Called from FileChooserChromeClient.onProgressChanged with values from 0 to 100, which
     * matches the max set in onCreate.
     */
    public void updateProgress(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    /**
     * Completes the file chooser started with request code 1: a cancel passes null to the page's
     * callback, while a success turns the returned intent into an array of URIs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1) {

                filePathCallback.onReceiveValue(null);
                return;
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                if (null == filePathCallback) {
                    return;
                }

                ClipData clipData;
                String stringData;
                // A camera app writing to EXTRA_OUTPUT may return no intent at all; the
                // NullPointerException this causes is caught and treated like an empty result.
                try {
                    clipData = intent.getClipData();
                    stringData = intent.getDataString();
                } catch (Exception e) {
                    clipData = null;
                    stringData = null;
                }

                // With no clip data and no data string, the camera option was used, so the photo
                // path saved in onShowFileChooser becomes the only result.
                if (clipData == null && stringData == null && cameraFilePath != null) {
                    results = new Uri[]{Uri.parse(cameraFilePath)};
                } else if (clipData != null) {
                    final int numSelectedFiles = clipData.getItemCount();
                    results = new Uri[numSelectedFiles];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    // Otherwise a single picked item arrives as the data string.
                    results = new Uri[]{Uri.parse(stringData)};
                }
            }
        }

        // For result codes other than cancel and OK, results stays null, so the page is told that
        // no file was chosen. The field is then cleared so the callback is answered only once.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isOfflineEnabled()) {
            // FLAG_SECURE blocks screenshots and display on non-secure screens while
            // ApplicationLevel reports offline mode as enabled.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_news_link);
        Toolbar toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBarHorizontal);
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(100);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.text_color_normal));
        Intent intent = getIntent();
        String linkT = intent.getStringExtra("TITLE");
        Uri linkUrl = intent.getData();
        // The launch intent must carry the page URL as its data; the TITLE extra becomes the
        // toolbar title and the URL becomes the subtitle.
        url = linkUrl.toString();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(linkT);
            getSupportActionBar().setSubtitle(url);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_activity);
        }

        WebSettings webSettings = webView.getSettings();
        // File access is on for the WebView, but pages loaded from file: URLs may not read other
        // files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for pages to reach the JsInterface bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Compatibility mode lets https pages load some http subresources, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode opens pages zoomed out to the screen width;
        // pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Page script can call JsInterface.goToHomePage() and JsInterface.goToLoginPage().
        webView.addJavascriptInterface(new JsNavigationBridge(), "JsInterface");
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> openExternalLink(url, userAgent, contentDisposition, mimetype, contentLength));
        webView.setWebViewClient(new NewsWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // Loading starts only after every client is attached, so the first page's start, progress
        // and navigation callbacks are all handled.
        webView.loadUrl(url);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_link, menu);
        // The share item's title is replaced with a localized string, with share as the fallback
        // key.
        menu.findItem(R.id.share).setTitle(appLevel.getLocalizedString(R.string.share,"share"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the down event, Back walks back through the WebView history and finishes the activity
        // once the history is empty; the key is consumed either way.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.share:
                // Sharing is skipped for an empty URL, but the item is still reported as handled.
                if (!url.isEmpty()) {
                    new ShareHelper().share(this, url);
                }
                return true;
            case android.R.id.home:
                //Override Slide Transitions
                onBackPressed();
                // The reverse slide animation is set right after onBackPressed so it replaces the
                // default exit transition.
                overridePendingTransition(R.anim.reverse_slide_in, R.anim.reverse_slide_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true when both storage and camera permissions are already held, or on versions
     * before Android M where runtime checks are skipped. Otherwise it asks for both with request
     * code 1 and returns false, and the caller stops there.
     */
    public boolean requestStoragePermissions() {
        //Runtime Permissions for Marshmallow
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if (!(ContextCompat.checkSelfPermission(NewsLinkActivity.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    || !(ContextCompat.checkSelfPermission(NewsLinkActivity.this, CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(NewsLinkActivity.this,
                        new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                        1);

                return false;
            }
        }
        return true;
    }


    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // A page permission request is granted in full only when WebviewActivity.isPageOrigin
            // accepts its origin against the URL currently shown; every other request is denied.
            if (!WebviewActivity.isPageOrigin(request.getOrigin(), webView.getUrl())) {
                request.deny();
                return;
            }
            request.grant(request.getResources());
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            updateProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {

            // Without the permissions, no chooser opens, the page callback is not stored and false
            // is returned; the permission dialog shows instead.
            if (requestStoragePermissions()) {

                NewsLinkActivity.this.filePathCallback = filePathCallback;

                boolean videoFlag = false;
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    for (String type : acceptType.split(", ?+")) {
                        switch (type) {
                            case "*/*":
                                videoFlag = true;
                                break;
                            case "video/*":
                                videoFlag = true;
                                break;
                        }
                    }
                }

                // An input with no accept types at all also enables video capture.
                if (fileChooserParams.getAcceptTypes().length == 0) {
                    videoFlag = true;
                }

                Intent videoCaptureIntent = null;

                // Photo capture is offered whenever a camera app resolves, whatever the accept
                // types are.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        captureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The path is stored with a file: prefix so onActivityResult can Uri.parse
                        // it directly; the camera writes its picture to this file through
                        // EXTRA_OUTPUT.
                        cameraFilePath = "file:" + photoFile.getAbsolutePath();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // If the photo file cannot be created, the photo option is dropped and no
                        // old path is left for onActivityResult.
                        cameraFilePath = null;
                        captureIntent = null;
                    }
                }

                if (videoFlag) {
                    Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (videoIntent.resolveActivity(getPackageManager()) != null) {
                        File videoFile = null;
                        try {
                            videoFile = createVideoFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (videoFile == null) {
                            // The photo path stays in place for the camera option
                        } else {
                            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(videoFile));
                            // Video capture is offered only when a recorder app resolves and its
                            // output file was created.
                            videoCaptureIntent = videoIntent;
                        }
                    } else {
                        videoCaptureIntent = null;
                    }
                }

                // The main chooser target is the system content picker for images, with multiple
                // selection allowed; the capture intents are shown beside it through
                // EXTRA_INITIAL_INTENTS.
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("image/*");
                contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                // Only non-null capture intents go into the array; for example, a created photo
                // file with no video app gives a one-element array.
                Intent[] intentArray;
                if (captureIntent != null && videoCaptureIntent != null) {
                    intentArray = new Intent[]{captureIntent, videoCaptureIntent};
                } else if (captureIntent != null) {
                    intentArray = new Intent[]{captureIntent};
                } else if (videoCaptureIntent != null) {
                    intentArray = new Intent[]{videoCaptureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                try {
                    // Request code 1 is the one onActivityResult checks for; returning true tells
                    // the WebView that its callback will be answered.
                    startActivityForResult(chooserIntent, 1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }
    }

    private class JsNavigationBridge {
        @JavascriptInterface
        public void goToHomePage() {
            Intent intent = new Intent(NewsLinkActivity.this, HomeActivity.class);
            // CLEAR_TOP brings back an existing HomeActivity and finishes the activities above it
            // in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(NewsLinkActivity.this));
            NewsLinkActivity.this.startActivity(intent);
            NewsLinkActivity.this.finish();
        }

        @JavascriptInterface
        public void goToLoginPage() {
            Intent intent = new Intent(NewsLinkActivity.this, LoginActivity.class);
            // IS_CART_READY is passed as the string false, not as a boolean.
            intent.putExtra("IS_CART_READY", "false");
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(NewsLinkActivity.this));
            NewsLinkActivity.this.startActivity(intent);
            NewsLinkActivity.this.finish();
        }

    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Schemes other than http and https, for example mailto: or tel:, are handed to
            // another app. The WebView never loads them, even when no app takes them and the
            // exception is only logged.
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Any http(s) URL containing the text zoom opens outside the WebView: first pinned
                // to one browser package, then, if that throws, with the package cleared so any
                // handler can take it.
                if (url.contains("zoom")) {
                    Intent zoomIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    zoomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    zoomIntent.setPackage("com.android.chrome");
                    try
                    {
                        startActivity(zoomIntent);
                        return true;
                    }
                    catch (Exception ex){
                        zoomIntent.setPackage(null);
                        try
                        {
                            startActivity(zoomIntent);
                            return true;
                        }
                        catch (Exception ex2){
                            ex2.printStackTrace();
                            return true;
                        }
                    }
                }
            }
            // All other http(s) links load in this same WebView, which keeps them in the back
            // history used by onKeyDown.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A short toast is shown for each load error reported through this callback.
            Toast.makeText(getApplicationContext(), getString(R.string.webview_error),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of letting it go on.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, null);
            progressBar.setVisibility(View.VISIBLE);
            // Progress restarts at 0 for each new page; onProgressChanged then raises it and
            // onPageFinished hides the bar.
            progressBar.setProgress(0);
        }
    }

}
