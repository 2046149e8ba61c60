// Stand-in for the meeting SDK's IZmRenderUnitExtension: a layer drawn over a render unit (name tag, audio status, ...), told of the meeting's changes
package com.belrozo.videobox.confapp.meeting.scene;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public interface IZmRenderUnitExtension {
    /** Orders extensions by layer index (then by identity, so two on one layer both stay). */
    class Comparator implements java.util.Comparator<IZmRenderUnitExtension> {
        @Override
        public int compare(IZmRenderUnitExtension a, IZmRenderUnitExtension b) {
            int c = Integer.compare(a.getLayerIndex(), b.getLayerIndex());
            return c != 0 ? c : Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
        }
    }

    void setHostUnit(IZmRenderUnit unit);
    void appendAccText(StringBuilder buffer);
    void onActiveVideoChanged();
    void onAudioStatusChanged();
    void onAudioStatusChanged(UserListInfo ui);
    void onVideoStatusChanged();
    void onVideoStatusChanged(UserListInfo ui);
    void onNetworkStatusChanged();
    void onNetworkStatusChanged(UserListInfo ui);
    void onNetworkRestrictionModeChanged();
    void onAvatarPermissionChanged();
    void onSpotlightStatusChanged();
    void onVideoFocusModeWhitelistChanged();
    void onWatermarkStatusChanged();
    void onAttentionWhitelistChanged();
    void onNameChanged(UserInstTypeInfo info);
    void onSkintoneChanged(UserInstTypeInfo info);
    void onNameTagChanged(UserInstTypeInfo info);
    void onPictureReady();
    void onPictureReady(UserListInfo ui);
    void onBeforeSwitchCamera();
    void onAfterSwitchCamera();
    void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);
    void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop);
    void checkStartExtension();
    void checkStopExtension();
    void checkUpdateExtension();
    void doRenderOperations(List<RenderOperation> opList);
    int getLayerIndex();
    int getExtensionWidth();
    int getExtensionHeight();
}
