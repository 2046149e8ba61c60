/*
 * Stages the conference screen under Robolectric and records what it shows, and also supplies the
 * static helpers that the other conference examples and tests import. joinMeeting resets the
 * shared default ConfInst to a known meeting with three users. open starts the screen, and find,
 * click, texts and dialogView walk the visible view tree by text. idle drains the main looper and
 * has to follow any step whose effect is posted. run clicks through the screen and its dialogs,
 * saving a PNG per step, then runs the other examples in a fixed order; each one rejoins the same
 * instance.
 */
package com.belrozo.videobox.conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.dialog.ConnectAudioDialog;
import com.belrozo.videobox.conference.ui.dialog.PipStatusDialogFragment;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The meeting example's conference screen (run from MeetingLauncher, scripts/run-meeting.sh): plays the
 * SDK's part: joins the stand-in meeting (Asha hosts and shares, Meera on this device, Ravi), opens the
 * conference screen and its dialogs as the SDK would, clicks through the toolbar, prints each screen's
 * texts and saves PNGs under target/screenshots/meeting/.
 */
public final class ConferenceLauncher {
    /**
     * User ids of the meeting's three users, in the order joinMeeting adds them; tests compare
     * share and identity ids against these.
     */
    static final long MEERA = 16778240L, ASHA = 16779264L, RAVI = 16780288L;

    /** A meeting as the SDK reports it on joining: this device's user first. */
    static ConfInst joinMeeting(boolean withHost, boolean onHold) {
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        inst.leave();
        inst.join(com.belrozo.videobox.MeetingHost.TOPIC, 81234567890L, false);
        inst.setAudioType(2);
        inst.setAudioMuted(true);
        if (inst.getVideoObj().isVideoStarted()) inst.getVideoObj().stopMyVideo(0);
        CmmUser meera = new CmmUser(MEERA, "Meera Nair", "meera@learners.example");
        meera.setInSilentMode(onHold);
        CmmUser asha = new CmmUser(ASHA, "Asha Rao", "asha@courses.example");
        asha.setHost(withHost);
        asha.setOwner(true);
        inst.getUserList().addUser(meera);
        inst.getUserList().addUser(asha);
        inst.getUserList().addUser(new CmmUser(RAVI, "Ravi Kumar", "ravi@learners.example"));
        inst.getShareObj().setActiveUserId(withHost ? ASHA : 0);
        return inst;
    }

    static ZmConfPipActivity open() {
        // setup takes the activity through create, start, resume and visible. The idle then runs
        // work those callbacks posted before the activity is returned; the controller is not kept.
        ActivityController<ZmConfPipActivity> c = Robolectric.buildActivity(ZmConfPipActivity.class).setup();
        idle();
        return c.get();
    }

