// Stand-in for the meeting SDK's ConfNativeMsg: one message of the meeting engine: its kind and meeting, and its data
package us.zoom.proguard;

public class ConfNativeMsg<T> {
    private final ConfNativeMsgInfo info;
    private final T data;

    public ConfNativeMsg(ConfNativeMsgInfo info, T data) {
        this.info = info;
        this.data = data;
    }

    public ConfNativeMsgInfo getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ConfNativeMsg{" + info.getMsgType() + ", instType=" + info.getInstType() + ", data=" + data + "}";
    }
}
