// Stand-in for the meeting SDK's IZmMeetingService: the meeting module's service to other modules: here, loading an avatar
package us.zoom.module.api.meeting;

import us.zoom.module.data.model.ImageLoadParam;

public interface IZmMeetingService {
    void loadImage(ImageLoadParam param);

    // breakout rooms: what the meeting tells about its host and rooms; without a meeting: nobody, no room
    default String getHostScreenName() { return ""; }
    default String getJoinBOBid() { return null; }
    default String getMasterScreenName(long userId) { return ""; }
    default boolean isBOModerator() { return false; }
    default boolean isBOWaitUserAdded(java.util.List<String> oldList, java.util.List<String> newList) { return false; }
    default boolean isBOWaitUserCountChanged(java.util.List<String> oldList, java.util.List<String> addList, java.util.List<String> removeList) { return false; }
    default boolean isDisplayAsHostCoHost() { return false; }
    default boolean isHost() { return false; }
    default boolean isHostCohost() { return false; }
    default boolean isInSilentMode() { return false; }
    default boolean isWaitingNFNeedShow() { return false; }
    default boolean needPromptStopShareWhenSwitchRoom() { return false; }
    default boolean needPromptViewBOActDisclaimer() { return false; }
    default void showBOActDisclaimerDialog(androidx.fragment.app.FragmentManager fragmentManager) { }
    default void showWaitingRoomNotification() { }
}
