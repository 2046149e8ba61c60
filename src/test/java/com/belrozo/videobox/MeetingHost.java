/*
 * Sets up in-process SDK state for the example and the tests through static singletons.
 * joinMeeting fills the default conference with three users, marks the account signed on with
 * billing data, and fills the whiteboard manager before opening a whiteboard. meetingScreen builds
 * a Robolectric activity and binds the whiteboard view model to it. signInMessenger rebuilds the
 * messenger with a signed-in user, two buddies, two groups and their messages. The methods share
 * these singletons, and the whiteboard and messenger managers are cleared before being filled, so
 * repeated calls do not pile up collaborators, contacts or chats.
 */
package com.belrozo.videobox;

import com.belrozo.annotate.AnnoUIControllerMgr;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.Arrays;

import org.robolectric.Robolectric;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.CloudDocumentHelper;

/**
 * Plays the meeting SDK's part for the example and the tests: joins a meeting with a few users,
 * signs an account in (with the plans it may buy), opens a whiteboard with its collaborators and
 * contacts, and gives the meeting screen that the SDK's dialogs open on.
 */
public final class MeetingHost {
    public static final String TOPIC = "Weekly design review";

    /**
     * Only static members are used, so no instance is ever made.
     */
    private MeetingHost() {
    }

    public static void joinMeeting() {
        ConfInst conf = ConfInstManager.getInstance().getDefaultConfInst();
        // Leaves any current meeting before joining, so that each call, such as one per test from
        // a @Before method, joins anew instead of joining on top of an existing session.
        conf.leave();
        conf.join(TOPIC, 81234567890L, false);
        CmmUser me = new CmmUser(16778240L, "Meera Nair", "meera@learners.example");
        // Only the first user added is marked as host; the other two join as ordinary
        // participants.
        me.setHost(true);
        conf.getUserList().addUser(me);
        conf.getUserList().addUser(new CmmUser(16779264L, "Asha Rao", "asha@courses.example"));
        conf.getUserList().addUser(new CmmUser(16780288L, "Ravi Kumar", "ravi@learners.example"));

        PTApp.getInstance().setWebSignedOn(true);
        // Gives the signed-in account billing data listing two plan ids; the subscription page
        // test expects the store to list neither of them.
        PTApp.getInstance().setInAppBilling(new PTAppProtos.InAppBilling(Arrays.asList(
                new PTAppProtos.InAppSubscription("pro_monthly", 1),
                new PTAppProtos.InAppSubscription("pro_annual", 12)), "acct-7f3a"));

        AnnoUIControllerMgr wb = ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr();
        // Clearing first keeps a second call from adding the same collaborators and contacts
        // again.
        wb.clear();
        wb.addCollaborator(new AnnotationProtos.AnnoUserInfo("meera@learners.example", "Meera Nair", "", 0, 0));
        wb.addCollaborator(new AnnotationProtos.AnnoUserInfo("asha@courses.example", "Asha Rao", "", 4, 1));
        // Contacts are built from whatever the conference's user list holds at this point, so
        // every user added above becomes a whiteboard contact, keyed by its jid.
        for (CmmUser u : conf.getUserList().getAllUsers()) {
            wb.addContact(new AnnotationProtos.CloudWBContact(u.getJid(), u.getScreenName(), u.getJid()));
        }
        // The user role is set before the whiteboard opens, so the whiteboard already sees it when
        // it is opened.
        AnnoUtil.setCDCUserRole(0);
        CloudDocumentHelper.openWhiteboard("wb-1", 0, false);
    }

    /** The SDK's meeting screen, on which it opens the meeting dialogs. */
    public static ZMActivity meetingScreen() {
        // setup() drives the activity through create, start and resume. Each call therefore
        // returns a new, fully resumed screen, not a shared one.
        ZMActivity screen = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // the whiteboard shown on it receives the whiteboard's events
        ZmAnnotationMgr.getInstance().setViewModel(ZmAnnoLiveDataMgr.getAnnoViewModel(screen));
        return screen;
    }

    /** The signed-in user's messenger: Meera with Asha and Ravi, the design team's group chat and a public channel she is not in. */
    public static ZoomMessenger signInMessenger() {
        ZoomMessenger m = PTApp.getInstance().getZoomMessenger();
        // Clearing drops buddies, groups and messages from earlier calls, so the chats below are
        // the messenger's only content.
        m.clear();
        // Signs on again here so the messenger is usable even when joinMeeting has not run.
        PTApp.getInstance().setWebSignedOn(true);
        m.setMyself(new ZoomBuddy("meera@learners.example", "Meera Nair", "meera@learners.example"));
        // addBuddy returns the added chat, whose message list is filled in order with ascending
        // timestamps: a message carrying a PDF file, then a text message.
        m.addBuddy(new ZoomBuddy("asha@courses.example", "Asha Rao", "asha@courses.example")).getMessages().addAll(Arrays.asList(
                new ZoomMessage("m-0", "asha@courses.example", 1765870000L, 10, null)
                        .addFile(new MMZoomFile("pandas-cheatsheet.pdf", MMZoomFile.TYPE_PDF)),
                new ZoomMessage("m-1", "asha@courses.example", 1765880000L, 0, "The slides are up")));
        m.addBuddy(new ZoomBuddy("ravi@learners.example", "Ravi Kumar", "ravi@learners.example")).getMessages().add(
                new ZoomMessage("m-2", "ravi@learners.example", 1765880100L, 2, null).setAudioLength(75));
        // The group's member list is filled separately after construction; it includes the
        // signed-in user.
        ZoomGroup team = new ZoomGroup("design-team", "Design team", "asha@courses.example", false, false);
        team.getMemberJids().addAll(Arrays.asList("meera@learners.example", "asha@courses.example", "ravi@learners.example"));
        m.addGroup(team).getMessages().addAll(Arrays.asList(
                new ZoomMessage("m-3", "asha@courses.example", 1765880200L, 20,
                        "{\"action\":\"add\",\"actor\":\"asha@courses.example\",\"buddies\":[\"ravi@learners.example\"]}"),
                new ZoomMessage("m-31", "asha@courses.example", 1765880250L, 1, null)
                        .addFile(new MMZoomFile("wireframes.png", MMZoomFile.TYPE_PNG)),
                new ZoomMessage("m-4", "ravi@learners.example", 1765880300L, 10, null)
                        .addFile(new MMZoomFile("review-notes.pdf", MMZoomFile.TYPE_PDF))));
        // Only one member is listed for this group, so the signed-in user is not among its
        // members.
        ZoomGroup news = new ZoomGroup("announcements", "Announcements", "asha@courses.example", true, true);
        news.getMemberJids().add("asha@courses.example");
        m.addGroup(news).getMessages().add(
                new ZoomMessage("m-5", "asha@courses.example", 1765880400L, 0, "Review moved to Friday"));
        return m;
    }
}
