// Stand-in for the meeting SDK's video reaction control: which reactions the meeting allows (emoji reactions, and non-verbal feedback)
package com.belrozo.videobox.confapp.meeting.reaction;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmVideoEmojiCtrl {
    public boolean isNormalVideoEmojiReactionEnabled() {
        return !ConfInstManager.getInstance().getConfInst().isWebinar();
    }

    public boolean isNVFVideoEmojiReactionEnabled() {
        return !ConfInstManager.getInstance().getConfInst().isWebinar();
    }
}
