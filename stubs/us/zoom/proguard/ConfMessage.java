// Stand-in for the meeting SDK's ConfMessage: the SDK's event sinks' name for a meeting engine message (ConfNativeMsg)
package us.zoom.proguard;

public class ConfMessage<T> extends ConfNativeMsg<T> {
    public ConfMessage(ConfMessageKey key, T data) {
        super(key, data);
    }
}
