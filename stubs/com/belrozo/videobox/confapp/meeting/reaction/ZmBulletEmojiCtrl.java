// Stand-in for the meeting SDK's bullet reaction control: webinar attendees' reactions, allowed while the webinar is connected
package com.belrozo.videobox.confapp.meeting.reaction;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmBulletEmojiCtrl {
    public boolean isBulletEmojiAllowdNow() {
        return ConfInstManager.getInstance().getConfInst().isConfConnected();
    }
}
