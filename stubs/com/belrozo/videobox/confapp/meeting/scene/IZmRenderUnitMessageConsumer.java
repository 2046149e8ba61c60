// Stand-in for the meeting SDK's IZmRenderUnitMessageConsumer: the meeting events a render unit reacts to; the stand-in's units draw no video, so each does nothing unless a unit redraws what it shows
package com.belrozo.videobox.confapp.meeting.scene;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public interface IZmRenderUnitMessageConsumer {
    default void doRenderOperations(List<RenderOperation> operations) {}
    default void updateUnit() {}
    default void onNameChanged(UserInstTypeInfo info) {}
    default void onNameTagChanged(UserInstTypeInfo info) {}
    default void onSkintoneChanged(UserInstTypeInfo info) {}
    default void onNetworkStatusChanged() {}
    default void onNetworkStatusChanged(UserListInfo info) {}
    default void onAvatarPermissionChanged() {}
    default void onActiveVideoChanged() {}
    default void onWatermarkStatusChanged() {}
    default void onNetworkRestrictionModeChanged() {}
    default void onSpotlightStatusChanged() {}
    default void onAttentionWhitelistChanged() {}
}
