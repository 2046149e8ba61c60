package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.gdclive.courses.R;

/** A YouTube live stream of a course; with IS_LIVE_CHAT the stream's live chat shows below it. */
public class YtLiveActivity extends YouTubePlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView chat = findViewById(R.id.live_chat_webview);
        if (getIntent().getBooleanExtra("IS_LIVE_CHAT", false)) {
            chat.getSettings().setJavaScriptEnabled(true);
            chat.setVisibility(View.VISIBLE);
            chat.loadUrl(chatUrl(videoId(getIntent().getStringExtra("VIDEO_ID")), getPackageName()));
        }
    }

    static String chatUrl(String videoId, String embedDomain) {
        return "https://www.youtube.com/live_chat?v=" + videoId + "&embed_domain=" + embedDomain;
    }
}
