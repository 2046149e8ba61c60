/*
 * Static facade that forwards meeting-service queries and UI actions to an IZmMeetingService
 * looked up lazily from ZmServiceProvider. Every method first calls isInitialized(), which fetches
 * and caches the service. While no service can be obtained, name getters return "", getJoinBOBid
 * returns null, boolean checks return false, and the two show methods do nothing. The cached
 * service is one static field shared by all callers, and nothing here clears it.
 */
package com.belrozo.videobox.confapp.bo.utils;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.proguard.ZmServiceProvider;

public class ZmBOExternalUtil {

    /**
     * Only static members are used, so the constructor is private and no instances are made.
     */
    private ZmBOExternalUtil() {
    }

    /**
     * Stays null until a lookup succeeds; the lookup is then skipped for every later call.
     */
    private static IZmMeetingService mMeetingService;

    public static String getHostScreenName() {
        return isInitialized() ? mMeetingService.getHostScreenName() : "";
    }

    public static String getJoinBOBid() {
        // Unlike the name getters, this fallback is null rather than "", so callers must
        // null-check this one result.
        return isInitialized() ? mMeetingService.getJoinBOBid() : null;
    }

    public static String getMasterScreenName(long j) {
        return isInitialized() ? mMeetingService.getMasterScreenName(j) : "";
    }

    public static boolean isBOModerator() {
        return isInitialized() ? mMeetingService.isBOModerator() : false;
    }

    public static boolean isBOWaitUserAdded(List<String> list, List<String> list2) {
        return isInitialized() ? mMeetingService.isBOWaitUserAdded(list, list2) : false;
    }

    public static boolean isBOWaitUserCountChanged(List<String> list, List<String> list2, List<String> list3) {
        return isInitialized() ? mMeetingService.isBOWaitUserCountChanged(list, list2, list3) : false;
    }

    public static boolean isDisplayAsHostCoHost() {
        return isInitialized() ? mMeetingService.isDisplayAsHostCoHost() :  false;
    }

    public static boolean isHost() {
        return isInitialized() ? mMeetingService.isHost() : false;
    }

    public static boolean isHostCoHost() {
        return isInitialized() ? mMeetingService.isHostCohost() : false;
    }

    public static boolean isInSilentMode() {
        return isInitialized() ? mMeetingService.isInSilentMode() : false;
    }

    /**
     * Called at the start of every forwarding method, so the first call that finds a registered
     * service caches it for good. Each call made while none is registered repeats the provider
     * lookup.
     */
    public static boolean isInitialized() {
        if (mMeetingService == null) {
            mMeetingService = ZmServiceProvider.getInstance().getService(IZmMeetingService.class);
        }
        return mMeetingService != null;
    }

    public static boolean isWaitingNFNeedShow() {
        return isInitialized() ? mMeetingService.isWaitingNFNeedShow() : false;
    }

    public static boolean needPromptStopShareWhenSwitchRoom() {
        return isInitialized() ? mMeetingService.needPromptStopShareWhenSwitchRoom() : false;
    }

    public static boolean needPromptViewBOActDisclaimer() {
        return isInitialized() ? mMeetingService.needPromptViewBOActDisclaimer() : false;
    }

    public static void showBOActDisclaimerDialog(FragmentManager fragmentManager) {
        if (isInitialized()) {
            mMeetingService.showBOActDisclaimerDialog(fragmentManager);
        }
    }

    public static void showWaitingRoomNotification() {
        if (isInitialized()) {
            mMeetingService.showWaitingRoomNotification();
        }
    }

}
