/*
 * Plays one YouTube video in a WebView. onCreate fills the title and description, normalises
 * VIDEO_ID with videoId, builds the embed address with embedUrl and startSeconds, and loads it.
 * The lifecycle methods pause, resume and destroy the WebView along with the activity; subclasses
 * change the start point or add views below.
 */
package com.galridex.reader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

/**
 * Plays a course's YouTube video in YouTube's embedded player, with the item's title and
 * description below it. VIDEO_ID may be the id itself or any YouTube link.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    protected WebView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_youtube_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("ITEM_TITLE"));
        }
        ((TextView) findViewById(R.id.youtube_title)).setText(getIntent().getStringExtra("ITEM_TITLE"));
        ((TextView) findViewById(R.id.youtube_description)).setText(getIntent().getStringExtra("ITEM_DESCRIPTION"));
        playerView = findViewById(R.id.youtube_webview);
        WebSettings settings = playerView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Together with autoplay=1 in the address, this lets playback begin without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        playerView.setWebChromeClient(new WebChromeClient());
        playerView.loadUrl(embedUrl(videoId(getIntent().getStringExtra("VIDEO_ID")), startSeconds()));
    }

    /** Where playback starts, in seconds. */
    protected long startSeconds() {
        // Zero leaves the start parameter out of the embed address; subclasses override this.
        return 0;
    }

    /** The video id of a YouTube link (youtu.be/ID, watch?v=ID, /embed/ID, /live/ID), or the text itself. */
    static String videoId(String value) {
        if (value == null) return "";
        // Text without a slash is taken as a bare id and trimmed, so " abc123 " gives "abc123".
        if (!value.contains("/")) return value.trim();
        Uri uri = Uri.parse(value.trim());
        String v = uri.getQueryParameter("v");
        if (v != null && !v.isEmpty()) return v;
        String last = uri.getLastPathSegment();
        return last == null ? "" : last;
    }

    static String embedUrl(String videoId, long startSeconds) {
        String url = "https://www.youtube.com/embed/" + Uri.encode(videoId) + "?autoplay=1&rel=0";
        // The start offset is added only when positive, so 90 gives "...&rel=0&start=90".
        return startSeconds > 0 ? url + "&start=" + startSeconds : url;
    }

    @Override
    protected void onPause() {
        // Pauses the WebView's processing while the activity is not in front; onResume resumes it.
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away.
        playerView.destroy();
        super.onDestroy();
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
