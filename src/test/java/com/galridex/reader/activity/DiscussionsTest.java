/*
 * Drives the discussion screens under Robolectric, with the backend started once per class and a
 * fresh login before each test. A shared helper walks from a course item's discussion feed to the
 * post screen and then to its comments screen, and open checks that each hop started the expected
 * activity. The tests then add and delete a comment, report another learner's comment and that
 * learner, block and unblock the learner, ask a first question on an item without posts, and check
 * how links in a new post are wrapped. Popup menus are driven by choose, and every network-backed
 * step is awaited with waitFor.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.GroupEntity;
import com.gdclive.courses.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Discussions as Meera reaches them: a course item's feed, a post, its comments and their menus. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DiscussionsTest {

    /**
     * Runs once for the class so the backend answers before any test's login.
     */
    @BeforeClass
    public static void backend() throws Exception {
        ScreenTestSupport.startBackend();
    }

    /**
     * Logs in again before every test, so each one starts with the tokens and stored user that
     * logIn writes, whatever an earlier test left behind.
     */
    @Before
    public void logIn() throws Exception {
        ScreenTestSupport.logIn(ScreenTestSupport.EMAIL, ScreenTestSupport.PASSWORD);
    }

    /**
     * Fails with "nothing was started" when the previous screen started no activity, and fails
     * when it started a different class. It then builds the activity from that same intent, so the
     * extras the previous screen added reach the new screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The id must name a TextView under root, or the cast or the getText call fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's whole window, including views outside its content layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Reads the message area of the most recently created dialog, so callers first wait until a
     * dialog is showing.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an entry of the popup menu that is showing, as a tap on it does. */
    private static void choose(String title) {
        // Takes the latest popup the application has recorded, so choose must directly follow the
        // tap that opened the menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's ListView sits somewhere inside the popup's content tree, hence the recursive
        // search.
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            // Compares characters against the CharSequence title, so a styled title matches its
            // plain text, and the first exact match wins.
            if (title.contentEquals(item.getTitle())) {
                // Goes through the list's item-click listener with the row's view, position and
                // id, just as a tap on the entry does.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // A missing entry fails the test and names the title that was looked for.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null when there is none.
     * A leaf view that is not a ViewGroup skips the loop.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The comments screen of the course item's post, reached from the item's discussion. */
    private static CommentDetailActivity commentsOfTheItemsPost() throws Exception {
        // Item i2 of course cfree is the item whose discussion holds one post, and the COURSE_ID
        // extra must carry through to the post screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseItemDiscussionActivity.class)
                .putExtra("ITEM_ID", "i2").putExtra("ITEM_TITLE", "Setting up Python").putExtra("COURSE_ID", "cfree");
        CourseItemDiscussionActivity item = Robolectric.buildActivity(CourseItemDiscussionActivity.class, intent).setup().get();
        RecyclerView feed = item.findViewById(R.id.discussion_vertical_list);
        // The feed fills asynchronously, so the wait needs both an adapter and exactly one
        // laid-out row before getChildAt(0) is read.
        waitFor("the item's discussion", () -> feed.getAdapter() != null && feed.getChildCount() == 1);
        View row = feed.getChildAt(0);
        assertEquals("Is the setup guide for Windows too? #doubts #setup", text(row, R.id.feed_post_text));
        // Tapping the row starts the post screen, and its intent is taken from the item activity's
        // shadow.
        row.performClick();
        PostDetailActivity post = open(PostDetailActivity.class, shadowOf(item).getNextStartedActivity());
        assertEquals("cfree", post.getIntent().getStringExtra("COURSE_ID"));
        assertTrue(text(post, R.id.txt_question).contains("Is the setup guide for Windows too?"));
        // The answer button leads from the post to its comments screen.
        post.findViewById(R.id.btn_answer).performClick();
        CommentDetailActivity comments = open(CommentDetailActivity.class, shadowOf(post).getNextStartedActivity());
        // Waits for at least one laid-out row, because the comments are fetched after the screen
        // is set up.
        waitFor("the comments", () -> ((RecyclerView) comments.findViewById(R.id.comments_list)).getChildCount() >= 1);
        return comments;
    }

    @Test
    public void courseItemDiscussionOpensThePostWhereACommentIsAddedAndDeleted() throws Exception {
        // The post starts with a single existing comment.
        CommentDetailActivity comments = commentsOfTheItemsPost();
        RecyclerView list = comments.findViewById(R.id.comments_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(list.getChildAt(0), R.id.txt_comment).contains("Yes, it covers Windows too."));

        // With an empty input, send only shows the toast and adds nothing.
        comments.findViewById(R.id.comment_send_button).performClick();
        assertEquals("Please write something.", ShadowToast.getTextOfLatestToast());
        ((TextView) comments.findViewById(R.id.comment_input)).setText("Thanks, that helps");
        comments.findViewById(R.id.comment_send_button).performClick();
        // Waits for both the adapter count and the child count to reach 2, so getChildAt(1) is the
        // new row.
        waitFor("the new comment", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertTrue(text(list.getChildAt(1), R.id.txt_comment).contains("Thanks, that helps"));
        // A comment that has just been sent shows the relative time "Few seconds ago", and the
        // input is cleared after sending.
        assertEquals("Few seconds ago", text(list.getChildAt(1), R.id.timestamp));
        assertEquals("", text(comments, R.id.comment_input));

        // The drop-down on the learner's own comment offers deletion.
        list.getChildAt(1).findViewById(R.id.drop_down_icon).performClick();
        choose("Delete comment");
        waitFor("the comment deleted", () -> list.getAdapter().getItemCount() == 1);
        // Reopening the whole path from a fresh feed still shows one comment, so the deletion
        // reached the backend and not only the local adapter.
        assertEquals(1, commentsOfTheItemsPost().<RecyclerView>findViewById(R.id.comments_list).getAdapter().getItemCount());
    }

    @Test
    public void anotherLearnersCommentIsReportedAndTheLearnerReportedAndBlocked() throws Exception {
        // The first row is another learner's comment, and its menu offers reporting and blocking.
        CommentDetailActivity comments = commentsOfTheItemsPost();
        View ravi = ((RecyclerView) comments.findViewById(R.id.comments_list)).getChildAt(0);

        ravi.findViewById(R.id.drop_down_icon).performClick();
        choose("Report comment");
        // Reporting starts ReportBlockActivity with that comment's id in COMMENT_ID.
        ReportBlockActivity report = open(ReportBlockActivity.class, shadowOf(comments).getNextStartedActivity());
        assertEquals("cm-2", report.getIntent().getStringExtra("COMMENT_ID"));
        // Submitting before a reason is chosen only shows the please-select toast.
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals(report.getString(R.string.please_select_reason), ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = report.findViewById(R.id.rv_report_block);
        waitFor("the reasons", () -> reasons.getChildCount() > 0);
        // Clicking the first reason's radio button selects that reason.
        reasons.getChildAt(0).findViewById(R.id.rb_report_block).performClick();
        report.findViewById(R.id.btn_submit).performClick();
        // The report is sent in the background, and a showing dialog marks its answer.
        waitFor("the report sent", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thanks. We have received your report about this comment.", message());
        // Dismissing it means the next wait can only be met by a newly shown dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ravi.findViewById(R.id.drop_down_icon).performClick();
        choose("Report user");
        // Reporting the user passes that learner's id under the userID extra.
        ReportBlockActivity reportUser = open(ReportBlockActivity.class, shadowOf(comments).getNextStartedActivity());
        assertEquals("u-3", reportUser.getIntent().getStringExtra("userID"));
        RecyclerView userReasons = reportUser.findViewById(R.id.rv_report_block);
        waitFor("the reasons", () -> userReasons.getChildCount() > 0);
        // This report picks the second reason instead of the first.
        userReasons.getChildAt(1).findViewById(R.id.rb_report_block).performClick();
        reportUser.findViewById(R.id.btn_submit).performClick();
        // The message check tells the user-report confirmation apart from the comment-report one.
        waitFor("the user reported", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message().contains("this user"));
        ShadowDialog.getLatestDialog().dismiss();

        ravi.findViewById(R.id.drop_down_icon).performClick();
        // The block entry's title comes from a string resource, unlike the literal titles used
        // above.
        choose(comments.getString(R.string.adapters_block_user));
        waitFor("the block question", () -> "Block Ravi?".equals(message()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = comments.findViewById(R.id.comments_list);
        // A blocked learner's row hides its content layout and shows an unblock text instead.
        waitFor("the learner blocked", () -> list.getChildAt(0).findViewById(R.id.txt_unblock).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout).getVisibility());

        // Tapping unblock asks a confirming question, and accepting it makes the content layout
        // visible again.
        list.getChildAt(0).findViewById(R.id.txt_unblock).performClick();
        waitFor("the unblock question", () -> "Unblock Ravi?".equals(message()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the learner unblocked", () -> list.getChildAt(0).findViewById(R.id.layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anItemWithoutPostsAsksADoubtAndAnEmptyPostIsRefused() throws Exception {
        // Item i3 has no posts, so the empty-state button is shown instead of the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseItemDiscussionActivity.class)
                .putExtra("ITEM_ID", "i3").putExtra("ITEM_TITLE", "What is a program?").putExtra("COURSE_ID", "cfree");
        CourseItemDiscussionActivity item = Robolectric.buildActivity(CourseItemDiscussionActivity.class, intent).setup().get();
        TextView ask = item.findViewById(R.id.no_content_button);
        waitFor("the empty discussion", () -> ask.isShown());
        assertEquals("Ask your doubts", ask.getText().toString());
        ask.performClick();
        StartDiscussionActivity start = open(StartDiscussionActivity.class, shadowOf(item).getNextStartedActivity());
        // Triggers send through the options menu. With empty text it shows the toast and the
        // screen stays open.
        assertTrue(shadowOf(start).clickMenuItem(R.id.send_post));
        assertEquals("Please write something.", ShadowToast.getTextOfLatestToast());
        assertTrue(!start.isFinishing());

        ((TextView) start.findViewById(R.id.add_post_edit_text)).setText("Does a recipe count as a program?");
        shadowOf(start).clickMenuItem(R.id.send_post);
        // A successful send finishes the screen, which ends the wait.
        waitFor("the post sent", start::isFinishing);
        // A new activity built from the same intent reloads the feed, so the post appears only if
        // the backend stored it.
        CourseItemDiscussionActivity again = Robolectric.buildActivity(CourseItemDiscussionActivity.class, intent).setup().get();
        RecyclerView feed = again.findViewById(R.id.discussion_vertical_list);
        waitFor("the new post", () -> feed.getChildCount() == 1);
        assertEquals("Does a recipe count as a program?", text(feed.getChildAt(0), R.id.feed_post_text));
    }

    /** The "All" feed hands a learner in one group its group list; a link in the post ends where the link does. */
    @Test
    public void aLearnerInOneGroupStartsADiscussionAndItsLinkEndsAtTheLink() {
        // Passes a list holding one default GroupEntity, which is the case of a learner in a
        // single group, and the screen must not finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartDiscussionActivity.class)
                .putExtra("groups_data", new ArrayList<>(Collections.singletonList(new GroupEntity())));
        StartDiscussionActivity start = Robolectric.buildActivity(StartDiscussionActivity.class, intent).setup().get();
        assertTrue(!start.isFinishing());
        // The typed text goes through Html.toHtml first, as linkifyUrls receives it. The expected
        // result wraps only the bare URL in an anchor whose text is that URL, leaving " first"
        // outside the anchor.
        String typed = Html.toHtml(new android.text.SpannableString("See https://docs.example/guide first"));
        assertEquals(typed.replace("https://docs.example/guide", "<a href='https://docs.example/guide'>https://docs.example/guide</a>"),
                start.linkifyUrls(typed));
    }
}
