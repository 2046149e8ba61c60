/*
 * Exercises the course contents screen and the screens it opens, under Robolectric against a
 * backend started once for the class, with a login before every test. Each test builds a screen
 * from an intent, taps rows by their visible text, and feeds the intent a screen started into the
 * next built activity, so control passes from contents to player, report, leaderboard or bookmarks
 * in the order a user would go. Shared helpers wait for text (scrolling when needed), climb from a
 * text view to the block that takes the click, and take the next started activity or service from
 * Robolectric's queues. Some tests switch accounts partway, and server state such as quiz
 * attempts, bookmarks and completions persists across tests because the backend is shared.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.click;
import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galridex.reader.activity.ScreenTestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.BookmarksActivity;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.home.activities.HomeActivity;
import com.gdclive.courses.R;
import com.google.android.exoplayer2.Player;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;
import app.common.DownloadUtils;
import app.common.UserSession;
import api.ApiResponse;

/** Course contents (CourseTocActivity2) as Meera reaches them: a tap on an item opens its player or screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CourseContentsTest {

    /**
     * Runs once before any test in the class, so every test talks to the same backend and sees
     * what earlier tests wrote to it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * Gives each test a session for the default account; tests needing another account log in
     * again on top of it, replacing this session.
     */
    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /**
     * setup() runs create, start and resume, so the screen has begun loading its contents when
     * this returns; COURSE_TYPE is fixed to "course" for every caller.
     */
    private static CourseTocActivity2 contents(String courseId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTocActivity2.class)
                .putExtra("COURSE_ID", courseId).putExtra("TITLE", title).putExtra("COURSE_TYPE", "course");
        return Robolectric.buildActivity(CourseTocActivity2.class, intent).setup().get();
    }

    /** The view showing the text, after a user's look at the screen (its background tasks answered). */
    private static View settled(Activity screen, String text) throws InterruptedException {
        // Each poll either finds the text or asks ScreenTestSupport.scroll to move the screen, so
        // rows below the visible part can still be reached before the wait gives up.
        waitFor(text, () -> find(screen.getWindow().getDecorView(), text) != null || ScreenTestSupport.scroll(screen.getWindow().getDecorView()));
        // The view is looked up again after look() instead of being kept from the poll, since rows
        // may be rebuilt while background work is answered.
        ScreenTestSupport.look();
        return find(screen.getWindow().getDecorView(), text);
    }

    /** Taps a row's title as the user does (its clickable block). */
    private static void tap(Activity screen, String text) throws InterruptedException {
        // The found view is often a bare TextView inside a row; the click listener sits on an
        // ancestor.
        View v = settled(screen, text);
        // Precondition: some ancestor below the window root must be clickable, since the root's
        // parent is not a View and the cast would fail.
        while (!v.isClickable()) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        v.performClick();
    }

    private static Intent opened(Activity screen) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent, because captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // return successive starts and a second call waits for a new one.
        waitFor("a screen to open", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aVideoItemPlaysTheStandInsFileInThePlayer() throws Exception {
        // Runs as the default account logged in by logIn.
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Welcome");
        Intent intent = opened(toc);
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The video row opens the player on an HLS playlist served under the course and item ids,
        // not on a downloaded file.
        assertTrue(intent.getData().toString(), intent.getData().getPath().endsWith("/courses/cfree/videos/i1/index.m3u8"));

        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        // A duration over 1900 ms accepts a clip of about two seconds despite rounding, and
        // STATE_ENDED shows the player reached its end rather than only preparing.
        waitFor("the stand-in's 2 s file to play through", () -> player.topFragment.getPlayer() != null
                && player.topFragment.getPlayer().getDuration() > 1900
                && player.topFragment.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        // The player shows the item's title alongside the video.
        assertTrue(find(player.getWindow().getDecorView(), "Welcome") != null);
    }

    /**
     * Asha opens SQL for Beginners from her library and taps its cheat sheet: SQL is not kept offline, so its PDF
     * goes through the system's download manager (she holds it through the bundle), then its player opens.
     */
    private static CoursePdfPlayerActivity cheatSheet() throws Exception {
        // The download manager path needs write permission; without the grant the tap would not
        // start a download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaces the default session, so the library and contents that follow are this
        // account's.
        ScreenTestSupport.logIn("asha@courses.example", "asha-pass-2");
        // GO_TO_TAB opens the home screen straight on its library tab.
        Intent library = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, library).setup().get();
        tap(home, "SQL for Beginners");
        // The home screen's started intent carries whatever extras the library row set, so the
        // contents are built exactly as the tap would open them.
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, opened(home)).setup().get();
        tap(toc, "SQL cheat sheet");
        // the system's download manager fetches the file, then tells the app it is done
        ScreenTestSupport.completeDownload();

        // The player starts only after the download completes, so this waits on the contents
        // screen, not the home screen.
        Intent pdf = opened(toc);
        assertEquals(CoursePdfPlayerActivity.class.getName(), pdf.getComponent().getClassName());
        return Robolectric.buildActivity(CoursePdfPlayerActivity.class, pdf).setup().get();
    }

    /**
     * The label reads "current / total", for example "1 / 4" on the first of four pages.
     */
    private static String pageLabel(CoursePdfPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.pageNumber)).getText().toString();
    }

    @Test
    public void aPdfItemDownloadsThenShowsItsPage() throws Exception {
        CoursePdfPlayerActivity player = cheatSheet();
        // Rendering is asynchronous, so the label is polled instead of asserted once.
        waitFor("the first page", () -> "1 / 4".equals(pageLabel(player)));
    }

    @Test
    public void aPdfPageIsBookmarkedWithItsNoteListedAmongBookmarksAndDeleted() throws Exception {
        CoursePdfPlayerActivity player = cheatSheet();
        // the player's fetch of the PDF's bookmarks answers (it sets the page's mark) before the page is bookmarked
        waitFor("the first page, its bookmarks fetched", () -> "1 / 4".equals(pageLabel(player)) && ScreenTestSupport.backgroundDone());
        // On an unmarked page the bookmark menu item opens the sheet with the notes field and an
        // Add bookmark button.
        shadowOf(player).clickMenuItem(R.id.bookmark);
        ((TextView) player.findViewById(R.id.notes_edittext)).setText("Joins are on this page");
        click(player, "Add bookmark");
        waitFor("the bookmark stored", () -> "Bookmark added".equals(ShadowToast.getTextOfLatestToast()));
        // The page mark appears only once the server has stored the bookmark.
        assertTrue(player.findViewById(R.id.bookmark_image).isShown());

        // the page bar dragged to page 3: no mark there; bookmarked with no note, then the bookmark deletes it
        SeekBar bar = player.findViewById(R.id.pdf_reader_seek_bar);
        // Progress is a zero-based page index: 2 selects the third page, shown as "3 / 4".
        bar.setProgress(2);
        // setProgress alone does not call onStopTrackingTouch, which is where the player changes
        // page, so the listener is called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor("page 3", () -> "3 / 4".equals(pageLabel(player)));
        assertTrue(!player.findViewById(R.id.bookmark_image).isShown());
        shadowOf(player).clickMenuItem(R.id.bookmark);
        // The toast for a note-less bookmark is not pinned here, so the wait counts toasts shown
        // before and after the click.
        int toasts = ShadowToast.shownToastCount();
        click(player, "Add bookmark");
        waitFor("page 3's bookmark stored", () -> ShadowToast.shownToastCount() > toasts);
        // On a page that already has a bookmark the same menu item asks to remove it instead of
        // opening the add sheet.
        shadowOf(player).clickMenuItem(R.id.bookmark);
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(delete.getWindow().getDecorView(), "Remove this bookmark?") != null);
        // The positive button confirms removal.
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("page 3's bookmark deleted", () -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!player.findViewById(R.id.bookmark_image).isShown());

        // the bookmarks' PDFs tab lists page 1's bookmark with its note; a tap opens the PDF on that page
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ((ViewPager) bookmarks.findViewById(R.id.blogs_view_pager)).setCurrentItem(1);
        // The row joins title, page number and note, so the wait also confirms the note was stored
        // with page 1's bookmark.
        View row = settled(bookmarks, "SQL cheat sheet, page 1 – Joins are on this page");
        // Page 3's bookmark was removed above, so no row for it may remain.
        assertTrue(find(bookmarks.getWindow().getDecorView(), "SQL cheat sheet, page 3") == null);
        // Assumes the found view is the list row itself, directly under the ListView.
        ListView list = (ListView) row.getParent();
        // performItemClick reaches the list's item listener with the row's position, as a tap on
        // the row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent contents = opened(bookmarks);
        // The bookmark opens the contents with the page to jump to, 1 here.
        assertEquals(1, contents.getIntExtra("GO_TO_PAGE", 0));
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, contents).setup().get();
        // the contents look for the downloaded copy under the folder the first download recorded, miss it and fetch it again
        ScreenTestSupport.completeDownload(1);
        CoursePdfPlayerActivity again = Robolectric.buildActivity(CoursePdfPlayerActivity.class, opened(toc)).setup().get();
        // The reopened player lands on page 1 and shows its mark again, read back from the server.
        waitFor("page 1 with its mark", () -> "1 / 4".equals(pageLabel(again)) && again.findViewById(R.id.bookmark_image).isShown());
    }

    /** Python Basics (kept offline) from Meera's library: its contents open with IS_ITEM_DOWNLOADABLE. */
    private static CourseTocActivity2 keptOffline() throws Exception {
        // Both permissions are granted because the offline copy is written to and read back from
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the contents' progress rings animate while the download service reports: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        // Opens the library in the default account's session, unlike cheatSheet, which logs in
        // again.
        Intent library = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, library).setup().get();
        tap(home, "Python Basics");
        return Robolectric.buildActivity(CourseTocActivity2.class, opened(home)).setup().get();
    }

    /** Runs the download service that the contents started, until its notification tells how the download ended. */
    private static Intent download(String done) throws InterruptedException {
        // The contents start DownloadService but Robolectric does not run it; its intent is taken
        // from the start queue and the service is built by hand.
        Intent[] service = new Intent[1];
        waitFor("the download service", () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as the first start
        // of the service.
        Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // contentEquals is used because getContentText returns a CharSequence; the wait ends only
        // on a notification whose text equals done exactly.
        waitFor(done, () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> done.contentEquals(shadowOf(n).getContentText())));
        // The intent is returned so callers can check its extras, such as DOWNLOAD_URL and
        // COURSE_PATH.
        return service[0];
    }

    @Test
    public void aVideoKeptOfflineIsDownloadedThenPlaysItsFile() throws Exception {
        CourseTocActivity2 toc = keptOffline();
        // On an item not yet kept offline the row's download icon opens the quality sheet.
        downloadIcon(toc, "Welcome").performClick();
        waitFor("the quality sheet", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download now") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the stand-in's sizes for 2 minutes: 4.8, 9.6 and 19.2 MB
        for (String text : new String[]{"Low", "Medium", "High", "4 MB", "9 MB", "18 MB"}) {
            // The text is passed as the assertion message, so a failure names the missing label.
            assertTrue(text, find(sheet, text) != null);
        }
        find(sheet, "Download now").performClick();
        download("Download complete");

        // Lets a second pass so the contents' debounce accepts the next tap on the same row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(toc, "Welcome");
        Intent video = opened(toc);
        // After the download the row opens the local file, flagged with IS_ITEM_DOWNLOADED.
        assertTrue(video.getBooleanExtra("IS_ITEM_DOWNLOADED", false));
        // A file: URI under the course and item folders shows the player reads the saved mp4, not
        // the stream.
        assertTrue(video.getData().toString(), video.getData().toString().startsWith("file:") && video.getData().getPath().endsWith("/cfree/i1/i1.mp4"));
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, video).setup().get();
        waitFor("the downloaded 2 s file to play through", () -> player.topFragment.getPlayer() != null
                && player.topFragment.getPlayer().getDuration() > 1900
                && player.topFragment.getPlayer().getPlaybackState() == Player.STATE_ENDED);

        // removed again: the course's last item, so its folder goes and the server no longer lists the course
        assertTrue(UserSession.getInstance(toc).getDownloadedCourseIds().contains("cfree"));
        // On a downloaded item the same icon asks whether to remove the copy instead of opening
        // the sheet.
        downloadIcon(toc, "Welcome").performClick();
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(remove.getWindow().getDecorView(), "Remove this item from this device?") != null);
        // The neutral button is the remove action in this dialog.
        remove.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor("Deleted", () -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The whole course folder under the download root must be gone, not just the item's file.
        assertTrue(!new java.io.File(DownloadUtils.getDownloadRoot(toc) + "/u-1/cfree").exists());
        // the list the server's remove answered
        assertTrue(!UserSession.getInstance(toc).getDownloadedCourseIds().contains("cfree"));
    }

    /**
     * Climbs from the title until an ancestor contains the download icon; precondition: the row
     * has one, or the climb reaches the root and the cast fails.
     */
    private static View downloadIcon(Activity toc, String item) throws InterruptedException {
        View row = settled(toc, item);
        while (row.findViewById(R.id.download_course_imageview) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.download_course_imageview);
    }

    @Test
    public void aPdfKeptOfflineComesInItsCourseZipAndGoesToTheDownloadService() throws Exception {
        CourseTocActivity2 toc = keptOffline();
        // Runs in the default account's session, since keptOffline does not log in again.
        tap(toc, "Setting up Python");
        // the item's zip is fetched and its description decrypted: the PDF may be kept, so it goes to the download service
        Intent service = download("Download complete");
        // The URL is passed as the message so a failure shows it; the download must carry an
        // authToken query parameter.
        assertTrue(service.getStringExtra("DOWNLOAD_URL"), service.getStringExtra("DOWNLOAD_URL").contains("/courses/cfree/pdfs/i2/file?authToken="));
        // The offline copy is saved under the course and item folders with a fixed file name.
        assertTrue(service.getStringExtra("COURSE_PATH"), service.getStringExtra("COURSE_PATH").endsWith("/cfree/i2/open_book.pdf"));
        // Same debounce wait as in the video download test before tapping the row again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(toc, "Setting up Python");
        CoursePdfPlayerActivity pdf = Robolectric.buildActivity(CoursePdfPlayerActivity.class, opened(toc)).setup().get();
        // The page label shows the offline copy opened and rendered.
        waitFor("its first page", () -> "1 / 4".equals(pageLabel(pdf)));
    }

    @Test
    public void eachItemTypeOpensItsScreenAndOthersSayTheyCannotOpen() throws Exception {
        // Runs in the default account's session.
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "What is a program?");
        Intent article = opened(toc);
        assertEquals(WebviewActivity.class.getName(), article.getComponent().getClassName());
        // Articles open the web view with ITEM_TYPE "article".
        assertEquals("article", article.getStringExtra("ITEM_TYPE"));

        // Tapped before the quiz and the later items, whose rows are then found by their titles.
        tap(toc, "Practice");
        // Meera has taken the quiz: she starts it again from the contents' question
        choose(toc, "Quiz: basics", AlertDialog.BUTTON_NEGATIVE);
        // Starting again goes to the instructions screen, not the player.
        assertEquals(AssessmentInstructionActivity.class.getName(), opened(toc).getComponent().getClassName());
        tap(toc, "Cheat sheet");
        Intent file = opened(toc);
        // File items open the downloader screen keyed by ITEM_ID.
        assertEquals(CourseFileDownloaderActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("i5", file.getStringExtra("ITEM_ID"));
        tap(toc, "Interactive loops");
        Intent scorm = opened(toc);
        assertEquals(ScormActivity.class.getName(), scorm.getComponent().getClassName());
        // SCORM items open a rendered index.html under the course and item ids.
        assertTrue(scorm.getStringExtra("URL").contains("/courses/cfree/scorms/i7/render/index.html"));
        // the player hands the session to the course's host, over https alone
        Robolectric.buildActivity(ScormActivity.class, scorm).setup();
        // The cookie checks use the host taken from the URL the screen was given.
        String host = android.net.Uri.parse(scorm.getStringExtra("URL")).getHost();
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("https://" + host + "/").contains("authToken="));
        // String.valueOf turns the null that getCookie returns when no cookie is set into "null",
        // so the check cannot throw.
        assertFalse(String.valueOf(android.webkit.CookieManager.getInstance().getCookie("http://" + host + "/")).contains("authToken="));

        tap(toc, "Python in 100 seconds");
        Intent youtube = opened(toc);
        assertEquals(YouTubePlayerActivity2.class.getName(), youtube.getComponent().getClassName());
        // YouTube items pass only the video id to their player.
        assertEquals("Ab3dEf6hIj0", youtube.getStringExtra("VIDEO_ID"));
        // Built only to check the player sets up from this intent without throwing.
        Robolectric.buildActivity(YouTubePlayerActivity2.class, youtube).setup();

        tap(toc, "Introduce yourself");
        // Unsupported item types show a toast instead of opening anything.
        waitFor("the code's message", () -> "This item cannot be opened in the app.".equals(ShadowToast.getTextOfLatestToast()));
        // The queue stays empty, so the toast was not followed by a screen.
        assertEquals(null, shadowOf(toc).getNextStartedActivity());
    }

    /** Taps a taken test and answers the contents' question (start again or view the report). */
    private static void choose(Activity toc, String test, int button) throws InterruptedException {
        // The taken test's row asks a question first instead of opening a screen.
        tap(toc, test);
        // The dialog is built asynchronously, so the wait requires it to be showing, not just
        // created.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void aTakenTestShowsItsReportWhoseLeaderboardRanksLearners() throws Exception {
        // Runs in the default account's session.
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        // The positive button views the report; the negative one starts the test again.
        choose(toc, "Quiz: basics", AlertDialog.BUTTON_POSITIVE);
        Intent open = opened(toc);
        assertEquals(CourseAssessmentAnalyticsActivity.class.getName(), open.getComponent().getClassName());
        CourseAssessmentAnalyticsActivity report = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, open).setup().get();
        // The marks read "7.0/10.00", the score over the maximum.
        waitFor("the marks", () -> find(report.getWindow().getDecorView(), "7.0/10.00") != null);
        for (String text : new String[]{"Outstanding", "Next", "Retake test", "View solutions"}) {
            // find returning null here would fail with a NullPointerException rather than an
            // assertion message.
            assertTrue(text, find(report.getWindow().getDecorView(), text).isShown());
        }
        // Ravi's attempts (the player's tests) may count among the learners
        assertTrue(((TextView) report.findViewById(R.id.leader_board_text)).getText().toString().startsWith("Rank 2 of "));
        report.findViewById(R.id.leader_board_card).performClick();
        Intent board = opened(report);
        // The report passes its rank to the leaderboard as a string.
        assertEquals("2", board.getStringExtra("rank"));
        LeaderBoardActivity leaders = Robolectric.buildActivity(LeaderBoardActivity.class, board).setup().get();
        // The top score of 9.00 appears once the leaderboard's request has been answered.
        waitFor("the ranks", () -> find(leaders.getWindow().getDecorView(), "9.00") != null);
        // The 7.00 row matches the report's 7.0 shown above.
        assertTrue(find(leaders.getWindow().getDecorView(), "Asha") != null && find(leaders.getWindow().getDecorView(), "7.00") != null);
        // Next (a second after the tap on the quiz, which the contents' debounce needs): the contents open the item after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Next is pressed on the report, but the contents screen opens the following item.
        report.findViewById(R.id.next_item_label).performClick();
        // The start is queued on the contents screen, so it is read from there; i5 is the item
        // after the quiz.
        assertEquals("i5", opened(toc).getStringExtra("ITEM_ID"));
    }

    @Test
    public void aReportThatComesInWhileTheScreenIsAwayShowsOnReturn() throws Exception {
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        choose(toc, "Quiz: basics", AlertDialog.BUTTON_POSITIVE);
        // the report's request is held until the learner has left the screen
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask's work is queued in the list instead of run, so the report's request
        // cannot answer before the screen stops.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<CourseAssessmentAnalyticsActivity> report = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, opened(toc)).setup();
        // Pauses and stops the report, as leaving the screen would.
        report.pause().stop();
        // Runs the held requests while the screen is stopped, then idles the main looper so their
        // results are delivered in that state.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // On return the marks must appear, so a result delivered while stopped is not lost.
        report.start().resume();
        waitFor("the marks", () -> find(report.get().getWindow().getDecorView(), "7.0/10.00") != null);
    }

    /** Ravi's attempt of the quiz with the first answer wrong and the others left. */
    private static void attemptAsRavi() throws Exception {
        // Leaves this account logged in afterward, so later screens in the calling test run as
        // this learner.
        ScreenTestSupport.logIn("ravi@learners.example", "ravi-pass-3");
        ApiClient.post("courses/cfree/assessments/i4/start", new HashMap<>());
        HashMap<String, String> answers = new HashMap<>();
        // The answers map each question id to a list of chosen option indexes as strings; only q1
        // is answered, with option "0".
        answers.put("answers", "{\"q1\": [\"0\"]}");
        // Submitting after start records an attempt with q1 wrong and the other questions skipped.
        ApiClient.post("courses/cfree/assessments/i4/submit", answers);
    }

    @Test
    public void aQuizIsTakenInThePlayerAndSubmittedToItsReport() throws Exception {
        // Ravi takes it (an attempt counts in the quiz's assessment, whose reports other tests read as Meera's)
        ScreenTestSupport.logIn("ravi@learners.example", "ravi-pass-3");
        // The contents are built after the login above, so they belong to the account that takes
        // the quiz.
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        tap(toc, "Quiz: basics");
        // after the solutions test's attempt the contents ask first (Start test or View report)
        waitFor("the instructions or the question", () -> shadowOf(toc).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With no screen queued the question was asked; the negative button starts the test again.
        if (shadowOf(toc).peekNextStartedActivity() == null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        Activity instructions = Robolectric.buildActivity(AssessmentInstructionActivity.class, opened(toc)).setup().get();
        click(instructions, "Start test");
        // Each tap opens the next screen from the intent the previous one started.
        Activity player = Robolectric.buildActivity(AssessmentPlayerActivity2.class, opened(instructions)).setup().get();
        // Picks the option "def" for the first question.
        click(player, "def");
        // with the organisation's bookmark support the question is kept among the learner's bookmarks
        click(player, "Bookmark");
        waitFor("the bookmark", () -> find(player.getWindow().getDecorView(), "Remove bookmark") != null);
        // The bookmark is checked on the server through the API, not only by the button's label.
        assertTrue(ApiClient.getWhenLoggedIn("bookmark/question/getAll", new HashMap<>(), true).getBody().contains("Which keyword defines a function?"));
        click(player, "Next");
        // Answers the second question with "2".
        click(player, "2");
        // the panel opens the third question, which stays unanswered
        click(player, "Questions");
        click(player, "3");
        waitFor("the third question", () -> find(player.getWindow().getDecorView(), "Which type is immutable?") != null);
        click(player, "Questions");
        // Submits with the third question skipped.
        click(player, "Submit");
        Intent report = opened(player);
        assertEquals(CourseAssessmentAnalyticsActivity.class.getName(), report.getComponent().getClassName());
        // The report is keyed by the assessment id, i4 here.
        assertEquals("i4", report.getStringExtra("ASSESSMENT_id"));
        Activity shown = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, report).setup().get();
        // Scored 1.0 of 3: "def" right, "2" wrong, the third skipped, so each of the three counts
        // below is 1.
        waitFor("the marks", () -> find(shown.getWindow().getDecorView(), "1.0/3.00") != null);
        for (int id : new int[]{R.id.correct_questions_label, R.id.incorrect_questions_label, R.id.skipped_questions_label}) {
            assertEquals("1", ((TextView) shown.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void viewSolutionsShowsEachRightAnswerBesideTheOneGiven() throws Exception {
        // Leaves that account logged in, so the report and solutions below are for its attempt.
        attemptAsRavi();
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        choose(toc, "Quiz: basics", AlertDialog.BUTTON_POSITIVE);
        Activity report = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, opened(toc)).setup().get();
        click(report, "View solutions");
        Activity player = Robolectric.buildActivity(AssessmentPlayerActivity2.class, opened(report)).setup().get();
        // Each solution page shows the right answer above the one given, here "def" against
        // "func".
        waitFor("the right answer and Ravi's", () -> find(player.getWindow().getDecorView(), "Right answer: def\nYour answer: func") != null);
        click(player, "Next");
        // A skipped question shows "Not answered" as its answer.
        waitFor("the one left", () -> find(player.getWindow().getDecorView(), "Right answer: 3\nYour answer: Not answered") != null);
        // the panel's legend of a reviewed test, and nothing to submit
        click(player, "Questions");
        waitFor("the legend", () -> find(player.getWindow().getDecorView(), "Incorrect") != null);
        // A reviewed test has nothing to submit, so the Submit label must be absent.
        assertEquals(null, find(player.getWindow().getDecorView(), "Submit"));
    }

    @Test
    public void anArticleIsMarkedCompleteByItsNextButton() throws Exception {
        // Runs in the default account's session.
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "What is a program?");
        WebviewActivity article = Robolectric.buildActivity(WebviewActivity.class, opened(toc)).setup().get();
        // Next on an article marks it complete and closes the screen.
        article.findViewById(R.id.next_item_label).performClick();
        // Waits for the screen to start finishing, which happens once the completion is handled.
        waitFor("the article to close as done", article::isFinishing);
        ApiResponse report = ApiClient.getApi("courses/cfree/report/get", new HashMap<>());
        // The report lists the course items with their completion flags in course order.
        JSONArray items = new JSONObject(report.getBody()).getJSONArray("courseItems");
        // after the seed's items (Meera has taken the quiz, i4)
        assertEquals("i3", items.getJSONObject(3).getString("id"));
        // The whole body is the failure message so a wrong list can be read.
        assertTrue(report.getBody(), items.getJSONObject(3).getBoolean("completed"));
    }

    @Test
    public void lockedAndScheduledItemsStayLockedWithTheirMessage() throws Exception {
        // Asha holds the bundle: its courses open in order, and SQL's items a week after she started
        ScreenTestSupport.logIn("asha@courses.example", "asha-pass-2");
        // The data course's notes are locked until earlier items are done.
        tap(contents("c-data", "Data Analysis with Pandas"), "Course notes");
        waitFor("the lock message", () -> "Complete the earlier items to unlock this one.".equals(ShadowToast.getTextOfLatestToast()));
        CourseTocActivity2 sql = contents("c-sql", "SQL for Beginners");
        // The SQL item opens only after a scheduled date, which the toast names.
        tap(sql, "JOIN");
        waitFor("the date it opens", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This item will be available from "));
        // Neither locked nor scheduled items start a screen.
        assertEquals(null, shadowOf(sql).getNextStartedActivity());
    }

    @Test
    public void anExpiredCourseSaysSo() throws Exception {
        // Runs in the default account's session; building the contents alone is enough to show the
        // expiry toast.
        contents("c-sql", "SQL for Beginners");
        waitFor("the expiry message", () -> "This course has expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anExpiredCourseSaysSoAfterTheSessionTimedOut() throws Exception {
        // the server no longer knows the session's token: the app logs in again and asks again
        ApplicationLevel.getInstance().setSessionToken("timed-out");
        // The same expiry toast must appear once the app has logged in again after the rejected
        // token.
        contents("c-sql", "SQL for Beginners");
        waitFor("the expiry message", () -> "This course has expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLiveStreamClassOpensItsRoomAndJoinPlaysTheStream() throws Exception {
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        // Live classes open their own room screen before any stream.
        tap(toc, "Live coding: loops");
        Intent intent = opened(toc);
        assertEquals(LiveClassActivity.class.getName(), intent.getComponent().getClassName());
        LiveClassActivity room = Robolectric.buildActivity(LiveClassActivity.class, intent).setup().get();
        // The room shows the class title.
        assertEquals("Live coding: loops", ((TextView) room.findViewById(R.id.live_title)).getText().toString());
        android.widget.Button join = room.findViewById(R.id.live_join_button);
        // The join button is visible, so the class can be joined now.
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals("Join now", join.getText().toString());
        join.performClick();
        Intent player = opened(room);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Join plays the class's HLS stream in the same player used for videos.
        assertTrue(player.getDataString(), player.getData().getPath().endsWith("/courses/cfree/liveclasses/i12/index.m3u8"));
    }

    @Test
    public void aYouTubeLiveClassOpensTheStreamWithItsCourseChat() throws Exception {
        CourseTocActivity2 toc = contents("cfree", "Python Basics");
        tap(toc, "Practice");
        tap(toc, "Python on YouTube Live");
        Intent intent = opened(toc);
        assertEquals(YtLiveActivity.class.getName(), intent.getComponent().getClassName());
        // The YouTube live item passes its video id to the live screen.
        assertEquals("PyLive00001", intent.getStringExtra("VIDEO_ID"));
        YtLiveActivity live = Robolectric.buildActivity(YtLiveActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_chat_container).getVisibility());
        // The chat container holds a chat fragment for the course alongside the stream.
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.live_chat_container) instanceof app.library.ChatFragment);
    }
}
