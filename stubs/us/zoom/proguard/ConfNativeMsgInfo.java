// Stand-in for the meeting SDK's ConfNativeMsgInfo: a meeting engine message's meeting (instance type) and kind
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

public class ConfNativeMsgInfo {
    private final int instType;
    private final ZmConfNativeMsgType msgType;

    public ConfNativeMsgInfo(int instType, ZmConfNativeMsgType msgType) {
        this.instType = instType;
        this.msgType = msgType;
    }

    public int getInstType() {
        return instType;
    }

    public ZmConfNativeMsgType getMsgType() {
        return msgType;
    }
}
