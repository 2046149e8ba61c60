// Stand-in for the meeting SDK's ConfMessageKey: the SDK's event sinks' name for a message's meeting and kind (ConfNativeMsgInfo)
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

public class ConfMessageKey extends ConfNativeMsgInfo {
    public ConfMessageKey(int instType, ZmConfNativeMsgType msgType) {
        super(instType, msgType);
    }
}
