/*
 * JUnit tests under Robolectric that build the conference render views and the participant action
 * sheet, then check what they show. The views are created through ConferenceRenderViewsExample's
 * helpers, and ConferenceLauncher's texts compares their visible text exactly. Each test rejoins
 * the default ConfInst, then changes users on it and posts commands through ConfLiveDataImpl,
 * idling the main looper where the effect is posted. The after-test step resets the
 * picture-in-picture flag on the shared ConfDisplayHelper.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;
import static com.belrozo.videobox.conference.ConferenceRenderViewsExample.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.actionsheet.ZmBaseActionSheetAdapter;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.fragment.main.ConfThumbnailFragment;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.PlistActionRecyclerViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserShareViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.VideoGalleryViewProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ActionSheetItem;
import us.zoom.proguard.ConfInstTypeAndUserId;
import us.zoom.proguard.UserInstTypeInfo;

/** The conference screen's render views, as the SDK drives them through their proxies: the gallery and the thumbnail list the meeting's users. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.belrozo.videobox.VideoBoxApplication.class)
public class ConferenceRenderViewsTest {

    @After
    public void leavePip() {
        // ConfDisplayHelper is a shared instance, so a test that fails while in picture-in-picture
        // would otherwise leave later tests in that mode.
        ConfDisplayHelper.getInstance().setInPipMode(false);
    }

    @Test
    public void galleryListsTheUsersAndFollowsRenamesAndJoins() {
        ConfInst inst = joinMeeting(true, false);
        VideoGalleryViewProxy<ZmUserVideoGalleryView> gallery = gallery();
        // One name per unit, in the order joinMeeting added the users, each quoted and followed by
        // a space.
        assertEquals("\"Meera Nair\" \"Asha Rao\" \"Ravi Kumar\" ", texts(gallery.getRenderView()));

        rename(inst, RAVI, "Ravi K.");
        assertEquals("\"Meera Nair\" \"Asha Rao\" \"Ravi K.\" ", texts(gallery.getRenderView()));

        inst.getUserList().addUser(new CmmUser(NILA, "Nila Das", "nila@learners.example"));
        gallery.updateSubscription();
        idle();
        // Three users from joinMeeting plus the NILA user gives 4 units once the subscription is
        // updated.
        assertEquals(4, gallery.getRenderView().getUnits().size());
        assertEquals("\"Meera Nair\" \"Asha Rao\" \"Ravi K.\" \"Nila Das\" ", texts(gallery.getRenderView()));

        // once the SDK releases the gallery's observers, a rename no longer reaches it
        gallery.releaseLiveData();
        rename(inst, ASHA, "Asha R.");
        // After releaseLiveData, the posted rename of the ASHA user is not shown and the old name
        // stays.
        assertEquals("\"Meera Nair\" \"Asha Rao\" \"Ravi K.\" \"Nila Das\" ", texts(gallery.getRenderView()));
    }

    @Test
    public void thumbnailShowsTheUserOrShareTheSdkNamesAndOpensTheGallery() {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity conf = open();
        ConfSceneModel scene = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(conf, ConfSceneModel.class.getName());
        // Leaving the gallery first means the tap later has to switch the scene to type 0.
        scene.setGalleryView(false);
        ConfThumbnailFragment thumbnail = thumbnail(conf);
        thumbnail.showUser(inst.getConfinstType(), MEERA, false);
        idle();
        assertEquals("\"Meera Nair\" ", texts(thumbnail.getView()));
        rename(inst, MEERA, "Meera N.");
        assertEquals("\"Meera N.\" ", texts(thumbnail.getView()));

        thumbnail.showUser(inst.getConfinstType(), ASHA, true);
        idle();
        // Showing a user's share labels the thumbnail with the name followed by " - sharing".
        assertEquals("\"Asha Rao - sharing\" ", texts(thumbnail.getView()));

        thumbnail.getView().findViewById(us.zoom.videomeetings.R.id.thumbnailRenderView).performClick();
        idle();
        assertEquals(0, scene.getCurrentScene().getSceneType());
    }

    @Test
    public void inPictureInPictureTheThumbnailHidesAndKeepsItsUser() {
        ConfInst inst = joinMeeting(true, false);
        ConfThumbnailFragment thumbnail = thumbnail(open());
        thumbnail.showUser(inst.getConfinstType(), ASHA, false);
        idle();
        ConfDisplayHelper.getInstance().setInPipMode(true);
        thumbnail.onPictureInPictureModeChanged(true);
        // In picture-in-picture the thumbnail is INVISIBLE, so texts and find skip it; the user
        // asked for here is not taken.
        thumbnail.showUser(inst.getConfinstType(), RAVI, false);
        idle();
        View view = thumbnail.getView().findViewById(us.zoom.videomeetings.R.id.thumbnailRenderView);
        assertEquals(View.INVISIBLE, view.getVisibility());

        ConfDisplayHelper.getInstance().setInPipMode(false);
        thumbnail.onPictureInPictureModeChanged(false);
        // After leaving picture-in-picture, showUser is called again, and then the view is VISIBLE
        // and shows that user.
        thumbnail.showUser(inst.getConfinstType(), RAVI, false);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("\"Ravi Kumar\" ", texts(thumbnail.getView()));
    }

    @Test
    public void speakerAndShareViewsShowTheirUser() {
        ConfInst inst = joinMeeting(true, false);
        ZMActivity screen = screen();
        ActiveVideoViewProxy<ZmActiveUserVideoView> speaker = new ActiveVideoViewProxy<>("ZmActiveVideoViewProxy");
        speaker.attachRenderView(onScreen(screen, new ZmActiveUserVideoView(screen)));
        // No lifecycle or live data observation is set up for the speaker view; setUserIdentity
        // alone fills in the name here.
        speaker.setUserIdentity(new UserInstTypeInfo(inst.getConfinstType(), ASHA));
        idle();
        assertEquals("\"Asha Rao\" ", texts(speaker.getRenderView()));
        assertEquals(ASHA, speaker.getUserIdentity().getUserId());

        ZMActivity shareScreen = screen();
        UserShareViewProxy<ZmUserShareView> share = new UserShareViewProxy<>("ZmUserShareViewProxy");
        share.attachRenderView(onScreen(shareScreen, new ZmUserShareView(shareScreen)));
        share.switchShareUser(new ConfInstTypeAndUserId(inst.getConfinstType(), RAVI));
        idle();
        assertEquals("\"Ravi Kumar - sharing\" ", texts(share.getRenderView()));
    }

    @Test
    public void participantActionSheetFollowsEventsAboutItsUser() {
        ConfInst inst = joinMeeting(true, false);
        ZMActivity screen = screen();
        RecyclerView list = new RecyclerView(screen);
        ZmBaseActionSheetAdapter<ActionSheetItem> sheet = new ZmBaseActionSheetAdapter<>(screen);
        list.setAdapter(sheet);
        PlistActionRecyclerViewHandler handler = new PlistActionRecyclerViewHandler();
        handler.attachView(list);
        // The sheet is filtered to the RAVI user. The raised hand set below is on the user object
        // only, and the event posted about ASHA leaves the sheet empty, while the same command
        // about RAVI fills it. After this device's user becomes host and command 1 is posted about
        // that user, the sheet lists the host's actions for RAVI, including Lower Hand because the
        // hand is raised.
        handler.setFilter(inst.getConfinstType(), RAVI, 0);
        handler.observeEvents(screen, screen);

        inst.getUserById(RAVI).setRaiseHandState(true);
        ConfLiveDataImpl.post(41, new ConfInstTypeAndUserId(inst.getConfinstType(), ASHA));
        assertEquals("[]", labels(sheet));
        ConfLiveDataImpl.post(41, new ConfInstTypeAndUserId(inst.getConfinstType(), RAVI));
        assertEquals("[Chat]", labels(sheet));
        // Meera becomes host: the sheet offers the host's actions on Ravi
        inst.getMyself().setHost(true);
        ConfLiveDataImpl.post(1, new ConfInstTypeAndUserId(inst.getConfinstType(), MEERA));
        assertEquals("[Chat, Make Host, Lower Hand, Rename]", labels(sheet));
        handler.releaseLiveData();
    }

    private static String labels(ZmBaseActionSheetAdapter<ActionSheetItem> sheet) {
        List<String> labels = new ArrayList<>();
        // An adapter with null data gives "[]", the same as an empty list.
        if (sheet.getData() != null) for (ActionSheetItem item : sheet.getData()) labels.add(item.getLabel());
        return labels.toString();
    }
}
