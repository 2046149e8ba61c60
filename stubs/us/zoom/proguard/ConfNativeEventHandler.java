// Stand-in for the meeting SDK's ConfNativeEventHandler: what takes the meeting engine's events (user status, user events, native messages) on the main thread
package us.zoom.proguard;

public interface ConfNativeEventHandler {
    boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction, boolean flag);

    boolean onUserEvent(int instType, int eventType, long userId, long uuid, int flag);

    boolean onUserEventExtended(int instType, boolean flag, String sourceId, long userId, String userName, long targetId, String message, String extra, long timestamp);

    <T> boolean onConfNativeMsg(ConfNativeMsg<T> msg);
}
