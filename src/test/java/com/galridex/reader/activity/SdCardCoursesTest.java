/*
 * Imports package courses from an SD-card folder and opens them from it, under Robolectric with a
 * logged-in learner. card builds a folder on external storage with one subfolder per course,
 * filled by the app's DownloadUtils.downloadAndDecrypt from the backend's offline zips, and
 * returns the tree URI a folder picker would answer with. bundle opens the Library tab and the
 * package's course list. importFrom taps a course, confirms the folder question, answers the
 * ACTION_OPEN_DOCUMENT_TREE request with the folder and waits for the success or failure dialog.
 * One test imports a course, then opens both it and a course listed from the card and plays a
 * video; the other imports from a folder holding a different course.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.click;
import static com.galridex.reader.activity.ScreenTestSupport.find;
import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.common.DownloadUtils;

/** The package's SD-card courses as Meera reaches them: one imported from the card's folder, one opened from the card. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SdCardCoursesTest {

    /**
     * Starts the backend once for the class so the first login can reach it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * Logs in before each test, because card builds its download URLs from the session id that
     * login sets.
     */
    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /**
     * The card's folder as the user puts it in: a folder for each course, laid out as a course downloaded to the
     * device (here made from the stand-in's offline zips of the course's video and PDF); its tree URI, as the
     * folder picker answers.
     */
    private static Uri card(String course, String video, String pdf) {
        // Every call uses the same "CARD" folder, and mkdirs lets a second call add another course
        // beside the first.
        File folder = new File(Environment.getExternalStorageDirectory(), "CARD");
        folder.mkdirs();
        // Each course gets one video item and one PDF item, named by the ids passed in.
        String[][] items = {{"videos", video}, {"pdfs", pdf}};
        for (String[] item : items) {
            // The download URL carries the current session id as authToken, so card only works
            // after logIn.
            String url = "https://courses-api.example/readerapi/courses/" + course + "/" + item[0] + "/" + item[1] + "/download/zip?authToken="
                    + ApplicationLevel.getInstance().getSessionId();
            // Saves each item's zip at CARD/course/item.zip, the layout that the import and the
            // card's course listing read.
            DownloadUtils.downloadAndDecrypt(RuntimeEnvironment.getApplication(), url, folder + "/" + course + "/" + item[1] + ".zip", course, item[1]);
        }
        // Converts the folder into a tree URI in the form a document-tree picker returns.
        return StorageDocumentsProvider.treeUri(folder);
    }

    /** Library, the package "Data Career Bundle": its courses. */
    private static MyPackageCoursesActivity bundle() throws InterruptedException {
        // The GO_TO_TAB extra opens the home screen straight on the Library tab.
        Intent library = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, library).setup().get();
        click(home, "Data Career Bundle");
        // Tapping the package starts MyPackageCoursesActivity, which is built from the started
        // intent.
        return Robolectric.buildActivity(MyPackageCoursesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The course's row, "Import course", and the folder picker answering with the folder. */
    private static View importFrom(MyPackageCoursesActivity courses, String title, Uri folder) throws InterruptedException {
        click(courses, title);
        // Tapping a course that has not been imported first asks for the course folder in an
        // AlertDialog.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(question.getWindow().getDecorView(), "Select the course folder on the SD card") != null);
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the picker start caused by the button click is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(courses).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Delivers the folder URI as the picker's OK result, as the system would after the user
        // chose the folder.
        shadowOf(courses).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(folder));
        // Ignores the question dialog and accepts either outcome, so the failing-import test waits
        // the same way as the successful one.
        waitFor("the import's answer", () -> ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog().isShowing()
                && (find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Import successful") != null
                || find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Import failed") != null));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aCourseIsImportedFromTheCardAndTheListedOneOpensAndPlaysFromIt() throws Exception {
        // Puts Statistics on the Go's course on the card first.
        card("cstats", "t1v", "t1p");
        MyPackageCoursesActivity courses = bundle();
        // Adds the spreadsheets course to the same folder and imports Spreadsheets Offline from
        // it.
        View answer = importFrom(courses, "Spreadsheets Offline", card("csheets", "h1v", "h1p"));
        assertTrue(find(answer, "Import successful") != null && find(answer, "The course was imported") != null);

        // the imported course now opens from the card
        click(courses, "Spreadsheets Offline");
        Intent imported = shadowOf(courses).getNextStartedActivity();
        // The imported course now starts its contents screen with IS_DOWNLOADED set.
        assertTrue(imported.getBooleanExtra("IS_DOWNLOADED", false));
        CourseTocActivity2 sheets = Robolectric.buildActivity(CourseTocActivity2.class, imported).setup().get();
        waitFor("its contents from the card", () -> find(sheets.getWindow().getDecorView(), "Your first formula") != null);

        // the organisation lists Statistics on the Go: it opens from the card at once
        click(courses, "Statistics on the Go");
        Intent open = shadowOf(courses).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("IS_DOWNLOADED", false));
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, open).setup().get();
        waitFor("its contents from the card", () -> find(toc.getWindow().getDecorView(), "Averages") != null);
        // Lets a moment pass and background work finish, because rows ignore a tap within a second
        // of the previous one.
        ScreenTestSupport.look();
        click(toc, "Mean and median");
        Intent[] video = new Intent[1];
        // The one-element array lets the lambda keep the started intent, which is polled until the
        // player is started.
        waitFor("the player", () -> (video[0] = shadowOf(toc).getNextStartedActivity()) != null);
        // The video reaches the player through a content URI rather than a file or web address.
        assertEquals("content", video[0].getData().getScheme());
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, video[0]).setup().get();
        // A duration above 1900 ms fits the card's file of about 2 s, and STATE_ENDED shows that
        // it played to the end.
        waitFor("the card's 2 s file to play through", () -> player.topFragment.getPlayer() != null
                && player.topFragment.getPlayer().getDuration() > 1900
                && player.topFragment.getPlayer().getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void aFolderWithoutTheCourseIsNotImported() throws Exception {
        // The folder holds only the statistics course, so importing Spreadsheets Offline from it
        // is refused.
        View answer = importFrom(bundle(), "Spreadsheets Offline", card("cstats", "t1v", "t1p"));
        assertTrue(find(answer, "Import failed") != null && find(answer, "The selected folder is not a course folder") != null);
    }
}
