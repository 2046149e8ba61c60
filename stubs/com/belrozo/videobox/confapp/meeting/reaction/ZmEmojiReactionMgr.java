// Stand-in for the meeting SDK's ZmEmojiReactionMgr: sends this user's reactions and feedback to the meeting (kept on the user) and holds the reaction controls
package com.belrozo.videobox.confapp.meeting.reaction;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr instance = new ZmEmojiReactionMgr();
    private final ZmEmojiDrawableCtrl emojiDrawableCtrl = new ZmEmojiDrawableCtrl();
    private final ZmVideoEmojiCtrl videoEmojiCtrl = new ZmVideoEmojiCtrl();
    private final ZmBulletEmojiCtrl bulletEmojiCtrl = new ZmBulletEmojiCtrl();

    public static ZmEmojiReactionMgr getInstance() {
        return instance;
    }

    public ZmEmojiDrawableCtrl getEmojiDrawableCtrl() { return emojiDrawableCtrl; }
    public ZmVideoEmojiCtrl getVideoEmojiCtrl() { return videoEmojiCtrl; }
    public ZmBulletEmojiCtrl getBulletEmojiCtrl() { return bulletEmojiCtrl; }

    private CmmUser myself() {
        return ConfInstManager.getInstance().getUserList().getMyself();
    }

    /** A video reaction (1-6) in a skin tone; false when not in a meeting. */
    public boolean sendVideoReaction(int type, int skinTone) {
        String emoji = ZmEmojiDrawableCtrl.getEmoji(type, skinTone);
        return emoji != null && sendEmojiReaction(emoji);
    }

    public boolean sendEmojiReaction(String emoji) {
        CmmUser me = myself();
        if (me == null || !ConfInstManager.getInstance().getConfInst().isConfConnected()) return false;
        me.setLastReaction(emoji);
        return true;
    }

    /** Non-verbal feedback (0 clears it). */
    public boolean sendFeedback(int feedback) {
        CmmUser me = myself();
        if (me == null) return false;
        me.setFeedback(feedback);
        return true;
    }

    public boolean raiseHand(boolean raise) {
        CmmUser me = myself();
        if (me == null) return false;
        me.setRaiseHandState(raise);
        return true;
    }
}
