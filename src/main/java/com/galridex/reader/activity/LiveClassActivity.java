/*
 * Shows one of three states of a live class, chosen once in onCreate from intent extras: ended,
 * live or upcoming. The upcoming state runs a one-second CountDownTimer that rewrites the
 * countdown and reveals the join button at zero; onDestroy cancels it. Joining uses the in-app
 * player when the URL's path ends in .m3u8 and the system browser otherwise. The views and most
 * methods are protected and open to subclasses.
 */
package com.galridex.reader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gdclive.courses.R;

import java.util.Locale;

/**
 * A live class of a course. Before it starts: the teacher's message and a countdown; once live:
 * "Join now" opens the stream (an HLS address plays in the app's player, anything else in the
 * browser); after it ended: the closing message and, when a recording is offered, "Watch
 * recording".
 */
public class LiveClassActivity extends AppCompatActivity {

    protected TextView statusText;
    protected TextView countdownText;
    protected Button joinButton;
    private CountDownTimer countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity_live_class);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
        }
        ((TextView) findViewById(R.id.live_title)).setText(getIntent().getStringExtra("ITEM_TITLE"));
        statusText = findViewById(R.id.live_status_text);
        countdownText = findViewById(R.id.live_countdown_text);
        joinButton = findViewById(R.id.live_join_button);
        showState();
    }

    /** Seconds until the class starts; callers pass it as a long or an int. */
    protected long secondsTillLive() {
        // get reads the raw extra, so both a long and an int work; any other type, or no extra at
        // all, gives 0, which counts as already started.
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get("TIME_TO_LIVE");
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    protected void showState() {
        Intent intent = getIntent();
        // Ended outranks every other extra, so IS_LIVE and TIME_TO_LIVE are ignored in this
        // branch.
        if (intent.getBooleanExtra("IS_STREAM_ENDED", false)) {
            statusText.setText(intent.getStringExtra("POST_LIVE_MESSAGE"));
            countdownText.setVisibility(View.GONE);
            // Either of two flags offers a recording, which plays the same URL in the app player,
            // without the .m3u8 check that join makes.
            boolean recording = intent.getBooleanExtra("SHOW_RECORDING", false)
                    || intent.getBooleanExtra("SHOW_RECORDING2", false);
            String url = intent.getStringExtra("URL");
            if (recording && url != null && !url.isEmpty()) {
                joinButton.setText(R.string.watch_recording);
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setOnClickListener(v -> playInApp(url));
            } else {
                joinButton.setVisibility(View.GONE);
            }
            return;
        }
        joinButton.setText(R.string.join_now);
        joinButton.setOnClickListener(v -> join());
        long seconds = secondsTillLive();
        // A class flagged live, or one whose start is 0 or fewer seconds away, shows the join
        // button at once with no countdown.
        if (intent.getBooleanExtra("IS_LIVE", false) || seconds <= 0) {
            statusText.setText(intent.getStringExtra("PRE_LIVE_MESSAGE"));
            countdownText.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            return;
        }
        statusText.setText(intent.getStringExtra("PRE_LIVE_MESSAGE"));
        joinButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(formatCountdown(seconds));
        // The timer runs for the whole wait, so 90 seconds gives 90000 ms; onFinish reveals the
        // join button but leaves the status text as it is.
        countdown = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops part seconds, so 4999 ms left shows as 4.
                countdownText.setText(formatCountdown(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /** "Starts in 01:02:03", or with days "Starts in 2d 01:02:03". */
    static String formatCountdown(long seconds) {
        // For 180123 seconds: 2 days, with 7323 left over, which is 2 h 2 min 3 s, giving "Starts
        // in 2d 02:02:03"; Locale.US keeps the digits ASCII on any device.
        long days = seconds / 86400;
        long rest = seconds % 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", rest / 3600, (rest % 3600) / 60, rest % 60);
        return days > 0 ? "Starts in " + days + "d " + time : "Starts in " + time;
    }

    /** Opens the class's stream. */
    protected void join() {
        String url = getIntent().getStringExtra("URL");
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the path is checked, so a query string after ".m3u8" still counts as HLS.
        if (Uri.parse(url).getPath() != null && Uri.parse(url).getPath().endsWith(".m3u8")) {
            playInApp(url);
        } else {
            openInBrowser(url);
        }
    }

    protected void playInApp(String url) {
        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("COURSE_ID", getIntent().getStringExtra("COURSE_ID"));
        intent.putExtra("COURSE_TYPE", getIntent().getStringExtra("COURSE_TYPE"));
        intent.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
        intent.putExtra("ITEM_TITLE", getIntent().getStringExtra("ITEM_TITLE"));
        // These extras set the player up for a live session: the literal "disable" as the index,
        // no discussion and an empty description.
        intent.putExtra("INDEX", "disable");
        intent.putExtra("ALLOW_DISCUSSION", false);
        intent.putExtra("ITEM_DESCRIPTION", "");
        intent.putExtra("is_live_session", true);
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);
    }

    protected void openInBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.somethingwentwrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // countdown is set only in the upcoming state; cancelling it stops ticks from updating
        // views after the screen is destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and onDestroy then stops any running countdown.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
