/*
 * Robolectric tests that reach the store's screens the way a user does, by clicking from the STORE
 * tab of HomeActivity. storeHome opens that tab; layOut measures the window tall so lists bind
 * their rows; withText finds a shown TextView by its exact text; click climbs to a clickable view,
 * clears earlier started intents, clicks, checks the class of the intent started and builds that
 * activity from it; clickRow waits for a row's text and then clicks it. Each test logs in first,
 * against the backend started once for the class.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.home.torvobex.AllCategoryViewAllActivity;
import com.galridex.reader.home.torvobex.TorvoBexCourseViewAllActivity;
import com.gdclive.courses.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The store's lists and item pages, reached by clicks from the store home (offers, the new home's feed). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreScreensTest {

    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        // Every test starts logged in with the default account; the video test logs in again as
        // another seeded learner.
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    static HomeActivity storeHome() {
        // The GO_TO_TAB extra makes the home open on its store tab rather than its default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GO_TO_TAB", "STORE");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The organisation as the stand-in serves it, with one setting changed (as its admin would). */
    static void orgSetting(String key, boolean value) throws Exception {
        // Reads the organisation JSON from the session, changes one key and saves it back. The
        // newHome test calls it before storeHome, so the home is built with the changed setting.
        JSONObject org = ScreenTestSupport.session().getOrgJson();
        org.put(key, value);
        ScreenTestSupport.session().saveOrganisationData(org.toString(), 1);
    }

    /** Lays the screen out tall, as a user scrolling it would see each part. */
    static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exactly 1080 wide and 12000 tall, so lists lay out rows that a normal screen height
        // would leave unbound, and withText can find them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 12000);
    }

    /**
     * Depth-first over the tree, the root included; every view with the id is added, in child
     * order.
     */
    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    static List<View> all(Activity a, int id) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    static View withText(View v, String text) {
        // Only a shown TextView whose text equals the given text exactly; contentEquals also
        // compares a styled CharSequence. The first match in depth-first order is returned, or
        // null.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view (or its nearest clickable parent) and opens the screen it starts, which must be of the given type. */
    static <T extends Activity> T click(Activity from, View v, Class<T> expected) {
        // The view or one of its ancestors must be clickable; rows often put the click listener on
        // a parent of the text.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        // Each call pops one started intent, so emptying the queue first makes the intent read
        // after the click the one this click started.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // forget what was started before
        }
        v.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent itself, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits for a row showing the text, then clicks it. */
    static <T extends Activity> T clickRow(Activity from, String text, Class<T> expected) throws Exception {
        waitFor(text, () -> {
            // The rows may bind only after a response, so the screen is laid out again on every
            // check.
            layOut(from);
            return withText(from.getWindow().getDecorView(), text) != null;
        });
        // The view is looked up again, as the condition above keeps only whether it exists.
        return click(from, withText(from.getWindow().getDecorView(), text), expected);
    }

    static List<View> offers(HomeActivity home) throws Exception {
        // The store home is ready when exactly 7 offer images are laid out; the tests index them 0
        // to 6 in depth-first order.
        waitFor("the offers", () -> all(home, R.id.offer_image).size() == 7);
        return all(home, R.id.offer_image);
    }

    @Test
    public void offersOpenTheViewAllListAndTheCategoryWithTheirCourses() throws Exception {
        HomeActivity home = storeHome();
        // Offer 0 opens an item list of courses; below, offer 2 opens a category.
        StoreEndLevelItemListActivity list = click(home, offers(home).get(0), StoreEndLevelItemListActivity.class);
        StoreCourseDetailActivity course = clickRow(list, "Data Analysis with Pandas", StoreCourseDetailActivity.class);
        waitFor("the course page", () -> "Data Analysis with Pandas".contentEquals(((TextView) course.findViewById(R.id.txt_title)).getText()));

        // The home stays usable after the first click; click clears its earlier intents before
        // this one.
        StoreCategoryActivity category = click(home, offers(home).get(2), StoreCategoryActivity.class);
        assertEquals("Programming", String.valueOf(category.getSupportActionBar().getTitle()));
        clickRow(category, "Python Basics", StoreCourseDetailActivity.class);
    }

    @Test
    public void offersListPackagesTestsAndBooksAndEachOpensItsPage() throws Exception {
        HomeActivity home = storeHome();
        // Offers 3, 4 and 5 open lists of packages, tests and books, each row opening its own
        // detail page.
        StoreEndLevelItemListActivity packages = click(home, offers(home).get(3), StoreEndLevelItemListActivity.class);
        StorePackageDetailActivity bundle = clickRow(packages, "Data Career Bundle", StorePackageDetailActivity.class);
        waitFor("the package page", () -> "Data Career Bundle".equals(String.valueOf(bundle.getSupportActionBar().getTitle())));

        StoreEndLevelItemListActivity tests = click(home, offers(home).get(4), StoreEndLevelItemListActivity.class);
        clickRow(tests, "Python Practice Test", StoreAssessmentDetailActivity.class);

        StoreEndLevelItemListActivity books = click(home, offers(home).get(5), StoreEndLevelItemListActivity.class);
        StoreBookDetailActivity book = clickRow(books, "Python Pocket Reference", StoreBookDetailActivity.class);
        waitFor("the book page", () -> "Python Pocket Reference".contentEquals(((TextView) book.findViewById(R.id.txt_title)).getText()));
    }

    @Test
    public void coursePageListsReviewsMeeraDeletesHersAndAllReviewsTakesANewOne() throws Exception {
        HomeActivity home = storeHome();
        StoreCategoryActivity category = click(home, offers(home).get(2), StoreCategoryActivity.class);
        StoreCourseDetailActivity course = clickRow(category, "Python Basics", StoreCourseDetailActivity.class);
        View page = course.getWindow().getDecorView();
        RecyclerView list = course.findViewById(R.id.rv_reviews);
        // The logged-in user's own review shows as "My review" beside another review's text.
        waitFor("the reviews, Meera's first", () -> {
            layOut(course);
            return withText(page, "My review") != null && withText(page, "Clear and short.") != null;
        });
        // The adapter is replaced when the page reloads after a delete, so the old one is kept to
        // compare by identity.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Row 0 is the logged-in user's own review, the one that shows a delete button.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        waitFor("the page loaded again", () -> list.getAdapter() != before);
        layOut(course);
        assertNull(withText(page, "My review"));

        ReviewDetailActivity all = click(course, course.findViewById(R.id.txt_all_reviews), ReviewDetailActivity.class);
        View allPage = all.getWindow().getDecorView();
        // The full list shows the other reviewers and leaves out the logged-in user, whose deleted
        // review is gone.
        waitFor("every other review", () -> {
            layOut(all);
            return withText(allPage, "Asha Rao") != null && withText(allPage, "Nila Das") != null && withText(allPage, "Meera Iyer") == null;
        });
        assertTrue(shadowOf(all).clickMenuItem(R.id.action_add_review));
        // Idling lets the fragment transaction run, so the add-review sheet exists with its view
        // when it is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View sheet = ((androidx.fragment.app.DialogFragment) all.getSupportFragmentManager().findFragmentByTag("add_review")).requireView();
        ((TextView) sheet.findViewById(R.id.add_review_edit_text)).setText("Well paced.");
        View post = sheet.findViewById(R.id.post_review_button);
        post.performClick();
        // Text alone is refused: a rating of 0 gives the toast, and the post button is enabled
        // again afterwards.
        waitFor("the empty rating refused", () -> "Rating must be 1 to 5".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && post.isEnabled());
        ((android.widget.RatingBar) sheet.findViewById(R.id.add_user_rating_bar)).setRating(4);
        post.performClick();
        // After posting with a rating, the new text is listed and the user's entry shows again as
        // "My review".
        waitFor("Meera's new review listed", () -> {
            layOut(all);
            return withText(allPage, "Well paced.") != null && withText(allPage, "My review") != null;
        });
    }

    @Test
    public void bookPageShowsTheStartOfItsDescriptionAndContentsAndOpensEach() throws Exception {
        HomeActivity home = storeHome();
        StoreEndLevelItemListActivity books = click(home, offers(home).get(5), StoreEndLevelItemListActivity.class);
        StoreBookDetailActivity book = clickRow(books, "Python Pocket Reference", StoreBookDetailActivity.class);
        TextView toc = book.findViewById(R.id.txt_toc);
        // The book page shows only the first lines of the contents, a heading and two entries.
        waitFor("the contents' start", () -> "Contents\nSyntax\nBuilt-ins".contentEquals(toc.getText()));

        StoreBookDescriptionDetailActivity description = click(book, book.findViewById(R.id.txt_description_more), StoreBookDescriptionDetailActivity.class);
        assertEquals("Python Pocket Reference", String.valueOf(description.getSupportActionBar().getTitle()));
        // The description page loads its HTML into a WebView through loadDataWithBaseURL, so the
        // text is read from that call.
        assertTrue(shadowOf((android.webkit.WebView) description.findViewById(R.id.book_description_webview))
                .getLastLoadDataWithBaseURL().data.contains("The Python you use every day"));

        StoreBookTocDetailActivity contents = click(book, book.findViewById(R.id.txt_toc_more), StoreBookTocDetailActivity.class);
        android.widget.ListView tree = contents.findViewById(R.id.store_main_tree_view);
        layOut(contents);
        // Only the top level is listed at first; the sections under an entry appear once it is
        // clicked.
        assertNotNull(withText(tree, "Built-ins"));
        assertNull(withText(tree, "Numbers and text"));
        // Row 1 is "Built-ins"; the item click gets that row's view, position and adapter id, as a
        // tap would give.
        tree.performItemClick(tree.getChildAt(1), 1, tree.getAdapter().getItemId(1));
        waitFor("the sections under Built-ins", () -> {
            layOut(contents);
            return withText(tree, "Numbers and text") != null;
        });
    }

    @Test
    public void videoOfferListsVideosAndTheVideoPageAddsAFreeOneToTheLibrary() throws Exception {
        ScreenTestSupport.logIn("nila@learners.example", "nila-pass-4");
        HomeActivity home = storeHome();
        StoreEndLevelItemListActivity videos = click(home, offers(home).get(6), StoreEndLevelItemListActivity.class);
        StoreVideoDetailActivity video = clickRow(videos, "Pandas in Ten Minutes", StoreVideoDetailActivity.class);
        TextView add = video.findViewById(R.id.btn_buy);
        // The buy button reads "Add" for a free video once the page has loaded.
        waitFor("the video page", () -> "Add".contentEquals(add.getText()));
        assertEquals("Pandas in Ten Minutes", String.valueOf(((TextView) video.findViewById(R.id.txt_title)).getText()));
        add.performClick();
        // The confirmation is the latest dialog while it shows, its text read from the platform's
        // message view.
        waitFor("the added alert", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView m = d != null && d.isShowing() ? d.findViewById(android.R.id.message) : null;
            return m != null && "The Video has been added to your library.".contentEquals(m.getText());
        });
    }

    @Test
    public void newHomeFeedOpensACategoryAndAllCategories() throws Exception {
        // The org setting is changed before the home is built, so the store tab shows the new
        // home's feed.
        orgSetting("newHome", true);
        HomeActivity home = storeHome();
        // the category card (name and count) opens the category's own list
        TorvoBexCourseViewAllActivity programming = clickRow(home, "4 courses", TorvoBexCourseViewAllActivity.class);
        // its sub-filter chip "Python" narrows the list to that sub-category's courses
        View decor = programming.getWindow().getDecorView();
        waitFor("the sub-filters", () -> {
            layOut(programming);
            return withText(decor, "Python") != null && withText(decor, "Data Analysis with Pandas") != null;
        });
        View chip = withText(decor, "Python");
        // The chip's label is a child of the clickable chip, so the climb goes up to that.
        while (!chip.isClickable()) {
            chip = (View) chip.getParent();
        }
        chip.performClick();
        // The filter is applied when a course of another sub-category is gone and a Python course
        // is still listed.
        waitFor("the Python courses", () -> {
            layOut(programming);
            return withText(decor, "Data Analysis with Pandas") == null && withText(decor, "Python Basics") != null;
        });
        clickRow(programming, "Python Basics", StoreCourseDetailActivity.class);
        // the categories row's view-all opens every category over every course
        layOut(home);
        // The view-all button is looked up in the parent of the "All categories" heading, as more
        // than one row may have one.
        View allCategories = (View) withText(home.getWindow().getDecorView(), "All categories").getParent();
        AllCategoryViewAllActivity all = click(home, allCategories.findViewById(R.id.view_more), AllCategoryViewAllActivity.class);
        clickRow(all, "Data Analysis with Pandas", StoreCourseDetailActivity.class);
    }

    /** A link to a package the store no longer has: the page says so, and share says so too instead of closing. */
    @Test
    public void shareOnAPackageThatDidNotLoadSaysSomethingWentWrong() throws Exception {
        // A deep link to a package slug the backend does not serve, so the page's load fails.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://courses.example/store/packages/description/no-such-package"));
        StorePackageDetailActivity page = Robolectric.buildActivity(StorePackageDetailActivity.class, link).setup().get();
        // The failed load shows a toast; the toasts are then cleared, so the toast read after
        // share can only come from share.
        waitFor("the failed load", () -> ShadowToast.shownToastCount() > 0);
        ShadowToast.reset();
        // The share item is handled and answers with the same toast, while the page stays open.
        assertTrue(shadowOf(page).clickMenuItem(R.id.share));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
