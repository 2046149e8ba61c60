// Stand-in for the meeting SDK's IZmMeetingService: what the meeting module tells other modules about the running meeting
package us.zoom.module.api.meeting;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public interface IZmMeetingService {
    String getHostScreenName();
    String getJoinBOBid();
    String getMasterScreenName(long userId);
    boolean isBOModerator();
    boolean isBOWaitUserAdded(List<String> oldList, List<String> newList);
    boolean isBOWaitUserCountChanged(List<String> oldList, List<String> addList, List<String> removeList);
    boolean isDisplayAsHostCoHost();
    boolean isHost();
    boolean isHostCohost();
    boolean isInSilentMode();
    boolean isWaitingNFNeedShow();
    boolean needPromptStopShareWhenSwitchRoom();
    boolean needPromptViewBOActDisclaimer();
    void showBOActDisclaimerDialog(FragmentManager fragmentManager);
    void showWaitingRoomNotification();
}
