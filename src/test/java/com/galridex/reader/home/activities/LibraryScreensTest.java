/*
 * Walks the library tab and the screens it leads to under Robolectric, against a backend started
 * once for the class, with the default user logged in before each test. Tests reach items by their
 * visible text through click(), which waits for the text to appear and then climbs to the nearest
 * clickable ancestor. Started activities are captured as intents and then built by hand, to carry
 * each journey on into readers, reports, the wallet and package lists. Downloads are finished
 * through the support class, and readers are checked through a PDF view's page count or the HTML
 * last loaded into the reader's web view.
 */
package com.galridex.reader.home.activities;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galridex.reader.activity.ScreenTestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.activity.MyPackageCoursesActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.services.MyFirebaseMessagingService;
import com.galridex.reader.activity.ScreenTestSupport;
import com.gdclive.courses.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** My library (home's library tab) as Meera reaches it: her courses, books and assessments, by clicks. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LibraryScreensTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    private static void click(Activity screen, String text) throws InterruptedException {
        waitFor(text, () -> find(screen.getWindow().getDecorView(), text) != null);
        View v = find(screen.getWindow().getDecorView(), text);
        // Text views inside rows are often not clickable themselves, so the loop walks up the
        // parent chain to the first view that is; it relies on such an ancestor existing.
        while (!v.isClickable()) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        v.performClick();
    }

    @Test
    public void theLibraryListsCoursesBooksAndAssessmentsAndACourseOpensItsContents() throws Exception {
        // LIBRARY makes home open directly on the library tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View screen = home.getWindow().getDecorView();
        TabLayout tabs = home.findViewById(R.id.tabs);

        // An expired course is listed with the others, so its title showing up means the list has
        // loaded.
        waitFor("the expired course beside the others", () -> find(screen, "SQL for Beginners") != null);
        click(home, "Python Basics");
        Intent contents = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseTocActivity2.class.getName(), contents.getComponent().getClassName());
        // The course's id, cfree, is handed to the contents screen under COURSE_ID.
        assertEquals("cfree", contents.getStringExtra("COURSE_ID"));

        click(home, "All eBooks");
        waitFor("the book", () -> find(screen, "Python Pocket Reference") != null);
        click(home, "All Assessments");
        waitFor("the assessments' subject", () -> find(screen, "Python") != null);
        assertEquals(6, tabs.getTabCount());
    }

    @Test
    public void aRecentTestOpensItsReportWithRankAndScore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        click(home, "Recent tests");
        click(home, "View report");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AssessmentAnalyticsActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is replayed into a new activity, so the report loads with the same
        // extras home gave it.
        AssessmentAnalyticsActivity report = Robolectric.buildActivity(AssessmentAnalyticsActivity.class, open).setup().get();
        // The score text depends on the report's own load, so it is waited for before the rank is
        // read.
        waitFor("Meera's last score", () -> find(report.getWindow().getDecorView(), "7.0/10.00") != null);
        assertEquals("2", ((TextView) report.findViewById(R.id.rank_textview)).getText().toString());
    }

    @Test
    public void aBookDownloadsThenOpensInItsReader() throws Exception {
        // Storage permission is granted first, so the download is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        click(home, "All eBooks");
        click(home, "Download");
        // completeDownload finishes the pending download; the wait that follows also needs b-1 in
        // the session's comma-separated list of downloaded ids, split so that spaces around commas
        // do not matter.
        ScreenTestSupport.completeDownload();
        // the row offers to remove it once the server has counted this device's copy
        waitFor("the book kept on this device", () -> find(home.getWindow().getDecorView(), "Remove") != null
                && Arrays.asList(ScreenTestSupport.session().getDownloadedBookIds().split("\\s*,\\s*")).contains("b-1"));
        // With the copy on the device, tapping the title opens the PDF reader.
        click(home, "Python Pocket Reference");
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(MainPdfReaderActivity.class.getName(), book.getComponent().getClassName());
        MainPdfReaderActivity reader = Robolectric.buildActivity(MainPdfReaderActivity.class, book).setup().get();
        // pages() searches the whole view tree for the PDF view, and a one-page book reports 1
        // once it has loaded.
        waitFor("its page", () -> pages(reader.getWindow().getDecorView()) == 1);
    }

    private static int pages(View v) {
        // Depth-first search: returns the first positive page count it finds, or 0 if no PDF view
        // has loaded pages.
        if (v instanceof PDFView) return ((PDFView) v).getPageCount();
        // The loop condition checks the type as well as the index, so the loop body never runs for
        // leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int n = pages(((ViewGroup) v).getChildAt(i));
            if (n > 0) return n;
        }
        return 0;
    }

    @Test
    public void aCourseRowAsksForItsCertificateWhichWaitsForCompletion() throws Exception {
        certificateFromRow("Python Basics");
        // For an unfinished course, the server's answer shows up as a toast rather than as an
        // opened certificate.
        waitFor("the server's answer", () -> "Complete the course to get its certificate".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCompletedCourseOpensItsCertificate() throws Exception {
        // Ravi has finished every item of Web Pages from Scratch
        ScreenTestSupport.logIn("ravi@learners.example", "ravi-pass-3");
        // The certificate opens as an ACTION_VIEW link; the test fetches that URL and checks the
        // learner's name and the course in the page.
        HomeActivity home = certificateFromRow("Web Pages from Scratch");
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda hand back the intent it polled.
        waitFor("the certificate to open", () -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        // The URL from the intent is opened and read in full as UTF-8 text, so the check covers
        // the served certificate and not only the intent.
        try (InputStream in = new URL(open[0].getDataString()).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Ravi Kumar completed Web Pages from Scratch."));
        }
    }

    /** Picks "Download certificate" in the menu of the library row of the course. */
    private static HomeActivity certificateFromRow(String course) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor("the course", () -> find(home.getWindow().getDecorView(), course) != null);
        View row = find(home.getWindow().getDecorView(), course);
        // Climbs from the title to the row that holds the archive icon, whose click opens the
        // row's menu.
        while (row.findViewById(R.id.archive_course_icon) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.archive_course_icon).performClick();
        // The menu is a popup window, found through the application's latest popup rather than
        // through the activity's views.
        waitFor("the row's menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Download certificate");
        // Climbs to the menu entry that is a direct child of the ListView, because
        // performItemClick needs that child and its position.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView menu = (ListView) item.getParent();
        // The id argument is 0; only the view and its position are taken from the list.
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        return home;
    }

    @Test
    public void aReflowBookOpensOnlineAtItsFirstSection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        click(home, "All eBooks");
        // This book opens straight into the reflow reader without a download step.
        click(home, "SQL Notes");
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(ReflowReaderActivity.class.getName(), book.getComponent().getClassName());
        ReflowReaderActivity reader = Robolectric.buildActivity(ReflowReaderActivity.class, book).setup().get();
        // page() reads the HTML last loaded into the reader's web view, and the first section's
        // text appears there once it has loaded.
        waitFor("its first section", () -> page(reader).contains("A table holds rows of the same columns."));
    }

    @Test
    public void aFixedFormatBookDownloadsThenOpensTheSectionPickedInItsContents() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        click(home, "All eBooks");
        // When the title is not yet on screen, the condition calls scroll to move the list, and
        // scroll's result decides that poll.
        waitFor("the book", () -> find(home.getWindow().getDecorView(), "Chart Basics") != null || ScreenTestSupport.scroll(home.getWindow().getDecorView()));
        View row = find(home.getWindow().getDecorView(), "Chart Basics");
        // Climbs from the title to the row that holds the download button.
        while (row.findViewById(R.id.library_button_download) == null) {
            row = (View) row.getParent();
        }
        TextView download = row.findViewById(R.id.library_button_download);
        download.performClick();
        ScreenTestSupport.completeDownload();
        // The button's label changes to Remove once the copy has been stored.
        waitFor("the book kept on this device", () -> "Remove".contentEquals(download.getText()));
        click(home, "Chart Basics");
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(FixedFormatReaderActivity.class.getName(), book.getComponent().getClassName());
        FixedFormatReaderActivity reader = Robolectric.buildActivity(FixedFormatReaderActivity.class, book).setup().get();
        // Picking a section in the reader's contents loads that section's HTML into the web view.
        click(reader, "Line charts");
        waitFor("the section", () -> page(reader).contains("Lines show change over time."));
    }

    /** The HTML the reader's page shows. */
    private static String page(Activity reader) {
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) reader.findViewById(R.id.reader_webview)).getLastLoadDataWithBaseURL();
        // Empty string before any HTML has been loaded, so the contains checks in the waits are
        // simply false.
        return shown == null ? "" : shown.data;
    }

    @Test
    public void aWalletNotificationLeadsFromHomeToTheWallet() throws Exception {
        // the push service hands the app a message, as the system does when one arrives
        Map<String, String> push = new HashMap<>();
        push.put("category", "WALLET");
        push.put("title", "Wallet credited");
        push.put("message", "200 credits added");
        // Robolectric builds the service and the message is handed to it directly, so the
        // notification exists before home is opened.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor("the bell", () -> home.findViewById(R.id.ib_notifications) != null);
        home.findViewById(R.id.ib_notifications).performClick();
        // The bell's intent is replayed into a real notifications activity, to carry the journey
        // on.
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        click(notifications, "Wallet credited");
        Intent wallet = shadowOf(notifications).getNextStartedActivity();
        assertEquals(WalletTransactionsActivity.class.getName(), wallet.getComponent().getClassName());
        WalletTransactionsActivity transactions = Robolectric.buildActivity(WalletTransactionsActivity.class, wallet).setup().get();
        // The wallet screen must list the referral bonus transaction served by the backend.
        waitFor("the referral credit", () -> find(transactions.getWindow().getDecorView(), "Referral bonus") != null);
    }

    @Test
    public void aPackageListsItsCoursesAndEachOpensItsContents() throws Exception {
        // This account owns a package, which shows in the library as a row of its own.
        ScreenTestSupport.logIn("asha@courses.example", "asha-pass-2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "LIBRARY");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        click(home, "Data Career Bundle");
        Intent bundle = shadowOf(home).getNextStartedActivity();
        // The package's id reaches the package screen under PACKAGE_ID.
        assertEquals("p-bundle", bundle.getStringExtra("PACKAGE_ID"));
        MyPackageCoursesActivity courses = Robolectric.buildActivity(MyPackageCoursesActivity.class, bundle).setup().get();
        // Waiting for one of the package's courses ensures the list has loaded before another
        // course is clicked.
        waitFor("its second course", () -> find(courses.getWindow().getDecorView(), "SQL for Beginners") != null);
        click(courses, "Data Analysis with Pandas");
        Intent contents = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseTocActivity2.class.getName(), contents.getComponent().getClassName());
        // A course opened from inside the package passes its own course id to the contents screen.
        assertEquals("c-data", contents.getStringExtra("COURSE_ID"));
    }
}
