/*
 * Drives the community chat screen through Robolectric against BackendServer, which starts once
 * for the class and stays shared by every test. startBackend logs in over HTTP for the community
 * token; initCommunity sets up CommunitySdk with that token before each test, and openChannel
 * starts MessageActivity with a group and channel as extras, then waits for its MessageFragment.
 * Every check goes through waitFor, which runs the main looper until a condition holds, because
 * network and socket answers arrive on other threads. The helpers read the fragment's message
 * adapter, whose items run from newest to oldest.
 */
package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.community.activities.ChannelDetailsActivity;
import com.community.activities.MessageActivity;
import com.community.model.ChatGroup;
import com.community.model.ChatItem;
import com.community.model.MessageSender;
import com.gdclive.courses.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapters.AttachmentsAdapter;
import app.adapters.MembersAdapter;
import app.adapters.MentionAdapter;
import app.adapters.MessageAdapter;
import app.community.dialog.BlockUserBottomSheet;
import app.community.dialog.MessageActionsSheet;
import app.community.dialog.MessageFragment;
import app.community.models.MessageModel;
import app.models.AttachmentItem;
import community.CommunitySdk;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.BackendServer;
import unnamed.SocketEmitter;
import x5.SocketEvent;
import y5.AudioRecorder;
import zg.UploadStatus;

