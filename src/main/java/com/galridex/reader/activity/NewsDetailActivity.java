package com.galridex.reader.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;

import app.data.BlogItemStore;
import app.library.NewsListFragment;

/**
 * Shows a news or blog post: the "ITEM" passed in (its title, date and text), or, when only a
 * "blog_id" is known (from a notification or a link), the post's page on the organisation's site.
 */
public class NewsDetailActivity extends AppCompatActivity {

    private RSSItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        item = (RSSItem) getIntent().getSerializableExtra("ITEM");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = toolbar.findViewById(R.id.txt_title);
        title.setText(item != null ? item.getTitle() : appLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ProgressBar progressBar = findViewById(R.id.webview_progress_bar);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(ProgressBar.GONE);
            }
        });
        if (item != null) {
            String html = "<h3>" + item.getTitle() + "</h3><p><small>" + (item.getPubdate() == null ? "" : item.getPubdate())
                    + "</small></p>" + (item.getDescription() == null ? "" : item.getDescription());
            webView.loadDataWithBaseURL("https://" + appLevel.getDomainName(), html, "text/html", "UTF-8", null);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://" + appLevel.getDomainName() + "/blog/" + getIntent().getStringExtra("blog_id") + "?mobile");
        }
    }

    /** A post shown from its item can be marked as a favourite (the blog screen's favourites tab). */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (item != null) {
            menu.add(Menu.NONE, R.id.favourite, Menu.NONE, favouriteTitle()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.favourite) {
            BlogItemStore.toggle(this, item);
            NewsListFragment.refreshPending = true;
            menuItem.setTitle(favouriteTitle());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private String favouriteTitle() {
        boolean favourite = BlogItemStore.isFavourite(this, item);
        return ApplicationLevel.getInstance().getLocalizedString(favourite ? R.string.remove_favourite : R.string.add_favourite,
                favourite ? "remove_favourite" : "add_favourite");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
