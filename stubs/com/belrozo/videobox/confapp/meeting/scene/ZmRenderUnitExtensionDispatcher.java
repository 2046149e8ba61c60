// Stand-in for the meeting SDK's ZmRenderUnitExtensionDispatcher: hands a meeting change to an extension, which then updates itself
package com.belrozo.videobox.confapp.meeting.scene;

import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public final class ZmRenderUnitExtensionDispatcher {
    private ZmRenderUnitExtensionDispatcher() {
    }

    private static void update(IZmRenderUnitExtension ext) {
        ext.checkUpdateExtension();
    }

    public static void onAudioStatusChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onAudioStatusChanged(IZmRenderUnitExtension ext, UserListInfo ui) { update(ext); }
    public static void onVideoStatusChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onVideoStatusChanged(IZmRenderUnitExtension ext, UserListInfo ui) { update(ext); }
    public static void onNetworkStatusChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onNetworkStatusChanged(IZmRenderUnitExtension ext, UserListInfo ui) { update(ext); }
    public static void onAvatarPermissionChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onWatermarkStatusChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onVideoFocusModeWhitelistChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onAttentionWhitelistChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onNetworkRestrictionModeChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onPictureReady(IZmRenderUnitExtension ext) { update(ext); }
    public static void onPictureReady(IZmRenderUnitExtension ext, UserListInfo ui) { update(ext); }
    public static void onSpotlightStatusChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onActiveVideoChanged(IZmRenderUnitExtension ext) { update(ext); }
    public static void onNameChanged(IZmRenderUnitExtension ext, UserInstTypeInfo info) { update(ext); }
    public static void onSkintoneChanged(IZmRenderUnitExtension ext, UserInstTypeInfo info) { update(ext); }
    public static void onNameTagChanged(IZmRenderUnitExtension ext, UserInstTypeInfo info) { update(ext); }
    public static void onBeforeSwitchCamera(IZmRenderUnitExtension ext) { update(ext); }
    public static void onAfterSwitchCamera(IZmRenderUnitExtension ext) { update(ext); }
}