/**
 * The community chat against the backend stand-in: MessageActivity opens a channel of the seed
 * community as Meera (u-1), and each test drives one chat job through the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityChatTest {
    /**
     * Used both for the SDK and for the direct check in blockedIds; the login in startBackend goes
     * to a different host.
     */
    private static final String BASE = "https://reader-servers.example/readerapi/";
    /**
     * Set once in startBackend and reused by every test, including as the bearer token in
     * blockedIds.
     */
    private static String token;

    /**
     * Set by openChannel or by a test directly; controller stays null in tests that never store
     * one, which closeScreen checks for.
     */
    private MessageActivity activity;
    private ActivityController<MessageActivity> controller;
    private MessageFragment fragment;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The login below needs the server to be running already.
        BackendServer.start();
        RequestBody form = new FormBody.Builder().add("email", "meera@learners.example").add("password", "meera-pass-1").build();
        // try-with-resources closes the response once the body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://reader.example/readerapi/login").post(form).build()).execute()) {
            JsonObject login = JsonParser.parseString(response.body().string()).getAsJsonObject();
            token = login.get("communityToken").getAsString();
        }
    }

    @Before
    public void initCommunity() {
        // Runs before each test so the SDK again uses BASE and the real token; a test below
        // switches it to an unreachable address and then to a refused token.
        CommunitySdk.INSTANCE.init(RuntimeEnvironment.getApplication(), "org-1", "s", "m", "d", BASE, "en", token, "u-1", null, false, null);
    }

    /** Closes the chat screen, so no layout pass of its window runs into the next test. */
    @After
    public void closeScreen() {
        if (controller != null) {
            // Takes the activity down in lifecycle order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the channel as the channel list does, with the channel as the list knows it. */
    private void openChannel(String channelId, String name, Boolean messagingAllowed) {
        // ChatItem takes messagingAllowed as a Boolean, so a caller can leave it null, as the
        // members test does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("ENTITY", new ChatGroup("ent-1", "Community", null, null))
                .putExtra("CHANNEL", new ChatItem(channelId, "ent-1", name, null, messagingAllowed, null, 0, 0));
        // setup() creates, starts and resumes the activity and makes it visible.
        controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        activity = controller.get();
        // The fragment can appear after setup returns, so the cast waits until the container holds
        // it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.message_container) != null, "message fragment");
        fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.message_container);
    }

    private void openGeneral() {
        openChannel("ch-1", "general", true);
        // m-1 showing up means the first page of messages has loaded, so the index helpers have
        // data.
        waitFor(() -> index("m-1") >= 0, "first page of #general");
    }

    /**
     * Polls for up to 20 seconds: each round idles the main looper so posted callbacks run, then
     * sleeps 20 ms to give background threads time; an interrupt only resets the flag, and the
     * wait goes on until the deadline, then fails with what was being awaited.
     */
    private static void waitFor(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private List<MessageModel> messages() {
        MessageAdapter adapter = fragment.getMessagesAdapter();
        // Before the adapter exists this returns an empty list, so index gives -1 instead of
        // failing.
        return adapter == null ? new ArrayList<>() : adapter.getItems();
    }

    private int index(String uuid) {
        List<MessageModel> items = messages();
        for (int i = 0; i < items.size(); i++) {
            if (uuid.equals(items.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private MessageModel message(String uuid) {
        // Expects the uuid to be present; with -1 from index, get throws an
        // IndexOutOfBoundsException.
        return messages().get(index(uuid));
    }

    private MessageModel newest() {
        // Position 0 holds the newest message because the list runs newest first.
        return messages().get(0);
    }

    private void send(String text) {
        // Sending goes over the socket, and a send while disconnected is refused, so each send
        // waits for the connection first.
        waitFor(SocketEmitter::isConnected, "socket connected");
        fragment.getBinding().edtChat.setText(text);
        fragment.getBinding().btnSend.performClick();
    }

    @Test
    public void openChannelListsItsMessagesNewestFirst() {
        openGeneral();
        // thread replies (m-4) stay out of the channel list
        assertEquals(-1, index("m-4"));
        // Newest first: m-3 comes before m-2, and the welcome message m-1 is the oldest.
        assertTrue(index("m-3") < index("m-2"));
        assertTrue(index("m-2") < index("m-1"));
        assertEquals("Welcome to #general!", message("m-1").getContent());
        assertEquals("u-2", message("m-1").getSender().getId());
        // The composer shows because this channel was opened with messaging allowed.
        assertEquals(View.VISIBLE, fragment.getBinding().layoutComposer.getVisibility());
    }

    @Test
    public void sentMessageComesBackLiveAtTheBottom() {
        openGeneral();
        send("Hello from the chat test");
        waitFor(() -> "Hello from the chat test".equals(newest().getContent()), "sent message");
        assertEquals("u-1", newest().getSender().getId());
        // A successful send also clears the text box.
        assertEquals("", fragment.getBinding().edtChat.getText().toString());
    }

    @Test
    public void sentMessageKeepsItsCommasAndBrackets() {
        openGeneral();
        // The commas and brackets must come back unchanged in the live message.
        send("Yes, at 5 [IST]");
        waitFor(() -> "Yes, at 5 [IST]".equals(newest().getContent()), "the message as typed");
    }

    @Test
    public void replyGoesToTheOpenThread() {
        openGeneral();
        // The thread of m-3 loads into rvReplies, and the wait holds until its single reply m-4 is
        // there.
        fragment.openReplies(message("m-3"), "test");
        RecyclerView replies = fragment.getBinding().rvReplies;
        waitFor(() -> replies.getAdapter() != null && ((MessageAdapter) replies.getAdapter()).getItems().size() == 1, "thread of m-3");
        assertEquals("m-4", ((MessageAdapter) replies.getAdapter()).getItems().get(0).getUuid());
        send("Thanks Asha!");
        waitFor(() -> ((MessageAdapter) replies.getAdapter()).getItems().size() == 2, "reply in thread");
        // The replies list is newest first too, so the new reply sits at position 0 with m-3 as
        // its parent.
        MessageModel reply = ((MessageAdapter) replies.getAdapter()).getItems().get(0);
        assertEquals("Thanks Asha!", reply.getContent());
        assertEquals("m-3", reply.getParentUuid());
        // the reply counts on the parent row instead of entering the channel list
        assertEquals(-1, index(reply.getUuid()));
    }

    @Test
    public void tappingAReactionChipAddsTheUsersReaction() {
        openGeneral();
        waitFor(SocketEmitter::isConnected, "socket connected");
        // Rows are bound only when on screen, so the list scrolls to m-2 and waits for its view
        // holder before touching the chips.
        int position = index("m-2");
        RecyclerView list = fragment.getBinding().rvMessages;
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, "row of m-2");
        MessageAdapter.MessageViewHolder row = (MessageAdapter.MessageViewHolder) list.findViewHolderForAdapterPosition(position);
        int before = message("m-2").getReactions().size();
        // chips are sorted by emoji name, the "add" chip comes last: the first is the thumbsup group
        row.getBinding().flowReactions.getChildAt(0).findViewById(R.id.card_reaction).performClick();
        // The reaction comes back as an event, and the new one is appended at the end, at the old
        // count.
        waitFor(() -> message("m-2").getReactions().size() == before + 1, "reaction event");
        assertEquals("u-1", message("m-2").getReactions().get(before).getUser().getId());
        assertEquals("thumbsup", message("m-2").getReactions().get(before).getEmojiName());
    }

    @Test
    public void typingAtNameSuggestsMembersAndSendsTheMention() {
        openGeneral();
        // Types the @ and then the name one character at a time; for the query "As" the first
        // member suggested is u-2.
        fragment.getBinding().edtChat.setText("@");
        fragment.getBinding().edtChat.append("A");
        fragment.getBinding().edtChat.append("s");
        RecyclerView suggestions = fragment.getMentionsFragment().binding.mentionsList;
        waitFor(() -> suggestions.getAdapter() != null && !((MentionAdapter) suggestions.getAdapter()).getMembers().isEmpty(), "mention suggestions");
        MessageSender asha = ((MentionAdapter) suggestions.getAdapter()).getMembers().get(0);
        assertEquals("u-2", asha.getId());
        assertEquals(View.VISIBLE, fragment.getBinding().frameMentions.getVisibility());
        // Choosing the member puts the id token <@u-2> in the message to send, which the sent
        // message must still contain.
        fragment.getMentionsFragment().onMentionSelected(asha);
        assertTrue(fragment.getMentionsFragment().getSendMessage().contains("<@u-2>"));
        waitFor(SocketEmitter::isConnected, "socket connected");
        fragment.getBinding().btnSend.performClick();
        waitFor(() -> newest().getContent() != null && newest().getContent().contains("<@u-2>"), "message with the mention");
    }

    @Test
    public void attachedFileIsUploadedAndSentWithTheMessage() throws Exception {
        openGeneral();
        // Writes a real 4 by 4 PNG to the cache so the upload has a file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.addAndUploadAttachment(picture.getAbsolutePath(), null);
        AttachmentsAdapter attachments = fragment.getAttachmentAdapter();
        // The attachment is listed at once, before the upload answers.
        assertEquals(1, attachments.getItems().size());
        // The server's link for the file is added to the pending links when the upload finishes,
        // and its type is image.
        waitFor(() -> !fragment.getPendingLinks().isEmpty(), "upload answer");
        AttachmentItem item = attachments.getItems().get(0);
        assertEquals(UploadStatus.FINISHED, item.getStatus());
        assertEquals("image", fragment.getPendingLinks().get(0).getType());
        // Sends without text; the message carries only the file, and the pending links are emptied
        // afterwards.
        send("");
        waitFor(() -> newest().getAssets() != null && !newest().getAssets().isEmpty(), "message with the file");
        assertEquals("photo.png", newest().getAssets().get(0).getName());
        assertTrue(fragment.getPendingLinks().isEmpty());
    }

    @Test
    public void failedUploadDropsTheAttachment() throws Exception {
        openGeneral();
        // the chat server goes away: nothing listens on port 1
        CommunitySdk.INSTANCE.init(RuntimeEnvironment.getApplication(), "org-1", "s", "m", "d", "https://127.0.0.1:1/readerapi/", "en", token, "u-1", null, false, null);
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            // Writes a few bytes under a .pdf name, so the second case also has a real file to
            // upload.
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        fragment.addAndUploadAttachment(notes.getAbsolutePath(), null);
        assertEquals(1, fragment.getAttachmentAdapter().getItems().size());
        // The attachment disappears from the list once the connection fails, and no link is left
        // pending.
        waitFor(() -> fragment.getAttachmentAdapter().getItems().isEmpty(), "failed upload");
        assertTrue(fragment.getPendingLinks().isEmpty());

        // the server answers, but refuses the upload: a session it no longer knows
        CommunitySdk.INSTANCE.init(RuntimeEnvironment.getApplication(), "org-1", "s", "m", "d", BASE, "en", "expired", "u-1", null, false, null);
        fragment.addAndUploadAttachment(notes.getAbsolutePath(), null);
        waitFor(() -> fragment.getAttachmentAdapter().getItems().isEmpty(), "refused upload");
        assertTrue(fragment.getPendingLinks().isEmpty());
    }

    @Test
    public void channelViewComesBackAfterItsViewIsRebuilt() {
        openGeneral();
        // Counts the window's global layout listeners before the view is rebuilt, to compare
        // afterwards.
        int layoutListeners = layoutListeners();
        // a voice note is being recorded as the view goes
        fragment.getBinding().btnRecord.performClick();
        waitFor(AudioRecorder::isRecording, "recording");
        // Detaching destroys the fragment's view, and the recording has to stop with it.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertFalse(AudioRecorder.isRecording());
        // Attaching builds a new view, which loads the first page again.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor(() -> index("m-1") >= 0, "first page of #general again");
        // the keyboard watch of the old view is gone from the window, the new view's took its place
        assertEquals(layoutListeners, layoutListeners());
    }

    /**
     * Reads the private listener collection of the decor view's ViewTreeObserver by reflection and
     * returns its size, so it depends on the platform's internal field name.
     */
    private int layoutListeners() {
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    @Test
    public void attachWhileRecordingCancelsTheVoiceNote() {
        openGeneral();
        fragment.getBinding().btnRecord.performClick();
        // While recording, the recording row replaces the text input.
        waitFor(() -> fragment.getBinding().layoutRecording.getVisibility() == View.VISIBLE, "recording row");
        assertEquals(View.GONE, fragment.getBinding().layoutInput.getVisibility());
        // Attaching cancels the recording, brings the input back, clears the timer and adds no
        // attachment.
        fragment.getBinding().btnAttach.performClick();
        assertFalse(AudioRecorder.isRecording());
        assertEquals(View.VISIBLE, fragment.getBinding().layoutInput.getVisibility());
        // the five-minute cap of the cancelled recording would stop it and upload the file
        assertNull(ReflectionHelpers.getField(fragment, "recordingTimer"));
        assertTrue(fragment.getAttachmentAdapter().getItems().isEmpty());
    }

    @Test
    public void deletingOwnMessageMarksItDeleted() {
        openGeneral();
        send("to be deleted");
        waitFor(() -> "to be deleted".equals(newest().getContent()), "own message");
        MessageModel own = newest();
        // Shows the actions sheet for the sender's own message, and idling lets the show
        // transaction run before the sheet is found by its tag.
        MessageActionsSheet.Companion.newInstance(own, fragment.getChannel()).show(fragment.getChildFragmentManager(), "delete");
        shadowOf(Looper.getMainLooper()).idle();
        MessageActionsSheet sheet = (MessageActionsSheet) fragment.getChildFragmentManager().findFragmentByTag("delete");
        sheet.getDialog().findViewById(R.id.btn_confirm_delete).performClick();
        // The message stays in the list and is flagged deleted after the delete event.
        waitFor(() -> message(own.getUuid()).isDeleted(), "delete event");
    }

    @Test
    public void blockingASenderHidesTheirMessages() throws Exception {
        openGeneral();
        // Shows the block sheet for the sender of m-1 and confirms it.
        BlockUserBottomSheet.Companion.newInstance(message("m-1"), true, false).show(fragment.getChildFragmentManager(), "block");
        shadowOf(Looper.getMainLooper()).idle();
        BlockUserBottomSheet sheet = (BlockUserBottomSheet) fragment.getChildFragmentManager().findFragmentByTag("block");
        sheet.binding.btnConfirm.performClick();
        // Waits first for the row's flag, then for the server's blocked list.
        waitFor(() -> message("m-1").isBlocked(), "block status");
        waitFor(() -> blockedIds().contains("u-2"), "block on the server");
        // the other rows of the same sender follow
        assertTrue(message("m-1").isBlocked());
        assertFalse(message("m-2").isBlocked());
        // Unblocks again because the server is shared by all tests in the class, so the block
        // would otherwise carry over.
        app.network.BlockManager.unblock("u-2");
        waitFor(() -> !blockedIds().contains("u-2"), "unblock on the server");
    }

    /**
     * Posts an empty body with the bearer token and returns the raw response text, so callers
     * search it as a string; any failure returns an empty string, which makes waitFor keep
     * polling.
     */
    private static String blockedIds() {
        Request request = new Request.Builder().url(BASE + "users/blocked").header("Authorization", "Bearer " + token)
                .post(RequestBody.create(new byte[0])).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void communityScreenOpensTheFirstChannelAndSwitchesFromTheChannelList() {
        // Without extras the activity picks the first channel by itself.
        controller = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup();
        activity = controller.get();
        waitFor(() -> activity.getChannel() != null, "first channel");
        assertEquals("ch-1", activity.getChannel().getId());
        RecyclerView channels = activity.findViewById(R.id.rv_channels);
        // At first the list holds only the collapsed group row; after the tap it holds three
        // items, the group and its two channels, and position 2 is ch-2.
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 1, "community list");
        // the group row expands on a tap and shows its two channels
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> channels.getAdapter().getItemCount() == 3 && channels.findViewHolderForAdapterPosition(2) != null, "channels of the group");
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ch-2", activity.getChannel().getId());
        // Switching channels puts a new fragment in the container, so it is read again.
        fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.message_container);
        assertEquals("ch-2", fragment.getChannel().getId());
    }

    @Test
    public void channelDetailsListsTheMembers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailsActivity.class)
                .putExtra("ENTITY", new ChatGroup("ent-1", "Community", null, null))
                .putExtra("CHANNEL", new ChatItem("ch-1", "ent-1", "general", null, null, null, 0, 0));
        // This activity is not kept in controller, so closeScreen does not take it down.
        ChannelDetailsActivity details = Robolectric.buildActivity(ChannelDetailsActivity.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_channel_members);
        // Waits for five rows and for the last row's member to be filled in, since member data
        // arrives after the rows appear.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && ((MembersAdapter) list.getAdapter()).getMemberAt(4).getMember() != null, "members");
        assertEquals("u-1", ((MembersAdapter) list.getAdapter()).getMemberAt(0).getMember().getId());
    }

    @Test
    public void sendWhileDisconnectedIsRefusedWithAToast() {
        openGeneral();
        int before = messages().size();
        // Posting the disconnected event makes the fragment treat the socket as down without
        // closing it.
        EventBus.getDefault().post(SocketEvent.DISCONNECTED);
        fragment.getBinding().edtChat.setText("lost?");
        fragment.getBinding().btnSend.performClick();
        // The send is refused with a toast, the typed text stays, and no message is added.
        assertEquals("Trying to connect, Please wait...", ShadowToast.getTextOfLatestToast());
        assertEquals("lost?", fragment.getBinding().edtChat.getText().toString());
        assertEquals(before, messages().size());
    }

    @Test
    public void announcementsChannelShowsTheAdminOnlyBanner() {
        // Opens the channel with messaging not allowed, then waits until the fragment holds that
        // state and has hidden the composer.
        openChannel("ch-2", "announcements", false);
        waitFor(() -> fragment.getChannel() != null && Boolean.FALSE.equals(fragment.getChannel().getMessagingAllowed())
                && fragment.getBinding().layoutComposer.getVisibility() == View.GONE, "channel state");
        assertEquals(View.VISIBLE, fragment.getBinding().layoutRepliesDisabled.getVisibility());
        assertEquals(activity.getString(R.string.admin_only_message_label), fragment.getBinding().txtRepliesDisabled.getText().toString());
    }

    @Test
    public void unknownChannelEndsTheLoadingWithoutMessages() {
        // The server does not know ch-404, so loading ends with no messages and the fragment's
        // view is still in place.
        openChannel("ch-404", "gone", true);
        waitFor(() -> fragment.getBinding().layoutLoading.getRoot().getVisibility() == View.GONE, "channel error");
        assertTrue(messages().isEmpty());
        assertNotNull(fragment.getBinding());
    }
}
