/*
 * Describes one main-scene variant by an integer type plus a payload. The type maps to a localized
 * description string from app resources and to an availability check against live meeting state.
 * ZmSceneUIInfo wraps it as the payload of SCENE_MAIN scenes, builds it in getCurrentMainScene and
 * restoreScene, and calls isAvailable when deciding whether a remembered scene can come back.
 * Equality and hashing use the type alone.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.content.ContextWrapper;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.module.ConfModuleHub;
import com.belrozo.videobox.conference.module.confinst.ShareUiDispatcher;
import com.belrozo.videobox.utils.meeting.ImmersiveUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.videomeetings.R;

public class ZmMainSceneUIInfo<T> {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SHARE_PREVIEW = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_WAITING = 4;
    public static final int TYPE_IMMERSE = 5;
    public static final int TYPE_OFF_AIR = 6;
    public static final int TYPE_HOST_BACK = 7;
    public static final int TYPE_SPECIAL = 8;
    private final int type;
    private T data;

    public ZmMainSceneUIInfo(int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Normal, waiting and immerse share one text, and share and share preview share another;
     * TYPE_NONE, TYPE_SPECIAL and any unlisted value return null, so callers must allow a null
     * result.
     */
    public String getDescription(){
        switch (type){
            case TYPE_NORMAL:
            case TYPE_WAITING:
            case TYPE_IMMERSE:
                return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_normal);
            case TYPE_SHARE:
            case TYPE_SHARE_PREVIEW:
                return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_scene_share);
            case TYPE_HOST_BACK:
               return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_host_will_be_back_267913);
            case TYPE_OFF_AIR:
                return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_description_offair_267913);
        }
        return null;
    }

    /**
     * The flag goes straight to ShareUiDispatcher.getShareState. Share preview counts only while
     * that state reports a sharer id above zero, otherwise it falls through to false. Normal is
     * always available, and off-air and host-back mirror MeetingUtils. TYPE_SHARE, TYPE_SPECIAL
     * and TYPE_NONE always return false.
     */
    public boolean isAvailable(boolean isVideoOn){
        if (type == TYPE_SHARE_PREVIEW && ShareUiDispatcher.getInstance().getShareState(isVideoOn).getShareUserId() > 0){
            return true;
        }
        // Waiting is tied to gallery view mode 3, the same number getGalleryViewSceneUIInfo turns
        // into a waiting scene.
        if (type == TYPE_WAITING){
            if (ImmersiveUtil.isGalleryViewModeAvailable(3)){
                return true;
            }
        } else if (type == TYPE_IMMERSE){
            if (ConfModuleHub.getInstance().canShowImmersiveView()){
                return true;
            }
        } else if (type == TYPE_NORMAL){
            return true;
        } else if (type == TYPE_OFF_AIR){
            return MeetingUtils.isOffAir();
        } else if (type == TYPE_HOST_BACK){
            return MeetingUtils.isHostWillBeBack();
        }
        return false;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    /**
     * Share preview does not count here; only an active share or an immersive scene does.
     */
    public boolean isSharingOrImmerse(){
        int type = getType();
        return type == TYPE_SHARE || type == TYPE_IMMERSE;
    }

    /**
     * The payload is ignored, so scenes of the same type are equal whatever data they hold;
     * ZmSceneUIInfo.equals relies on this when it compares nested payloads.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZmMainSceneUIInfo<?> that = (ZmMainSceneUIInfo<?>) o;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    @NonNull
    @Override
    public String toString() {
        // A null payload prints as an empty string.
        return "ZmMainSceneUIInfo{" +
                "mMainSceneUIType=" + type +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }

    @IntDef({
            TYPE_NONE,
            TYPE_NORMAL,
            TYPE_SHARE,
            TYPE_SHARE_PREVIEW,
            TYPE_WAITING,
            TYPE_IMMERSE,
            TYPE_OFF_AIR,
            TYPE_HOST_BACK,
            TYPE_SPECIAL})
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZmMainSceneUIType {

    }
}
