/*
 * JUnit tests under Robolectric that check the conference screen's toolbar, title, waiting states
 * and dialogs against the meeting held in the default ConfInst. Each test rejoins through
 * ConferenceLauncher.joinMeeting, opens a new screen and clicks buttons by their visible label
 * with click, which idles afterwards. It then asserts both the state on the ConfInst and the text
 * now on screen. Labels change with state, for example Mute becomes Unmute, so each click looks up
 * the label the previous step left.
 */
package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.ui.dialog.PipStatusDialogFragment;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.model.ConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipViewModel;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/** The conference screen's jobs, through the first commit's containers and dialogs on the stand-in meeting. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreenTest {

    @Test
    public void controlsActOnTheMeeting() {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        View root = activity.getWindow().getDecorView();
        click(root, "Join Audio");
        // Joining audio moves the audio type from the 2 that joinMeeting set to 0 and unmutes.
        assertEquals(0, inst.getAudioType());
        assertFalse(inst.isAudioMuted());
        click(root, "Mute");
        assertTrue(inst.isAudioMuted());
        click(root, "Unmute");
        assertFalse(inst.isAudioMuted());
        click(root, "Start Video");
        assertTrue(inst.getVideoObj().isVideoStarted());
        click(root, "Stop Video");
        assertFalse(inst.getVideoObj().isVideoStarted());
        click(root, "Share");
        assertEquals(MEERA, inst.getShareObj().getActiveUserId());
        // The share button sets this device's user as the active sharer, and the screen then shows
        // that user's name followed by " - sharing".
        assertNotNull(find(root, "Meera Nair - sharing"));
        click(root, "Leave");
        assertTrue(activity.isFinishing());
        assertFalse(inst.isConfConnected());
    }

    @Test
    public void titleShowsTheMeetingsNameOrTheAppName() {
        ConfInst inst = joinMeeting(true, false);
        TextView title = open().findViewById(R.id.txtMeetingNumber);
        assertEquals("Weekly design review", title.getText().toString());
        // The title is read when the screen opens, so after rejoining with an empty topic a new
        // screen is opened; with no topic it falls back to "Meeting".
        inst.join("", 81234567890L, false);
        title = open().findViewById(R.id.txtMeetingNumber);
        assertEquals("Meeting", title.getText().toString());
    }

    @Test
    public void joiningAudioChangesTheConnectAudioDialog() {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        showConnectAudio(activity);
        assertNotNull(find(dialogView(), "Audio not connected"));
        // The attendee id shown is the user id modulo 1000000; for 16778240 that gives "#778240#".
        assertTrue(texts(dialogView()).contains("attendee ID #" + (MEERA % 1000000) + "#"));
        click(dialogView(), "Cancel");
        click(activity.getWindow().getDecorView(), "Join Audio");
        showConnectAudio(activity);
        assertNotNull(find(dialogView(), "Audio connected"));
        click(dialogView(), "Raise Hand");
        assertTrue(inst.getMyself().getRaiseHandState());
        // Raising the hand from the dialog also closes it, so no dialog is left showing.
        assertNull(dialogView());
    }

    @Test
    public void reclaimingHostIsRefusedToAUserWhoDoesNotOwnTheMeeting() {
        ConfInst inst = joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        ReclaimHostDialog.showReclaimHostDialog(activity.getSupportFragmentManager());
        idle();
        assertNotNull(find(dialogView(), "Asha Rao is the host now. Reclaim the host role?"));
        // joinMeeting makes only the ASHA user owner, so this device's user is refused and the
        // host is unchanged until setOwner(true) below.
        click(dialogView(), "Reclaim Host");
        assertEquals("Asha Rao", MeetingUtils.getHostName());

        inst.getMyself().setOwner(true);
        ReclaimHostDialog.showReclaimHostDialog(activity.getSupportFragmentManager());
        idle();
        click(dialogView(), "Reclaim Host");
        assertEquals("Meera Nair", MeetingUtils.getHostName());
    }

    @Test
    public void stoppingAShareAsksFirst() {
        ConfInst inst = joinMeeting(true, false);
        View root = open().getWindow().getDecorView();
        click(root, "Share");
        click(root, "Stop Share");
        assertNotNull(find(dialogView(), "Stop sharing your screen?"));
        // Cancel keeps the share running; only confirming with Stop Share sets the active sharer
        // back to 0 and brings the Share label back.
        click(dialogView(), "Cancel");
        assertEquals(MEERA, inst.getShareObj().getActiveUserId());
        click(root, "Stop Share");
        click(dialogView(), "Stop Share");
        assertEquals(0, inst.getShareObj().getActiveUserId());
        assertNotNull(find(root, "Share"));
    }

    @Test
    public void onHoldAndNoHostStatesShowTheMeetingAndLeave() {
        joinMeeting(true, true);
        View onHold = open().getWindow().getDecorView();
        assertNotNull(find(onHold, "Please wait, the meeting host will let you in soon"));
        // While on hold, the audio button is not in the view tree at all.
        assertNull(onHold.findViewById(R.id.btnAudio));

        ConfInst inst = joinMeeting(false, false);
        ZmConfPipActivity noHost = open();
        View root = noHost.getWindow().getDecorView();
        assertNotNull(find(root, "Waiting for the host to start this meeting"));
        // With no host, the screen shows the waiting message with the meeting's topic, and Leave
        // still finishes the screen and disconnects.
        assertEquals("Weekly design review", ((TextView) root.findViewById(R.id.txtMeetingTopic)).getText().toString());
        click(root, "Leave");
        assertTrue(noHost.isFinishing());
        assertFalse(inst.isConfConnected());
    }

    @Test
    public void pictureInPictureStatusDialogRefreshesTheModel() {
        joinMeeting(true, false);
        ZmConfPipActivity activity = open();
        PipStatusDialogFragment.showDialog(activity);
        idle();
        assertNotNull(find(dialogView(), "The meeting goes on in picture-in-picture."));
        // The model is fetched under ConfViewModel's class name and cast to PipViewModel; showing
        // the dialog leaves its dialog actions at 1.
        PipViewModel model = (PipViewModel) ConfViewModelManager.getInstance().getViewModel(activity, ConfViewModel.class.getName());
        assertEquals(1, model.getDialogActions());
        PipStatusDialogFragment.dismissDialog(activity.getSupportFragmentManager());
        idle();
        // dismissDialog removes the fragment that was added under PipStatusDialogFragment's class
        // name as its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PipStatusDialogFragment.class.getName()));
    }
}