    /**
     * Runs every task queued on the main looper, which is how posted clicks, events and fragment
     * transactions take effect here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, parent before children, so the first match in tree order wins. A subtree that
     * is not VISIBLE is skipped whole, so hidden buttons are never found. contentEquals matches
     * the full text exactly against any CharSequence, including styled text.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View v = find(root, text);
        // The error lists every visible text under root, which shows what the screen offered
        // instead of the label asked for.
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        v.performClick();
        // Idling after the click lets work the click posted, such as a dismiss or a state change,
        // finish before the caller checks anything.
        idle();
    }

    /**
     * Output is each non-empty visible TextView's text in quotes followed by one space, in tree
     * order; for example, two labels give "\"Meera Nair\" \"Asha Rao\" " with the trailing space
     * that tests compare exactly.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('"').append(((TextView) v).getText()).append("\" ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static View dialogView() {
        // Only the most recently created dialog is checked. Null means no dialog was ever shown or
        // the latest one has been dismissed, so tests use assertNull here to see that a dialog
        // closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static void showConnectAudio(ZmConfPipActivity activity) {
        Fragment old = activity.getSupportFragmentManager().findFragmentByTag("ConnectAudio");
        // Dismissing any earlier Connect Audio dialog under the same tag keeps two from stacking
        // when the dialog is shown again after audio changes.
        if (old instanceof DialogFragment) ((DialogFragment) old).dismissAllowingStateLoss();
        ConnectAudioDialog d = new ConnectAudioDialog();
        Bundle args = new Bundle();
        args.putLong("arg_user_id", MEERA);
        d.setArguments(args);
        d.show(activity.getSupportFragmentManager(), "ConnectAudio");
        // show commits its fragment transaction asynchronously, so the dialog exists only after
        // this idle.
        idle();
    }

    static void show(String title, View root, String png) throws Exception {
        System.out.println("== " + title);
        System.out.println("   " + texts(root));
        // A view that has not been laid out has width and height 0, which createBitmap rejects;
        // 720 by 1280 is used for whichever side is 0.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        com.gdclive.courses.AppLauncher.writePng(bitmap, new File("target/screenshots/meeting", png));
    }

    public static void run() throws Exception {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        View root = activity.getWindow().getDecorView();
        show("Conference screen (Asha sharing)", root, "conf-1-screen.png");

        showConnectAudio(activity);
        show("Connect audio dialog, audio not connected", dialogView(), "conf-2-connect-audio.png");
        click(dialogView(), "Cancel");

        click(root, "Join Audio");
        show("After Join Audio", root.findViewById(us.zoom.videomeetings.R.id.bottomControlPanel), "conf-3-audio-joined.png");
        showConnectAudio(activity);
        show("Connect audio dialog, audio connected", dialogView(), "conf-4-audio-connected.png");
        click(dialogView(), "Raise Hand");
        System.out.println("   Meera's hand raised: " + inst.getMyself().getRaiseHandState());
        click(root, "Mute");
        click(root, "Start Video");
        show("After Mute and Start Video", root.findViewById(us.zoom.videomeetings.R.id.bottomControlPanel), "conf-5-muted-video.png");

        click(root, "Share");
        show("Meera shares", root, "conf-6-sharing.png");
        click(root, "Stop Share");
        show("Stop share dialog", dialogView(), "conf-7-stop-share.png");
        click(dialogView(), "Stop Share");
        // An active share id of 0 means no one is sharing, as joinMeeting sets when there is no
        // host.
        System.out.println("   sharing now: " + (inst.getShareObj().getActiveUserId() == 0 ? "nobody" : inst.getShareObj().getActiveUserId()));

        ReclaimHostDialog.showReclaimHostDialog(activity.getSupportFragmentManager());
        idle();
        show("Reclaim host dialog", dialogView(), "conf-8-reclaim-host.png");
        click(dialogView(), "Reclaim Host");
        // Only ASHA is owner here, so the host name printed stays the ASHA user's.
        System.out.println("   host after Meera's reclaim: " + com.belrozo.videobox.utils.meeting.MeetingUtils.getHostName());

        PipStatusDialogFragment.showDialog(activity);
        idle();
        show("Picture-in-picture status", dialogView(), "conf-9-pip.png");
        click(dialogView(), "OK");

        click(root, "Leave");
        System.out.println("== Leave: screen finishing " + activity.isFinishing() + ", meeting connected " + inst.isConfConnected());

        // Rejoining with onHold true puts this device's user in silent mode, and the newly opened
        // screen shows the waiting state.
        joinMeeting(true, true);
        ZmConfPipActivity onHold = open();
        show("On hold", onHold.getWindow().getDecorView(), "conf-10-on-hold.png");

        joinMeeting(false, false);
        ZmConfPipActivity noHost = open();
        show("No host yet", noHost.getWindow().getDecorView(), "conf-11-no-host.png");
        click(noHost.getWindow().getDecorView(), "Leave");
        System.out.println("== Leave while waiting: screen finishing " + noHost.isFinishing());
        // These examples run in this order and share the default ConfInst; each starts by calling
        // joinMeeting to reset it.
        ConferenceSharingExample.run();
        ConferenceRenderViewsExample.run();
        ConferenceSessionsExample.run();
        ConferenceDialogsExample.run();
    }
}
