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

    private MeetingHost() {
    }

    public static void joinMeeting() {
        ConfInst conf = ConfInstManager.getInstance().getDefaultConfInst();
        conf.leave();
        conf.join(TOPIC, 81234567890L, false);
        CmmUser me = new CmmUser(16778240L, "Meera Nair", "meera@learners.example");
        me.setHost(true);
        conf.getUserList().addUser(me);
        conf.getUserList().addUser(new CmmUser(16779264L, "Asha Rao", "asha@courses.example"));
        conf.getUserList().addUser(new CmmUser(16780288L, "Ravi Kumar", "ravi@learners.example"));

        PTApp.getInstance().setWebSignedOn(true);
        PTApp.getInstance().setInAppBilling(new PTAppProtos.InAppBilling(Arrays.asList(
                new PTAppProtos.InAppSubscription("pro_monthly", 1),
                new PTAppProtos.InAppSubscription("pro_annual", 12)), "acct-7f3a"));

        AnnoUIControllerMgr wb = ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr();
        wb.clear();
        wb.addCollaborator(new AnnotationProtos.AnnoUserInfo("meera@learners.example", "Meera Nair", "", 0, 0));
        wb.addCollaborator(new AnnotationProtos.AnnoUserInfo("asha@courses.example", "Asha Rao", "", 4, 1));
        for (CmmUser u : conf.getUserList().getAllUsers()) {
            wb.addContact(new AnnotationProtos.CloudWBContact(u.getJid(), u.getScreenName(), u.getJid()));
        }
        AnnoUtil.setCDCUserRole(0);
        CloudDocumentHelper.openWhiteboard("wb-1", 0, false);
    }

    /** The SDK's meeting screen, on which it opens the meeting dialogs. */
    public static ZMActivity meetingScreen() {
        ZMActivity screen = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // the whiteboard shown on it receives the whiteboard's events
        ZmAnnotationMgr.getInstance().setViewModel(ZmAnnoLiveDataMgr.getAnnoViewModel(screen));
        return screen;
    }
}
