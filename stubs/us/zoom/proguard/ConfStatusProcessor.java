// Stand-in for the meeting SDK's ConfStatusProcessor: turns the meeting engine's messages into the meeting UI's events (the UI event of the same kind, where there is one)
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class ConfStatusProcessor {
    /** True when a UI handler took the message. */
    public <T> boolean process(ConfNativeMsg<T> msg) {
        ZmConfUICmdType type;
        try {
            type = ZmConfUICmdType.valueOf(msg.getInfo().getMsgType().name());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return ConfUICmdManager.getInstance().dispatch(new ConfUICmd<>(new ConfUICmdKey(type), msg.getData()));
    }

    public void onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
    }
}
