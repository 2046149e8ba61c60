/*
 * Opens a full-screen WebView on the domain's page, built as https, the domain name, a slash,
 * page() and the query ?mobile, under a toolbar titled by title(). Subclasses change the screen by
 * overriding title() and page(), as ContactUsActivity does. The progress bar stays visible until a
 * page finishes loading.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

/**
 * Shows the organisation's frequently asked questions: the domain's mobile faq page, like the about-us screen.
 */
public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) toolbar.findViewById(R.id.txt_title)).setText(title(applicationLevel));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title goes into the custom txt_title view, so the action bar's own title is
            // hidden to avoid showing it twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ProgressBar progressBar = findViewById(R.id.webview_progress_bar);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished may fire again for later loads or redirects; hiding an already
                // gone bar changes nothing.
                progressBar.setVisibility(ProgressBar.GONE);
            }
        });
        // With the default page() the path is /faq, followed by the bare ?mobile query that has no
        // value.
        webView.loadUrl("https://" + applicationLevel.getDomainName() + "/" + page() + "?mobile");
    }

    protected String title(ApplicationLevel applicationLevel) {
        return applicationLevel.getLocalizedString(R.string.faqs, "faqs");
    }

    protected String page() {
        return "faq";
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() instead of default up navigation returns to whichever screen opened this one.
        finish();
        return true;
    }
}
