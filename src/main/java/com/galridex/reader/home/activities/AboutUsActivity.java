/*
 * Shows an about page in a WebView, choosing its address from the user session. With dynamic pages
 * on, the "aboutus" setting decides between a configured URL and a page on the app's domain;
 * otherwise a static page is built from the session's page key. The toolbar is set up, then
 * WebView settings and a client that drives the progress bar and routes every link. WhatsApp and
 * Telegram join links go to an external app, and the WebView returns to the about page.
 */
package com.galridex.reader.home.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

import utils.AppUtils;
import app.common.UserSession;

public class AboutUsActivity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String url;
        UserSession userSession = UserSession.getInstance(this);
        // The dynamic-pages flag decides which source supplies the address. A setting value of
        // "url" (in any case) means the page lives at the separately stored "aboutusURL".
        if (userSession.isUsingDynamicPages()) {
            if (userSession.getSetting("aboutus").equalsIgnoreCase("url")) {
                url = userSession.getSetting("aboutusURL");
            } else {
                url = "https://" + applicationLevel.getDomainName() + "/aboutus?mobile";
            }
        } else {
            // Static mode: the page key picks the folder, so a key "k1" gives
            // ".../pages/k1/aboutus.html".
            String key = userSession.getPageKey();
            url = "https://s3-ap-southeast-1.amazonaws.com/spayeestatic/pages/" + key + "/aboutus.html";
        }


       // The client below reloads this first address after handing a messaging link to another
       // app. Its own url parameter then holds the clicked link instead.
       final String  finalurl = url;


        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTitleTextView = (TextView) toolbar.findViewById(R.id.txt_title);
        String title = ApplicationLevel.getInstance().getLocalizedString(R.string.aboutus, "aboutus");
        mTitleTextView.setText(title);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_new, 0, 0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // This call also gets the localized "aboutus" title, with the larger about icon.
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.aboutus, "aboutus"), R.drawable.ic_about_us_big_new);

        // Enable Javascript
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Caching is off, so each visit fetches the page again. JavaScript runs, but file access,
        // including from file URLs, is turned off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient());

        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden and focus moved to the WebView once a page is done, so a
                // started and finished pair shows the bar only while loading.
                progressBar.setVisibility(ProgressBar.GONE);
                webView.requestFocus();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The favicon is passed on as null whatever the page supplied.
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A null URL loads nothing. The method still returns true, so the WebView does not
                // load it either.
                if (url != null) {
                    if (url.startsWith("whatsapp://")
                            || url.startsWith("tg:join") ||
                            url.startsWith("tg://join")) {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(sendIntent);
                        // After the handoff the WebView loads the about page again rather than the
                        // messaging link.
                        view = webView;
                        url =  finalurl;
                    }

                    view.loadUrl(url);
                }
                // Returning true leaves every load to the loadUrl call above, so links and
                // redirects stay inside this WebView.
                return true;
            }

        });

        // Load the initial URL
        webView.loadUrl(url);
    }
}
