/*
 * Describes one gallery scene by a display mode (one or two) and an optional payload.
 * isGalleryActive asks ImmersiveUtil whether that mode's gallery view is currently available.
 * Equality and hashing depend on the mode alone.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.belrozo.videobox.utils.meeting.ImmersiveUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

public class ZmGallerySceneUIInfo<T> {
    public static final int GALLERY_MODE_ONE = 1;
    public static final int GALLERY_MODE_TWO = 2;

    @Nullable
    private T data;

    @ZmGallerySceneUIType
    private  int mode;

    @IntDef({
            GALLERY_MODE_ONE,
            GALLERY_MODE_TWO
    })
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZmGallerySceneUIType {

    }
    public ZmGallerySceneUIInfo(
            @ZmGallerySceneUIType int mode,
            @Nullable T data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * Because equals and hashCode read mode, changing it changes the instance's hash, so an
     * instance held in a hash-based collection may no longer be found there.
     */
    public void setMode(@ZmGallerySceneUIType int mode){
        this.mode = mode;
    }

    /**
     * Mode one checks gallery view mode 1 and mode two checks mode 2; any other stored value
     * returns false without a check.
     */
    public boolean isGalleryActive(){
        if (mode == GALLERY_MODE_ONE){
            return ImmersiveUtil.isGalleryViewModeAvailable(1);
        } else if (mode == GALLERY_MODE_TWO){
            return ImmersiveUtil.isGalleryViewModeAvailable(2);
        }
        return false;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The payload is ignored, so two instances with the same mode but different data compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZmGallerySceneUIInfo<?> that = (ZmGallerySceneUIInfo<?>) o;
        return mode == that.mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode);
    }
}
