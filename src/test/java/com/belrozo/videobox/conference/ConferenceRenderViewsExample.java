/*
 * Puts the conference screen's render views on screen through their proxies, as the SDK would, and
 * prints or saves what each view shows. Each view gets its own fresh ZMActivity as content and
 * lifecycle owner. Its proxy is attached, made to observe and subscribed, then the looper is
 * idled. Meeting events are sent by changing the shared ConfInst and posting a command through
 * ConfLiveDataImpl. Each proxy's live data is released before the next view is built. The helpers
 * here (onScreen, screen, gallery, rename, thumbnail) are also imported by
 * ConferenceRenderViewsTest.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.view.View;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryItemView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.fragment.main.ConfThumbnailFragment;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.model.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.GalleryRenderViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserShareViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.VideoGalleryViewProxy;

import org.robolectric.Robolectric;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInstTypeAndUserId;
import us.zoom.proguard.UserInstTypeInfo;

/**
 * The conference screen's render views in the meeting example (run after ConferenceSharingExample): the SDK puts the
 * meeting's video gallery, a gallery page, the speaker and share views and the floating thumbnail on screen through
 * their proxies and sends them the user events they follow. Prints what each view shows.
 */
final class ConferenceRenderViewsExample {
    /**
     * A user id that joinMeeting does not add; the gallery steps add this user later to show the
     * view following a join.
     */
    static final long NILA = 16781312L;
    /**
     * Posting this command with the renamed user's instance type and id is what makes observing
     * views reread the name.
     */
    static final int CMD_USER_NAME_CHANGED = 46;

    private ConferenceRenderViewsExample() {
    }

    /** A meeting screen of the SDK showing only the view, laid out. */
    static <V extends View> V onScreen(ZMActivity screen, V view) {
        // The view becomes the activity's whole content, and the idle lets it be attached and laid
        // out. The same view is returned so it can be passed straight into attachRenderView.
        screen.setContentView(view);
        idle();
        return view;
    }

    static ZMActivity screen() {
        // A new, fully set-up activity on each call, so each view has its own lifecycle and
        // releasing one proxy leaves the others alone.
        return Robolectric.buildActivity(ZMActivity.class).setup().get();
    }

    /** The SDK's video gallery: the view, its proxy following the meeting's events, subscribed to the users. */
    static VideoGalleryViewProxy<ZmUserVideoGalleryView> gallery() {
        ZMActivity screen = screen();
        // Steps run in this order: attach the view, observe the screen's lifecycle, subscribe to
        // the meeting's users, then idle so the units appear. After releaseLiveData,
        // ConferenceRenderViewsTest shows that a rename no longer reaches the gallery.
        VideoGalleryViewProxy<ZmUserVideoGalleryView> proxy = new VideoGalleryViewProxy<>("ZmVideoGalleryViewProxy");
        proxy.attachRenderView(onScreen(screen, new ZmUserVideoGalleryView(screen)));
        proxy.observeLifecycle(screen, screen);
        proxy.updateSubscription();
        idle();
        return proxy;
    }

    /** The meeting core renames a user and tells the UI (user command 46). */
    static void rename(ConfInst inst, long userId, String name) {
        // The name changes on the user object before the event is posted, so a view that rereads
        // the user on the event sees the new name.
        inst.getUserById(userId).setScreenName(name);
        ConfLiveDataImpl.post(CMD_USER_NAME_CHANGED, new ConfInstTypeAndUserId(inst.getConfinstType(), userId));
        idle();
    }

    /** The conference screen with the SDK's floating thumbnail on it. */
    static ConfThumbnailFragment thumbnail(ZmConfPipActivity conf) {
        ConfThumbnailFragment thumbnail = new ConfThumbnailFragment();
        // commitNow adds the fragment over the conference screen's content at once instead of
        // queueing the transaction; the idle then runs what its views post.
        conf.getSupportFragmentManager().beginTransaction().add(android.R.id.content, thumbnail, "thumbnail").commitNow();
        idle();
        return thumbnail;
    }

