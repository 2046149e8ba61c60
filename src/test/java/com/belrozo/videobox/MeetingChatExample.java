/*
 * Helpers that drive the messenger's chat view models and utilities under Robolectric and turn
 * what they emit into printable lines; runAll prints them and ChatJobsTest checks them. Each view
 * model is observed with observeForever, so LiveData delivers without a lifecycle owner, and every
 * observer appends to a local list that the helper returns. The main looper is drained after each
 * request so posted emissions land before the list is read. follow and convertToChannel build a
 * fresh view model on each call and release its listener or store at the end.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.LinkClickCallback;
import com.belrozo.videobox.util.ViewUtil;
import com.belrozo.videobox.repository.other.ResourceWrapper;
import com.belrozo.videobox.viewmodel.MMConvertToChannelViewModel;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.robolectric.RuntimeEnvironment;

import us.zoom.proguard.ChatInfoRepository;
import us.zoom.proguard.DeepLinkRepository;

/**
 * The chat jobs in the meeting example (scripts/run-meeting.sh): the SDK's chat screen follows
 * chat links through DeepLinkViewModel, and its chats list shows each chat's last message through
 * ViewUtil.
 */
public final class MeetingChatExample {
    /**
     * Prefix for every chat link; the session id is appended directly after it.
     */
    public static final String LINKS = "https://chat.example/launch?sid=";

    private MeetingChatExample() {
    }

    /**
     * Signing in must come first. The two conversions run last, with the taken name before the
     * free one, because a successful conversion changes the shared group.
     */
    public static void runAll() {
        MeetingHost.signInMessenger();
        System.out.println("== Deep links (the SDK's chat screen follows each link)");
        follow("a message from Asha", LINKS + "asha@courses.example&mid=m-1&time=1765880000");
        follow("the design team's chat", LINKS + "design-team");
        follow("a post in a public channel", LINKS + "announcements&mid=m-5&time=1765880400");
        follow("a message that is not there", LINKS + "asha@courses.example&mid=m-9&time=1765880000");
        follow("a link for another account", LINKS + "design-team&email=ravi@learners.example");
        follow("not a chat link", "https://courses.example/store");
        chatsList();
        SessionFilesSearch.runAll();
        convertToChannel("Announcements");
        convertToChannel("Pandas study group");
    }

    /** The SDK's convert-to-channel page for the unnamed group chat of Meera, Asha and Ravi: its name, then each state of the conversion. */
    public static List<String> convertToChannel(String name) {
        ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        // The group is created on the first call and reused after that, so a later call may find
        // it already converted by an earlier one.
        if (messenger.getGroupById("g-pandas") == null) {
            // The empty name makes the page show a display name built from the members.
            ZoomGroup chat = new ZoomGroup("g-pandas", "", "meera@learners.example", false, false);
            chat.getMemberJids().addAll(java.util.Arrays.asList("meera@learners.example", "asha@courses.example", "ravi@learners.example"));
            messenger.addGroup(chat);
        }
        List<String> seen = new ArrayList<>();
        // A private ViewModelStore gives the model a scope this method owns; clearing it at the
        // end releases the model.
        ViewModelStore store = new ViewModelStore();
        MMConvertToChannelViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(MMConvertToChannelViewModel.class);
        model.getDisplayName().observeForever(n -> seen.add("group \"" + n + "\""));
        model.getConvertState().observeForever(e -> {
            ResourceWrapper<String> state = e.getContentIfNotHandled();
            String message = state.getMessage();
            // Only messages of six or more digits are treated as resource ids; any other message
            // prints as it is.
            if (message != null && message.matches("\\d{6,}")) { // a string resource's id: the page shows its text
                message = RuntimeEnvironment.getApplication().getString(Integer.parseInt(message));
            }
            seen.add(state.getStatus() + (message != null ? " \"" + message + "\"" : ""));
        });
        // The group id is set and the looper drained first, so the display name is emitted before
        // the conversion is requested.
        model.setGroupId("g-pandas");
        idle();
        model.convertToChannelWithName(name);
        idle();
        ZoomGroup group = messenger.getGroupById("g-pandas");
        // Reads the group back after the request to show whether it became a channel and what it
        // is called now.
        seen.add("now " + (group.isRoom() ? "channel" : "group chat") + " \"" + group.getGroupDisplayName(null) + "\"");
        store.clear();
        System.out.println("== Convert to channel, named \"" + name + "\": " + seen);
        return seen;
    }

