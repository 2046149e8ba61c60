/*
 * Shows either one image or an HTML table fragment in a zoomable WebView. The intent decides the
 * mode and what the WebView may fetch. When course extras are present, every request is answered
 * by CourseDecryptManager. For downloaded content, requests are answered from
 * EncryptedContentStore, and otherwise they go to the network. The generated HTML is loaded with a
 * base URL so relative image and style references also pass through the interceptor.
 */
package com.galridex.reader.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import app.common.EncryptedContentStore;

public class ImageZoomerActivity extends AppCompatActivity {

    /**
     * Selects the cache-backed branch of the interceptor when no course id is set.
     */
    private boolean isDownloaded;
    /**
     * Course fields are filled only when course_id is in the intent; imgBaseUrl only overrides the
     * default base URL.
     */
    String imgBaseUrl, courseId, assessmentId, coursePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the app-wide flag set on the home screen and blocks screenshots of the zoomed
        // content.
        if (ApplicationLevel.getInstance().isLoggingEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_image_zoomer);

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
        // An empty string selects image mode; any text selects table mode.
        String tableHtml = intent.getStringExtra("TABLE_HTML");
        String bookId = intent.getStringExtra("BOOK_ID_EXIST");

        if (intent.hasExtra("course_id")) {
            courseId = intent.getStringExtra("course_id");
            assessmentId = intent.getStringExtra("assessment_id");
            coursePath = intent.getStringExtra("course_path");
        }

        if (intent.hasExtra("IMG_BASE_URL")) {
            imgBaseUrl = intent.getStringExtra("IMG_BASE_URL");
        }


        WebView webView = (WebView) findViewById(R.id.image_zoomer_webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays active while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // API 21+ overload; both overloads apply the same order: course decryption, then the
            // download cache, then normal loading.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                if (courseId != null && !courseId.isEmpty()) {
                    String url = request.getUrl().toString();
                    return decryptResponse(url);
                } else if (isDownloaded) {
                    String url = request.getUrl().toString();
                    return cachedResponse(url);
                } else
                    return super.shouldInterceptRequest(view, request);
            }


            // Older overload with a string URL, kept for devices that call this version.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (courseId != null && !courseId.isEmpty()) {
                    return decryptResponse(url);
                } else if (isDownloaded) {
                    return cachedResponse(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            private WebResourceResponse decryptResponse(String url) {

                String original = url;
                // Returning null for data: URIs lets the WebView decode inline data itself.
                if (original.startsWith("data:"))
                    return null;
                original = URLDecoder.decode(original);
                // The URL is percent-decoded and its last path segment is the cache key, e.g.
                // "a/b/img%201.png" gives key "img 1.png".
                String cacheKey = original.substring(original.lastIndexOf('/') + 1);
                try {
                    return CourseDecryptManager.getInstance(courseId, coursePath).getDecryptedResponse(original, assessmentId, cacheKey);
                } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
                    e.printStackTrace();
                }
                // Reached on any crypto or I/O exception, and null makes the WebView load the URL
                // normally.
                return null;
            }

            private WebResourceResponse cachedResponse(String url) {

                String original = url;
                // Lookup uses the raw URL as the WebView requested it, without decoding.
                return EncryptedContentStore.getInstance().getCachedResponse(original);
            }

        });


        String html;

        if (tableHtml.length() > 0) {
            String cssLinks = "";
            ArrayList<String> css_filenames = intent.getStringArrayListExtra("CSS_FILE_NAMES");
            if (css_filenames != null && css_filenames.size() > 0) {
                // Downloaded books use the shared assets path, and online ones use the book's
                // styles path; names are HTML-encoded before they are placed inside href.
                if (isDownloaded) {
                    for (String cssFile : css_filenames) {
                        cssLinks += "<link rel=\"stylesheet\" href='https://reader-content.example/readerapi/assets/"
                                + TextUtils.htmlEncode(cssFile) + "'/>";
                    }

                } else {
                    for (String css_filename : css_filenames) {
                        cssLinks += "<link rel=\"stylesheet\" href='https://reader-content.example/readerapi/books/" + TextUtils.htmlEncode(String.valueOf(bookId)) + "/styles/"
                                + TextUtils.htmlEncode(css_filename) + "'/>";
                    }

                }
            }

            // initial-scale 1.5 opens the content already zoomed in.
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.5\"/"
                    + " http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n\n"
                    + cssLinks
                    + "\n\n</head><body>"
                    + tableHtml
                    + "</body></html>";

        } else
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.5\"/"
                    + " http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>"
                    + "<body><img style='display:block;margin:0 auto;' src='" + TextUtils.htmlEncode(String.valueOf(url)) + "'/></body></html>";

        // Relative references in the HTML resolve against this base, or against IMG_BASE_URL when
        // one was supplied.
        String baseUrl = "https://reader-content.example/readerapi/";
        if (imgBaseUrl != null)
            baseUrl = imgBaseUrl;
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

}
