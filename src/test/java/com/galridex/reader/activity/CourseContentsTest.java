package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Course contents (CourseTocActivity2) as Meera reaches them: a tap on an item opens its player or screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CourseContentsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    private static CourseTocActivity2 contents(String courseId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2.class)
                .putExtra("COURSE_ID", courseId).putExtra("TITLE", title).putExtra("COURSE_TYPE", "course");
        return Robolectric.buildActivity(CourseTocActivity2.class, intent).setup().get();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the lists on the screen down a little, as a user looking for a row further down does. */
    private static boolean scroll(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, 200);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /** Taps a row's title as the user does (its clickable block), a few seconds after the screen or an earlier tap. */
    private static void tap(Activity screen, String text) throws InterruptedException {
        waitFor(text, () -> find(screen.getWindow().getDecorView(), text) != null || scroll(screen.getWindow().getDecorView()));
        for (int i = 0; i < 12; i++) {
            // the contents' background loads settle before the tap, as a user's look at the screen lets them
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        View v = find(screen.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        v.performClick();
    }

    private static Intent opened(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aVideoItemPlaysTheStandInsFileInThePlayer() throws Exception {
        CourseTocActivity2 toc = contents("c-free", "Python Basics");
        tap(toc, "Welcome");
        Intent intent = opened(toc);
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getData().toString(), intent.getData().getPath().endsWith("/courses/c-free/videos/i1/index.m3u8"));

        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        waitFor("the stand-in's 2 s file to play through", () -> player.topFragment.getPlayer() != null
                && player.topFragment.getPlayer().getDuration() > 1900
                && player.topFragment.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertTrue(find(player.getWindow().getDecorView(), "Welcome") != null);
    }

    @Test
    public void eachItemTypeOpensItsScreenAndOthersSayTheyCannotOpen() throws Exception {
        CourseTocActivity2 toc = contents("c-free", "Python Basics");
        tap(toc, "What is a program?");
        Intent article = opened(toc);
        assertEquals(WebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("article", article.getStringExtra("ITEM_TYPE"));

        tap(toc, "Practice");
        tap(toc, "Quiz: basics");
        assertEquals(AssessmentInstructionActivity.class.getName(), opened(toc).getComponent().getClassName());
        tap(toc, "Cheat sheet");
        Intent file = opened(toc);
        assertEquals(CourseFileDownloaderActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("i5", file.getStringExtra("ITEM_ID"));
        tap(toc, "Interactive loops");
        Intent scorm = opened(toc);
        assertEquals(ScormActivity.class.getName(), scorm.getComponent().getClassName());
        assertTrue(scorm.getStringExtra("URL").contains("/courses/c-free/scorms/i7/render/index.html"));

        tap(toc, "Introduce yourself");
        waitFor("the code's message", () -> "This item cannot be opened in the app.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(toc).getNextStartedActivity());
    }

    @Test
    public void anExpiredCourseSaysSo() throws Exception {
        contents("c-sql", "SQL for Beginners");
        waitFor("the expiry message", () -> "This course has expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLiveStreamClassOpensItsRoomAndJoinPlaysTheStream() throws Exception {
        CourseTocActivity2 toc = contents("c-free", "Python Basics");
        tap(toc, "Practice");
        tap(toc, "Live coding: loops");
        Intent intent = opened(toc);
        assertEquals(LiveClassActivity.class.getName(), intent.getComponent().getClassName());
        LiveClassActivity room = Robolectric.buildActivity(LiveClassActivity.class, intent).setup().get();
        assertEquals("Live coding: loops", ((TextView) room.findViewById(R.id.live_title)).getText().toString());
        android.widget.Button join = room.findViewById(R.id.live_join_button);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals("Join now", join.getText().toString());
        join.performClick();
        Intent player = opened(room);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getDataString(), player.getData().getPath().endsWith("/courses/c-free/liveclasses/i12/index.m3u8"));
    }

    @Test
    public void aYouTubeLiveClassOpensTheStreamWithItsCourseChat() throws Exception {
        CourseTocActivity2 toc = contents("c-free", "Python Basics");
        tap(toc, "Practice");
        tap(toc, "Python on YouTube Live");
        Intent intent = opened(toc);
        assertEquals(YtLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PyLive00001", intent.getStringExtra("VIDEO_ID"));
        YtLiveActivity live = Robolectric.buildActivity(YtLiveActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_chat_container).getVisibility());
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.live_chat_container) instanceof app.library.ChatFragment);
    }
}