    /** What the chat screen sees after following one link: the action, the chat it opens or the error. */
    public static List<String> follow(String title, String link) {
        List<String> seen = new ArrayList<>();
        // A fresh view model for each link, so no action or pending state carries over from one
        // link to the next.
        DeepLinkViewModel model = new DeepLinkViewModel(new DeepLinkRepository(), new ChatInfoRepository());
        model.getActionResult().observeForever(e -> {
            // An event's content is handed out only once; a null means it was already consumed,
            // and nothing is recorded.
            DeepLinkViewModel.DeepLinkAction a = e.getContentIfNotHandled();
            if (a != null) {
                seen.add("action " + a.getActionType() + " " + a.getSessionId()
                        + (a.getMessageId() != null ? " message " + a.getMessageId() : "")
                        + (a.getGroupName() != null ? " \"" + a.getGroupName() + "\"" : "")
                        + (a.getZoomBuddy() != null ? " with " + a.getZoomBuddy().getScreenName() : ""));
            }
        });
        model.getChannelResult().observeForever(e -> seen.add("opens chat " + e.getContentIfNotHandled().getChannelId()));
        model.getErrorResult().observeForever(e -> seen.add("error " + e.getContentIfNotHandled()));
        // The listener is added before the request so callbacks raised while the link is handled
        // are received; it is removed before returning.
        model.addChatProtListener();
        model.requestDeepLink(link);
        idle();
        // A public-channel link stops at its action until the channel is joined; resolving the
        // same link again acts as that join so the chat can open.
        if (!seen.isEmpty() && seen.get(0).startsWith("action " + DeepLinkViewModel.ActionType.OpenJoinPublicChannel)) {
            model.resolveDeepLink(link); // the user joins the channel
        }
        // The looper is drained only when a pending action was resumed, so the chat check can emit
        // its result.
        if (model.resumePendingAction()) { // a message link: the chat screen checks its chat
            idle();
        }
        model.removeChatProtListener();
        System.out.println("   " + title + ": " + link);
        for (String s : seen) {
            System.out.println("     " + s);
        }
        return seen;
    }

    /** The chats list: each chat's name and the preview of its last message. */
    public static List<String> chatsList() {
        System.out.println("== Chats list (last message of each chat)");
        ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        List<String> rows = new ArrayList<>();
        // Sessions come in the order the messenger's map yields them, which fixes the row order
        // the tests expect. A session whose id is a group uses the group's name; otherwise the id
        // is looked up as a buddy.
        for (ZoomChatSession session : messenger.getSessions().values()) {
            ZoomGroup group = messenger.getGroupById(session.getSessionId());
            String name = group != null ? group.getGroupName() : BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(session.getSessionId()), null);
            CharSequence preview = ViewUtil.buildSessionMessagePreview(RuntimeEnvironment.getApplication(), session.getSessionId(),
                    session.getLastMessage(), true, false);
            rows.add(name + " | " + preview);
            System.out.println("   \"" + name + "\" \"" + preview + "\"");
        }
        // A detached TextView is enough to carry the spans; it needs no window.
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // the chat view keeps its text spannable, so the links ViewUtil adds stay on it
        text.setText(ViewUtil.highlightLinks("Agenda at https://docs.example/agenda, dial +1 415 555 0134"), TextView.BufferType.SPANNABLE);
        // The callback prints only when a link is clicked; nothing here clicks, so only the spans
        // are read.
        ViewUtil.linkifyAll(text, new LinkClickCallback() {
            @Override
            public void onUrlClick(String url) {
                System.out.println("     opens " + url);
            }

            @Override
            public void onPhoneNumberClick(String number) {
                System.out.println("     calls " + number);
            }

            @Override
            public void onEmailClick(String email) {
                System.out.println("     writes to " + email);
            }
        });
        System.out.println("   message \"" + text.getText() + "\" links:");
        // Reads every URLSpan over the whole text; their URLs are appended after the chat rows in
        // the returned list.
        for (URLSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            System.out.println("     " + span.getURL());
            rows.add(span.getURL());
        }
        return rows;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
