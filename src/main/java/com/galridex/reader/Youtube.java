package com.galridex.reader;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gdclive.courses.R;

import java.util.ArrayList;

/**
 * Plays one fixed embedded video in a WebView, sized to the screen. It then keeps hiding player
 * elements by injecting JavaScript after the page loads.
 */
public class Youtube extends AppCompatActivity {
    public WebView webView;
    /**
     * The handlers are created on the thread that builds the activity, so every callback runs on
     * that thread's looper. Separate handlers let onDestroy remove each kind of callback on its
     * own.
     */
    public Handler repeatHandler=new Handler();
    public Handler delayHandler=new Handler();
    public Handler setupHandler=new Handler();
    public class ShowControlsRunnable implements Runnable {
        public final WebView webView;
        public ShowControlsRunnable(WebView webView){
            this.webView=webView;
        }
        @Override
        public void run() {
            // This runs 2 s after each hide pass and sets the settings and fullscreen buttons back
            // to visible. Only the first element carrying each class is affected.
            webView.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('ytp-button ytp-settings-button')[0].style.display='inline'; " +
                    "})()");
            webView.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('ytp-fullscreen-button ytp-button')[0].style.display='inline'; " +
                    "})()");
            }
    }

   public class HideAdsRunnable implements Runnable{
        public final WebView webView;
        public HideAdsRunnable(WebView webView){
            this.webView=webView;
        }

       @Override
       public void run() {
           hideElements(webView);
          // The runnable reposts itself every 3000 ms on repeatHandler, while the first post goes
          // through delayHandler. Stopping the loop therefore needs removeCallbacks on both
          // handlers.
          repeatHandler.postDelayed(this, 3000);
       }
    }
    public Runnable setupRunnable;

    public class SetupPlayerRunnable implements Runnable{

        @Override
        public void run() {
            // All settings are applied before loadUrl so that the first load uses them. JavaScript
            // must be on for the injected javascript: URLs to run.
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:50.0) Gecko/20100101 Firefox/50.0");
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setAllowContentAccess(false);
            webView.setWebViewClient(new PlayerWebViewClient());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The renderer keeps bound priority, and the true argument waives that priority
                // while the view is not visible.
                webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
            }
            // content loading
            webView.loadUrl("https://www.youtube.com/embed/"+"VjBWJZL_eso"+"?autoplay=1");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // In portrait the player takes the full width and a third of the height. For example,
            // a 1920 px tall screen gives 640 px.
            webView.setLayoutParams(new RelativeLayout. LayoutParams(width, (height/3)));
        }
        public class PlayerWebViewClient extends WebViewClient {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks every navigation the page starts itself, so links inside
                // the player never leave the embed. The activity's own loadUrl calls are not
                // routed through here.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(webView != null)
                    view.loadData("Please try after some time.", "text/html", "UTF-8");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(webView != null) {
                    // A class string that contains spaces matches only elements carrying all of
                    // those classes.
                    hiddenClassNames.add("ytp-chrome-top-buttons");
                    hiddenClassNames.add("ytp-title");
                    hiddenClassNames.add("ytp-youtube-button ytp-button yt-uix-sessionlink");
                    hiddenClassNames.add("ytp-button ytp-endscreen-next");
                    hiddenClassNames.add("ytp-button ytp-endscreen-previous");
                    hiddenClassNames.add("ytp-show-cards-title");
                    hiddenClassNames.add("ytp-endscreen-content");
                    hiddenClassNames.add("ytp-chrome-top");
                    hiddenClassNames.add("ytp-ce-covering-overlay");
                    hiddenClassNames.add("ytp-share-button");
                    hiddenClassNames.add("ytp-watch-later-button");
                    hiddenClassNames.add("ytp-pause-overlay");
                    hiddenClassNames.add("ytp-ce-element");
                    hiddenClassNames.add("ytp-ce-channel");
                    hiddenClassNames.add("ytp-ce-channel-this");
                    hiddenClassNames.add("ytp-ce-bottom-right-quad");
                    hiddenClassNames.add("ytp-ce-size-1280");
                    // Elements are hidden once straight away. The repeating pass then starts 3 s
                    // later and catches elements the player adds afterwards.
                    hideElements(webView);
                    startHideLoop(webView);
                }
            }
        }
    }

    public ArrayList<String> hiddenClassNames=new ArrayList<>();

    public void hideElements(WebView webView){

            try {
                for(String className:hiddenClassNames){
                        // This line hides only the first match.
                        webView.loadUrl("javascript:(function() { " +
                                "document.getElementsByClassName('"+className+"')[0].style.display='none'; " +
                                "})()");
                        // This script removes every match. The loop ends because
                        // getElementsByClassName returns a live collection that shrinks as nodes
                        // are removed.
                        webView.loadUrl("javascript:(function() {  var elements = document.getElementsByClassName('"+className+"');" +
                                "    while(elements.length > 0){" +
                                "        elements[0].parentNode.removeChild(elements[0]);" +
                                "    } })()");
                    }
                delayHandler.postDelayed(new ShowControlsRunnable(webView),2000);
            } catch (Exception e) {
                Log.e("error player", e.toString());
            }


    }
    public Runnable hideAdsRunnable;
    public void startHideLoop(WebView webView){
        if(hideAdsRunnable != null) {
            delayHandler.removeCallbacks(hideAdsRunnable);
            repeatHandler.removeCallbacks(hideAdsRunnable);
        }
        hideAdsRunnable=new HideAdsRunnable(webView);
        delayHandler.postDelayed(hideAdsRunnable,3000);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Landscape gives the player the full screen. Portrait returns to a third of the height,
        // and any other orientation leaves the size unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(webView != null) {
                webView.setLayoutParams(new RelativeLayout.LayoutParams(width, (height)));
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(webView != null) {
                webView.setLayoutParams(new RelativeLayout.LayoutParams(width, (height/3)));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        webView= findViewById(R.id.youtube_player_view);
        setupRunnable=new SetupPlayerRunnable();
        setupHandler.post(setupRunnable);
    }

    @Override
    public void onDestroy() {
        // The WebView client callbacks check webView for null, so clearing it first stops their
        // work after destruction begins.
        WebView view=webView;
        webView=null;
        setupHandler.removeCallbacks(setupRunnable);
        delayHandler.removeCallbacks(hideAdsRunnable);
        delayHandler.removeCallbacksAndMessages(null);
        // the hide loop reposts itself on repeatHandler
        repeatHandler.removeCallbacks(hideAdsRunnable);
        if(view != null) {
            view.onPause();
            view.destroy();
        }
        System.out.println("ON Destrou Called");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The WebView is paused and its timers stopped before destroy, then the setup callback is
        // removed ahead of finish.
        webView.onPause();
        webView.pauseTimers();
        webView.destroy();
        webView=null;
        setupHandler.removeCallbacks(setupRunnable);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }
}
