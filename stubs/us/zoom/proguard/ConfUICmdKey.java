// Stand-in for the meeting SDK's UI event key: the event's kind
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class ConfUICmdKey {
    private final ZmConfUICmdType cmdType;

    public ConfUICmdKey(ZmConfUICmdType cmdType) {
        this.cmdType = cmdType;
    }

    public ZmConfUICmdType getType() {
        return cmdType;
    }

    public ZmConfUICmdType getCmdType() {
        return cmdType;
    }

    // the PiP video model
    private int instType = 1;
    public int getInstType() { return instType; }
}