    static void run() throws Exception {
        ConfInst inst = joinMeeting(true, false);
        VideoGalleryViewProxy<ZmUserVideoGalleryView> gallery = gallery();
        show("Video gallery (every user of the meeting)", gallery.getRenderView(), "conf-19-gallery.png");
        rename(inst, RAVI, "Ravi K.");
        print("Ravi renames himself", gallery.getRenderView());
        inst.getUserList().addUser(new CmmUser(NILA, "Nila Das", "nila@learners.example"));
        // Adding a user to the list alone is followed by updateSubscription and an idle before the
        // gallery is read, and the printed count then includes the new user (4 units, as
        // ConferenceRenderViewsTest asserts).
        gallery.updateSubscription();
        idle();
        print("Nila joins: the SDK subscribes the gallery again (" + gallery.getRenderView().getUnits().size() + " units)", gallery.getRenderView());
        // Releasing the proxy's observers before the next view is built keeps later posted events
        // from reaching this gallery.
        gallery.releaseLiveData();

        ZMActivity pageScreen = screen();
        GalleryRenderViewProxy<ZmScrollableGalleryItemView> page = new GalleryRenderViewProxy<>("ZmGalleryRenderViewProxy");
        page.attachRenderView(onScreen(pageScreen, new ZmScrollableGalleryItemView(pageScreen)));
        page.observeLifecycle(pageScreen, pageScreen);
        page.updateSubscription();
        idle();
        print("Gallery page", page.getRenderView());
        page.releaseLiveData();

        ZMActivity speakerScreen = screen();
        ActiveVideoViewProxy<ZmActiveUserVideoView> speaker = new ActiveVideoViewProxy<>("ZmActiveVideoViewProxy");
        speaker.attachRenderView(onScreen(speakerScreen, new ZmActiveUserVideoView(speakerScreen)));
        // This proxy is wired with observeLiveData, where the others use observeLifecycle; the
        // view's user is set through setUserIdentity with the ASHA user's instance type and id.
        speaker.observeLiveData(speakerScreen, speakerScreen);
        speaker.setUserIdentity(new UserInstTypeInfo(inst.getConfinstType(), ASHA));
        idle();
        show("Speaker view (Asha, user " + speaker.getUserIdentity().getUserId() + ")", speaker.getRenderView(), "conf-20-speaker.png");
        speaker.releaseLiveData();

        ZMActivity shareScreen = screen();
        UserShareViewProxy<ZmUserShareView> share = new UserShareViewProxy<>("ZmUserShareViewProxy");
        share.attachRenderView(onScreen(shareScreen, new ZmUserShareView(shareScreen)));
        share.observeLifecycle(shareScreen, shareScreen);
        // The share view is pointed at a user through switchShareUser with that user's instance
        // type and id.
        share.switchShareUser(new ConfInstTypeAndUserId(inst.getConfinstType(), ASHA));
        idle();
        print("Share view (Asha's share)", share.getRenderView());
        share.releaseLiveData();

        ZmConfPipActivity conf = open();
        ConfSceneModel scene = (ConfSceneModel) ConfViewModelManager.getInstance().getViewModel(conf, ConfSceneModel.class.getName());
        // The scene is set away from the gallery first, so the later tap on the thumbnail has a
        // scene change to show; the prints expect 1 after leaving picture-in-picture and 0 after
        // the tap.
        scene.setGalleryView(false);
        ConfThumbnailFragment thumbnail = thumbnail(conf);
        thumbnail.showUser(inst.getConfinstType(), MEERA, false);
        idle();
        show("Thumbnail on the conference screen (Meera's own video)", conf.getWindow().getDecorView(), "conf-21-thumbnail.png");
        print("   the thumbnail", thumbnail.getView());
        thumbnail.showUser(inst.getConfinstType(), ASHA, true);
        idle();
        print("Thumbnail switched to Asha's share", thumbnail.getView());
        // Picture-in-picture mode is set on the shared ConfDisplayHelper before the fragment is
        // told of the change. The showUser for RAVI that follows leaves the view hidden, and the
        // print looks up the screen name of the user id the view still holds.
        ConfDisplayHelper.getInstance().setInPipMode(true);
        thumbnail.onPictureInPictureModeChanged(true);
        thumbnail.showUser(inst.getConfinstType(), RAVI, false);
        idle();
        ZmThumbnailRenderView view = thumbnail.getView().findViewById(us.zoom.videomeetings.R.id.thumbnailRenderView);
        System.out.println("== Picture-in-picture: thumbnail shown " + (view.getVisibility() == View.VISIBLE)
                + "; the SDK names Ravi, it keeps " + inst.getUserById(view.getUserId()).getScreenName());
        // The shared picture-in-picture flag is set back to false so later examples and tests
        // start outside that mode.
        ConfDisplayHelper.getInstance().setInPipMode(false);
        thumbnail.onPictureInPictureModeChanged(false);
        thumbnail.showUser(inst.getConfinstType(), MEERA, false);
        idle();
        System.out.println("== Back from picture-in-picture, speaker view: scene " + scene.getCurrentScene().getSceneType() + " (1 speaker)");
        // Clicking the thumbnail's render view changes the scene model's current scene, read back
        // on the next print.
        view.performClick();
        idle();
        System.out.println("   tap on the thumbnail: scene " + scene.getCurrentScene().getSceneType() + " (0 gallery)");
        conf.finish();
        inst.leave();
    }

    /**
     * Like show, but with no screenshot file: it prints the title and the visible texts only.
     */
    private static void print(String title, View root) {
        System.out.println("== " + title);
        System.out.println("   " + texts(root));
    }
}
