// Stand-in for the meeting SDK's ConfInnerMsg: one message between the conference screen's parts: its kind and data
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

public class ConfInnerMsg<T> {
    private final ZmConfInnerMsgType msgType;
    private final T data;

    public ConfInnerMsg(ZmConfInnerMsgType msgType, T data) {
        this.msgType = msgType;
        this.data = data;
    }

    public ZmConfInnerMsgType getMsgType() {
        return msgType;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return msgType + " " + data;
    }
}
