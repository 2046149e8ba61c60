/*
 * Robolectric tests that open screens directly by their intents against a backend started once per
 * class, logging in before each test. Because data loads asynchronously, each check polls with
 * waitFor until the expected visible texts appear. The open helper builds an activity from
 * key/value string extras, texts gathers the visible texts of a view tree, and page finds the view
 * of a pager's page by its fragment tag; together they let each test read what a given tab shows.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.fragments.BookmarksActivity;
import com.gdclive.courses.R;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens that nothing in the code starts, opened by their intents as the README says: subscriptions, image
 * zoom, a book's annotations, the bookmarks (questions and PDFs) and the live class's course
 * chat (opened as CourseTocFragment.openYtLive opens it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BookAndCourseScreensTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /**
     * Extras are taken in key/value pairs, so an even count is required: a trailing key without a
     * value indexes past the array and throws.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A null or non-visible view ends the walk for its whole subtree, so text in hidden
        // children is never collected. The walk is depth-first, parent before children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // An empty text view adds nothing, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call on that web view, as the shadow
     * records it.
     */
    private static String loadedHtml(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    /** The page of a view pager's adapter at a position, as its fragment shows it. */
    private static View page(FragmentActivity activity, int position) {
        // The androidx pager adapters tag their fragments with a name ending in ":" and the
        // position. Matching on that suffix therefore picks the page, and ":1" does not match
        // ":11".
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith(":" + position)) {
                return f.getView();
            }
        }
        // Returns null when the page has not been created yet; texts(null) is empty, so waitFor
        // keeps polling until the page exists.
        return null;
    }

    /**
     * Page 0 lists both subscriptions, page 1 only the membership and page 2 only the course.
     * Moving the pager to page 2 is what creates that page so it can be read.
     */
    @Test
    public void subscriptionsAreListedByStatus() throws Exception {
        MySubscriptionsActivity screen = open(MySubscriptionsActivity.class);
        waitFor("all subscriptions", () -> texts(page(screen, 0)).containsAll(List.of("Pro membership", "Web Pages from Scratch")));
        ((ViewPager) screen.findViewById(R.id.store_category_viewpager)).setCurrentItem(2);
        waitFor("the inactive one", () -> texts(page(screen, 2)).contains("Web Pages from Scratch"));
        assertFalse(texts(page(screen, 2)).contains("Pro membership"));
        assertTrue(texts(page(screen, 1)).contains("Pro membership"));
        assertFalse(texts(page(screen, 1)).contains("Web Pages from Scratch"));
    }

    /**
     * The image URL is passed with an empty TABLE_HTML extra, and the HTML handed to the web view
     * must contain the URL.
     */
    @Test
    public void imageIsShownToZoom() throws Exception {
        String url = "https://media-host.example/readerapi/books/b-1/cover";
        ImageZoomerActivity zoom = open(ImageZoomerActivity.class, "URL", url, "TABLE_HTML", "");
        assertTrue(loadedHtml(zoom, R.id.image_zoomer_webview).contains(url));
    }

    /**
     * The annotations screen receives the book id through BOOK_ID_EXIST. Page 0 holds the notes
     * and highlights, and page 1 the bookmarks once the pager has moved to it.
     */
    @Test
    public void bookAnnotationsAndBookmarksAreListed() throws Exception {
        AnnotationsActivity2 annotations = open(AnnotationsActivity2.class, "BOOK_ID_EXIST", "b-1");
        waitFor("notes and highlights", () -> texts(page(annotations, 0)).containsAll(List.of("Revise before the test", "A table has rows and columns")));
        ((ViewPager) annotations.findViewById(R.id.blogs_view_pager)).setCurrentItem(1);
        waitFor("the bookmark", () -> texts(page(annotations, 1)).contains("Chapter 4: Queries"));
    }

    @Test
    public void bookmarkedQuestionsAreListedBesidePdfBookmarks() throws Exception {
        ScreenTestSupport.logIn("ravi@learners.example", "ravi-pass-3");
        BookmarksActivity bookmarks = open(BookmarksActivity.class);
        assertTrue(texts(bookmarks).containsAll(List.of("Bookmarks", "Questions", "PDFs")));
        // A question row shows the question, then its options as one numbered multi-line text,
        // then the answer line.
        waitFor("the bookmarked question", () -> texts(page(bookmarks, 0)).containsAll(
                List.of("What does len([1, 2, 3]) return?", "1. 2\n2. 3\n3. [1, 2, 3]", "Answer: 3")));
        ((ViewPager) bookmarks.findViewById(R.id.blogs_view_pager)).setCurrentItem(1);
        waitFor("no PDF bookmarks", () -> texts(page(bookmarks, 1)).contains("No bookmarks yet"));
    }

    /**
     * An earlier message is first written into the chats/live-1/messages collection with a server
     * timestamp. The chat for ITEM_ID "live-1" must show that message's name and text.
     */
    @Test
    public void courseChatListsMessagesAndShowsOneSent() throws Exception {
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("txt", "Is the session recorded?");
        earlier.put("uname", "Ravi");
        earlier.put("uid", "u-3");
        earlier.put("date", FieldValue.serverTimestamp());
        FirebaseFirestore.getInstance().collection("chats").document("live-1").collection("messages").add(earlier);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtLiveActivity.class)
                .putExtra("COURSE_ID", "cfree").putExtra("ITEM_ID", "live-1").putExtra("ITEM_TITLE", "Live Q&A")
                .putExtra("VIDEO_ID", "abc123").putExtra("CHAT_TOKEN", "chat-token-1").putExtra("IS_LIVE_CHAT", true).putExtra("IS_LIVE", true);
        // The extras match what the course's live item passes, including IS_LIVE_CHAT and IS_LIVE,
        // both true.
        YtLiveActivity live = Robolectric.buildActivity(YtLiveActivity.class, intent).setup().get();
        View chat = live.findViewById(R.id.live_chat_container);
        waitFor("the earlier message", () -> texts(chat).containsAll(List.of("Ravi", "Is the session recorded?")));

        ((TextView) live.findViewById(R.id.live_chat_message)).setText("Yes, it is.");
        // Sending adds the message under the logged-in account's name and clears the input field.
        live.findViewById(R.id.live_chat_send).performClick();
        waitFor("the message sent", () -> texts(chat).containsAll(List.of("Meera", "Yes, it is.")));
        assertEquals("", ((TextView) live.findViewById(R.id.live_chat_message)).getText().toString());
    }
}
