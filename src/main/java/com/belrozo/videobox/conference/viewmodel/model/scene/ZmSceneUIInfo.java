/*
 * Represents which top-level conference scene is shown (driving, main or gallery), with a nested
 * ZmMainSceneUIInfo or ZmGallerySceneUIInfo as payload, and picks that scene from live meeting
 * state. Static factories build scenes from a pager position, a gallery view mode or a remembered
 * scene. getCurrentMainScene holds the priority order of forced main scenes, which overrides both
 * the page choice and restoring. Two static SparseIntArray tables translate pager positions to
 * scene types and scene types to gallery mode indexes. The instance queries look through the
 * payload to its inner type or mode.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.util.SparseIntArray;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.ConfDisplayHelper;
import com.belrozo.videobox.conference.module.ConfModuleHub;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.module.confinst.ShareUiDispatcher;
import com.belrozo.videobox.share.ShareSessionManager;
import com.belrozo.videobox.util.DisplayModeUtil;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingFeatureUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.DocShareValidator;
import us.zoom.videomeetings.R;

public class ZmSceneUIInfo<T> {
    public static final int SCENE_DRIVING = 1;//driving
    public static final int SCENE_MAIN = 2;//main(normal, share, waiting, off-air)
    public static final int SCENE_GALLERY = 3;
    private final int sceneType;
    private T data;
    /**
     * Maps scene type to gallery mode index: driving 0, main 1, gallery 2; getGalleryModeIndex
     * reads it.
     */
    private static final SparseIntArray galleryModeByScene = new SparseIntArray();
    /**
     * Maps pager position to scene type: 0 driving, 1 main, 2 gallery; getSceneUIInfo reads it
     * with main as the default.
     */
    private static final SparseIntArray sceneByPage = new SparseIntArray();

    static {
        galleryModeByScene.put(SCENE_DRIVING, 0);
        galleryModeByScene.put(SCENE_MAIN, 1);
        galleryModeByScene.put(SCENE_GALLERY, 2);

        sceneByPage.put(0, SCENE_DRIVING);
        sceneByPage.put(1, SCENE_MAIN);
        sceneByPage.put(2, SCENE_GALLERY);
    }

    @IntDef({
            SCENE_DRIVING,
            SCENE_MAIN,
            SCENE_GALLERY})
    @Target({
            ElementType.PARAMETER,
            ElementType.METHOD,
            ElementType.FIELD})
    @Retention(
            RetentionPolicy.SOURCE)
    public @interface ZmSceneUIType {}

    /**
     * Each construction puts the same six entries into the shared tables again, so their contents
     * stay as the static block set them. Any int is stored as sceneType, and a value outside the
     * three known ones makes canRestore false and getDescription null.
     */
    public ZmSceneUIInfo(@ZmSceneUIType int sceneType,
                         @Nullable T data){
        galleryModeByScene.put(SCENE_DRIVING, 0);
        galleryModeByScene.put(SCENE_MAIN, 1);
        galleryModeByScene.put(SCENE_GALLERY, 2);

        sceneByPage.put(0, SCENE_DRIVING);
        sceneByPage.put(1, SCENE_MAIN);
        sceneByPage.put(2, SCENE_GALLERY);
        this.sceneType = sceneType;
        this.data = data;
    }

    /**
     * Inverse of getSceneKind for 1, 2 and 3: 3 gives a main waiting scene, 2 gives gallery mode
     * two and 1 gives gallery mode one. Any other value, 0 included, is reported through
     * ZmExceptionDumpUtils, and if that call returns, gallery mode one is used.
     */
    public static ZmSceneUIInfo getGalleryViewSceneUIInfo(int galleryViewMode){
        if (galleryViewMode == 3) {
            return new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_WAITING, null));
        } else if (galleryViewMode == 2){
            return new ZmSceneUIInfo(SCENE_GALLERY, new ZmGallerySceneUIInfo<>(
                    ZmGallerySceneUIInfo.GALLERY_MODE_TWO, null));
        } else if (galleryViewMode == 1){
            return new ZmSceneUIInfo(SCENE_GALLERY,  new ZmGallerySceneUIInfo<>(
                    ZmGallerySceneUIInfo.GALLERY_MODE_ONE, null));
        }
        ZmExceptionDumpUtils.throwNullPointException("getGalleryViewSceneUIInfo galleryViewMode is NONE_GALLERY_VIEW");
        return new ZmSceneUIInfo(SCENE_GALLERY, new ZmGallerySceneUIInfo<>(
                ZmGallerySceneUIInfo.GALLERY_MODE_ONE, null));
    }
    
    /**
     * Priority: a forced scene from getCurrentMainScene wins, then lastScene if canRestore accepts
     * it, then a fresh main scene. That scene is immerse when the conference has immerse mode on
     * and the preview flag is false, otherwise normal. Example: lastScene is gallery mode two,
     * nothing forces a main scene and gallery mode 2 is available, so lastScene is returned.
     */
    public static ZmSceneUIInfo restoreScene(@Nullable ZmSceneUIInfo lastScene, boolean mIsInOneToOnePreviewMode){
        ZMLog.d("ZmSceneUIInfo", "LastScene = %s canRestore=%b",
                lastScene == null ? "" : lastScene.toString(),
                lastScene == null ? false : lastScene.canRestore(mIsInOneToOnePreviewMode) );
        ZmSceneUIInfo currentMainScene = getCurrentMainScene();
        if (currentMainScene != null){
            return currentMainScene;
        } else if (lastScene != null && lastScene.canRestore(mIsInOneToOnePreviewMode)){
            return lastScene;
        } else { //fallback -->
            return new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ConfInstManager.getInstance().getConfStatus().isImmerseModeOn() && !mIsInOneToOnePreviewMode ?
                    ZmMainSceneUIInfo.TYPE_IMMERSE :
                    ZmMainSceneUIInfo.TYPE_NORMAL, null));
        }
    }

    /**
     * SparseIntArray.get yields 0 for an unknown key, so an unlisted type reads the same as
     * SCENE_DRIVING; SCENE_GALLERY gives 2.
     */
    public static int getGalleryModeIndex(int type) {
        return galleryModeByScene.get(type);
    }

    /**
     * Checks run in a fixed order and the first match wins: off-air; an incoming share while this
     * device is not sharing out; the special scene; host-will-be-back; a share preview with a
     * sharer id above zero; then waiting when gallery view mode 3 is available. Null means no main
     * variant is forced, so callers fall back. The share-preview check reads the one-to-one
     * preview flag from ConfDisplayHelper.
     */
    @Nullable
    private static ZmSceneUIInfo getCurrentMainScene(){
        if (MeetingUtils.isOffAir()){
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_OFF_AIR, null));
        } else if (MeetingFeatureUtils.isInShareMode() && !ShareSessionManager.getInstance().isSharingOut()) {
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_SHARE, null));
        } else if (DocShareValidator.isSpecialMainScene()) {
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_SPECIAL, null));
        } else if (MeetingUtils.isHostWillBeBack()) {
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_HOST_BACK, null));
        } else if (ShareUiDispatcher.getInstance().getShareState(ConfDisplayHelper.getInstance().isInOneToOnePreviewMode()).getShareUserId() > 0){
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_SHARE_PREVIEW, null));
        } else if (ImmersiveUtil.isGalleryViewModeAvailable(3)){
            return  new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ZmMainSceneUIInfo.TYPE_WAITING, null));
        }
        return null;
    }

    /**
     * The position goes through sceneByPage, and unknown positions default to main, so 2 gives
     * gallery and 7 gives main. For main, a forced scene wins; otherwise immerse or normal follows
     * the conference immerse flag alone, without the preview check restoreScene applies. For
     * gallery, the mode follows ConfModuleHub's page-two flag.
     */
    public static ZmSceneUIInfo getSceneUIInfo(int mainPagePo){
        int sceneUIType = sceneByPage.get(mainPagePo, SCENE_MAIN);
        ZMLog.d("ZmSceneUIInfo", "getSceneUIInfo mainPagePo = %d sceneUIType=%d", mainPagePo, sceneUIType);
        if(sceneUIType == SCENE_DRIVING){
            return new ZmSceneUIInfo( SCENE_DRIVING, null);
        } else if (sceneUIType == SCENE_MAIN){
            ZmSceneUIInfo currentMainScene = getCurrentMainScene();
            if (currentMainScene != null){
                return currentMainScene;
            }
            return new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(
                    ConfInstManager.getInstance().getConfStatus().isImmerseModeOn() ? ZmMainSceneUIInfo.TYPE_IMMERSE :
                            ZmMainSceneUIInfo.TYPE_NORMAL, null));
        } else {
            if (ConfModuleHub.getInstance().isInGalleryViewPage2()){
                return new ZmSceneUIInfo(SCENE_GALLERY, new ZmGallerySceneUIInfo<>(
                        ZmGallerySceneUIInfo.GALLERY_MODE_TWO, null));
            } else {
                return new ZmSceneUIInfo(SCENE_GALLERY, new ZmGallerySceneUIInfo<>(
                        ZmGallerySceneUIInfo.GALLERY_MODE_ONE, null));
            }
        }
    }

    /**
     * Driving and gallery use fixed strings. Main delegates to its payload and returns null if the
     * payload is not a ZmMainSceneUIInfo; an unknown scene type also returns null.
     */
    public String getDescription(){
        if (this.sceneType == SCENE_DRIVING) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_driving);
        } else if (this.sceneType == SCENE_MAIN) {
            if (this.data instanceof ZmMainSceneUIInfo) {
                return ((ZmMainSceneUIInfo<?>) this.data).getDescription();
            }
        } else if (this.sceneType == SCENE_GALLERY) {
            return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_gallery_video);
        }
        return null;
    }

    /**
     * Main defers to ZmMainSceneUIInfo.isAvailable, driving needs driving mode enabled, and
     * gallery defers to isGalleryActive. A payload of the wrong class or an unknown scene type
     * gives false.
     */
    public boolean canRestore(boolean isInOneToOnePreviewMode){
        if (this.sceneType == SCENE_MAIN){
            if (this.data instanceof ZmMainSceneUIInfo) {
                return ((ZmMainSceneUIInfo<?>) this.data).isAvailable(isInOneToOnePreviewMode);
            }
        } else if (this.sceneType == SCENE_DRIVING) {
            return DisplayModeUtil.isDrivingModeEnabled();
        } else if (this.sceneType == SCENE_GALLERY){
            if (this.data instanceof ZmGallerySceneUIInfo) {
                return ((ZmGallerySceneUIInfo<?>) this.data).isGalleryActive();
            }
        }
        return false;
    }

    /**
     * True only for a main share-preview scene. With checkShare set, it also needs the share state
     * for isVideoOn to report a sharer id above zero; with checkShare cleared, the type alone
     * decides.
     */
    public boolean checkRestorable(boolean checkShare, boolean isVideoOn){
        if (this.sceneType == SCENE_MAIN){
            if (this.data instanceof ZmMainSceneUIInfo){
                return (((ZmMainSceneUIInfo) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_SHARE_PREVIEW) &&
                        (!checkShare || ShareUiDispatcher.getInstance().getShareState(isVideoOn).getShareUserId( ) > 0);
            }
        }
        return false;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public boolean isRestorable(boolean isVideoOn){
        return checkRestorable(true, isVideoOn);
    }

    /**
     * Returns 3 for waiting, 2 or 1 for gallery by mode, and 0 otherwise, matching the values
     * getGalleryViewSceneUIInfo accepts; a gallery scene in GALLERY_MODE_TWO gives 2.
     */
    public int getSceneKind(){
        if (isWaiting()){
            return 3;
        } else if (isGallery() && data instanceof ZmGallerySceneUIInfo) {
            return ((ZmGallerySceneUIInfo<?>) this.data).getMode() == ZmGallerySceneUIInfo.GALLERY_MODE_TWO ?
                    2 : 1;
        }
        return 0;
    }

    public int getSceneType() {
        return sceneType;
    }

    /**
     * The payload is compared through the nested class's equals, which looks only at its type or
     * mode, so two main scenes of the same type are equal; a null payload never equals a non-null
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZmSceneUIInfo<?> that = (ZmSceneUIInfo<?>) o;
        return sceneType == that.sceneType &&
                Objects.equals(data, that.data);
    }

    /**
     * This and the other main-subtype checks return false for non-main scenes or for a payload of
     * another class.
     */
    public boolean isSpecialMain() {
        if (this.sceneType == SCENE_MAIN){
            return this.data instanceof  ZmMainSceneUIInfo &&
                    ((ZmMainSceneUIInfo<?>) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_SPECIAL;
        }
        return false;
    }

    public boolean isDriving(){
        return this.sceneType == SCENE_DRIVING;
    }

    public boolean isGallery(){
        return this.sceneType == SCENE_GALLERY;
    }

    /**
     * Kept in step with equals by hashing the scene type with the payload, whose own hash covers
     * only its type or mode.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sceneType, data);
    }

    public boolean isImmerse(){
        if (this.sceneType == SCENE_MAIN){
            return this.data instanceof  ZmMainSceneUIInfo &&
                    ((ZmMainSceneUIInfo<?>) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_IMMERSE;
        }
        return false;
    }

    public boolean isShareScene(){
        if (this.sceneType == SCENE_MAIN){
            return this.data instanceof  ZmMainSceneUIInfo &&
                    (((ZmMainSceneUIInfo<?>) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_SHARE);
        }
        return false;
    }

    public boolean isNormalMain(){
        if (this.sceneType == SCENE_MAIN){
            return this.data instanceof  ZmMainSceneUIInfo &&
                    ((ZmMainSceneUIInfo<?>) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_NORMAL;
        }
        return false;
    }

    public boolean isWaiting() {
        if (this.sceneType == SCENE_MAIN){
            return this.data instanceof  ZmMainSceneUIInfo &&
                    ((ZmMainSceneUIInfo<?>) this.data).getType( ) == ZmMainSceneUIInfo.TYPE_WAITING;
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmSceneUIInfo{" +
                "mSceneUIType=" + sceneType +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }
}
