package com.belrozo.videobox.conference;

import static com.belrozo.videobox.conference.ConferenceLauncher.*;

import android.widget.EditText;

import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.ui.ZmConfPipActivity;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import us.zoom.proguard.ConfUserItem;

/**
 * The conference screen's dialog proxies in the meeting example (run after ConferenceSharingExample): the SDK's part
 * sends a host key typed into its claim-host entry (a wrong one, then the meeting's), prompts the meeting's owner to
 * reclaim the host role, and asks the meeting password before joining (a wrong one, then the right one). Prints
 * each dialog's texts and the meeting's answer.
 */
final class ConferenceDialogsExample {
    private ConferenceDialogsExample() {
    }

    static void run() throws Exception {
        ConfInst inst = joinMeeting(true, false);
        inst.setHostKey("246810");
        ZmConfPipActivity activity = open();

        inst.claimHostWithHostKey("111111");
        show("Claim host with the key 111111", dialogView(), "conf-19-verifying-host-key.png");
        idle();
        show("The meeting's answer", dialogView(), "conf-20-host-key-refused.png");
        System.out.println("   host: " + MeetingUtils.getHostName());
        click(dialogView(), "OK");
        inst.claimHostWithHostKey("246810");
        idle();
        System.out.println("== Claim host with the key 246810: host now " + MeetingUtils.getHostName()
                + ", a dialog open: " + (dialogView() != null));
        activity.refreshUsers();
        show("Conference screen", activity.getWindow().getDecorView(), "conf-21-host-claimed.png");

        joinMeeting(true, false);
        inst.getMyself().setOwner(true);
        ConfLiveDataImpl.post(95, new ConfUserItem(1, MEERA));
        idle();
        show("The meeting prompts its owner to reclaim the host role", dialogView(), "conf-22-reclaim-prompt.png");
        click(dialogView(), "Reclaim Host");
        System.out.println("   host: " + MeetingUtils.getHostName());

        inst.setPassword("4321");
        inst.confirmMeetingInfo();
        show("Joining a meeting with a password", dialogView(), "conf-23-checking.png");
        idle();
        show("The meeting asks its password", dialogView(), "conf-24-password.png");
        ((EditText) dialogView().findViewById(android.R.id.text2)).setText("1111");
        click(dialogView(), "Join");
        show("Password 1111", dialogView(), "conf-25-password-refused.png");
        System.out.println("   join confirmed: " + inst.isJoinConfirmed());
        ((EditText) dialogView().findViewById(android.R.id.text2)).setText("4321");
        click(dialogView(), "Join");
        System.out.println("== Password 4321: join confirmed " + inst.isJoinConfirmed() + ", a dialog open: " + (dialogView() != null));
        inst.setPassword(null);
        inst.setHostKey(null);
        activity.finish();
    }
}
