/*
 * Robolectric tests that sign in to the messenger before each case and compare the lines or rows
 * returned by the MeetingChatExample and SessionFilesSearch helpers with expected lists. The cases
 * cover following chat links, including a channel that must be joined and several kinds of error,
 * and the chats list's previews and link spans. They also convert a group chat to a channel under
 * a taken name and a free one, and list, sort, filter and search a chat's files. The last case
 * adds a message to a session before opening its tab, and its expectations depend on that added
 * file.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingChatExample.LINKS;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.MMZoomFile;
import com.belrozo.videobox.view.mm.message.MMMenuDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.zoom.videomeetings.R;

/** Chat links followed by the SDK's chat screen (DeepLinkViewModel), the chats list's message previews (ViewUtil), a chat's files listed and searched (MMFileSearchRepository), converting a group chat to a channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoBoxApplication.class)
public class ChatJobsTest {
    /**
     * Runs before each case so every helper finds a signed-in messenger.
     */
    @Before
    public void signIn() {
        MeetingHost.signInMessenger();
    }

    @Test
    public void chatLinksOpenTheirChatOrSayWhyNot() {
        // A message link yields the action followed by the opened chat; the link's time parameter
        // does not appear in the output.
        assertEquals(Arrays.asList("action OpenMessage asha@courses.example message m-1 with Asha Rao", "opens chat asha@courses.example"),
                MeetingChatExample.follow("message", LINKS + "asha@courses.example&mid=m-1&time=1765880000"));
        // A group link yields only the action, with no chat opened.
        assertEquals(Arrays.asList("action OpenGroupChat design-team"), MeetingChatExample.follow("group", LINKS + "design-team"));
        // a public channel: joined first, then the post's chat opens once it is verified (its owner is Asha)
        assertEquals(Arrays.asList("action OpenJoinPublicChannel announcements message m-5 \"Announcements\"", "opens chat announcements"),
                MeetingChatExample.follow("channel", LINKS + "announcements&mid=m-5&time=1765880400"));

        // Each failing link yields one error entry and no action: an unknown message id, an
        // unknown session, a link naming another account, and a URL outside the links prefix.
        assertEquals(Arrays.asList("error InvalidLink"), MeetingChatExample.follow("no such message", LINKS + "asha@courses.example&mid=m-9&time=1765880000"));
        assertEquals(Arrays.asList("error InvalidLink"), MeetingChatExample.follow("no such chat", LINKS + "nobody@learners.example"));
        assertEquals(Arrays.asList("error OtherAccount"), MeetingChatExample.follow("other account", LINKS + "design-team&email=ravi@learners.example"));
        assertEquals(Arrays.asList("error BrokenLink"), MeetingChatExample.follow("not a chat link", "https://courses.example/store"));
    }

    @Test
    public void chatsListShowsEachChatsLastMessage() {
        // One row per session in the messenger's session order, followed by the URL and phone
        // spans found in the sample message.
        assertEquals(Arrays.asList(
                "Asha Rao | The slides are up",
                "Ravi Kumar | Voice message 1:15",
                "Design team | Ravi Kumar: review-notes.pdf",
                "Announcements | Asha Rao: Review moved to Friday",
                "https://docs.example/agenda", "+14155550134"), MeetingChatExample.chatsList());
    }

    @Test
    public void aGroupChatBecomesAChannelUnlessItsNameIsTaken() {
        // A taken name yields an error state and the group stays a group chat; the unnamed group's
        // display name is built from its members.
        assertEquals(Arrays.asList("group \"Asha Rao, Ravi Kumar\"", "ERROR \"A channel with this name already exists\"", "now group chat \"Asha Rao, Ravi Kumar\""),
                MeetingChatExample.convertToChannel("Announcements"));
        // A free name passes through loading and success, and the group becomes a channel with
        // that name.
        assertEquals(Arrays.asList("group \"Asha Rao, Ravi Kumar\"", "LOADING", "SUCCESS", "now channel \"Pandas study group\""),
                MeetingChatExample.convertToChannel("Pandas study group"));
    }

    @Test
    public void aChatsFilesAreListedAndSearched() {
        // no chat keeps its files in a linked storage: the tab lists all of the chat's files
        assertEquals("all files", SessionFilesSearch.folderOf("design-team"));
        // A null second argument lists only the given session's files; each entry shows the file
        // name and its session id.
        assertEquals(Arrays.asList("review-notes.pdf (design-team)", "wireframes.png (design-team)"), SessionFilesSearch.filesOf("design-team", null));
        // a one-to-one chat's files are those its contact sent
        assertEquals(Arrays.asList("pandas-cheatsheet.pdf (asha@courses.example)"), SessionFilesSearch.filesOf("asha@courses.example", null));
        // Passing the all-sessions id with a contact id returns entries from more than one chat,
        // as the two session ids in the expected list show.
        assertEquals(Arrays.asList("wireframes.png (design-team)", "pandas-cheatsheet.pdf (asha@courses.example)"),
                SessionFilesSearch.filesOf("filter_selected_type_all_session_id", "asha@courses.example"));
        // The search matches file names across chats.
        assertEquals(Arrays.asList("review-notes.pdf (design-team)"), SessionFilesSearch.search("notes"));
    }

    @Test
    public void aChatsFilesTabListsItsFilesSortsThemAndItsSearchNarrowsThem() {
        // Adds a file message to the group session first; its later timestamp makes it the newest
        // of the tab's three files.
        PTApp.getInstance().getZoomMessenger().getSessionById("design-team").getMessages().add(
                new ZoomMessage("m-6", "meera@learners.example", 1765880500L, 1, null).addFile(new MMZoomFile("sketch.png", MMZoomFile.TYPE_PNG)));
        SimpleActivity tab = SessionFilesSearch.openFilesTab(MeetingHost.meetingScreen(), "design-team");
        assertEquals("Group files", ((TextView) tab.findViewById(R.id.txtTitle)).getText().toString());
        // newest first, each with who shared it
        assertEquals(Arrays.asList("sketch.png | Meera Nair", "review-notes.pdf | Ravi Kumar", "wireframes.png | Asha Rao"), SessionFilesSearch.rows(tab));

        // the sort menu's first choice: A to Z
        tab.findViewById(R.id.sort_by_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort menu is an MMMenuDialog found by its class name once the looper is drained.
        MMMenuDialog menu = (MMMenuDialog) tab.getSupportFragmentManager().findFragmentByTag(MMMenuDialog.class.getName());
        ListView options = ((AlertDialog) menu.getDialog()).getListView();
        // performItemClick needs a row view for position 0, so one is taken from the adapter to
        // tap the first option as a user would.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After sorting, the button shows the alphabetical label from the string resources.
        assertEquals(tab.getString(R.string.zm_search_sort_by_alphabetical_212554), ((TextView) tab.findViewById(R.id.sort_by_button)).getText().toString());
        assertEquals(Arrays.asList("review-notes.pdf | Ravi Kumar", "sketch.png | Meera Nair", "wireframes.png | Asha Rao"), SessionFilesSearch.rows(tab));
        // the filters: images only (shown as a grid), then what Ravi sent
        assertEquals(Arrays.asList("sketch.png", "wireframes.png"), SessionFilesSearch.filter(tab, "Images"));
        // After the images filter, the button counts one active filter.
        assertEquals("Filters (1)", ((TextView) tab.findViewById(R.id.filters_btn)).getText().toString());
        assertEquals(Arrays.asList("review-notes.pdf | Ravi Kumar"), SessionFilesSearch.filter(tab, "Sent by Ravi Kumar"));

        // the search page finds the chat's files whose names hold the words
        assertEquals(Arrays.asList("review-notes.pdf"), SessionFilesSearch.results(SessionFilesSearch.searchFromTab(tab, "notes")));
        assertEquals(Arrays.asList("sketch.png", "wireframes.png"), SessionFilesSearch.results(SessionFilesSearch.searchFromTab(tab, "PNG")));
    }
}
