/*
 * Glide request options whose chaining methods keep returning this subclass, so calls such as
 * placeholder(...).circleCrop() can be chained without losing the ImageRequestOptions type. Every
 * override here only forwards to RequestOptions and casts the result back. The casts hold because
 * the parent returns either this instance or a clone of it, and a clone keeps the runtime class.
 */
package app.common;

import android.graphics.Bitmap;

import com.bumptech.glide.request.BaseRequestOptions;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * After autoClone, later option calls work on a copy instead of this instance, so callers must
     * keep using the returned object.
     */
    @Override
    public ImageRequestOptions autoClone() {
        return ((ImageRequestOptions) super.autoClone());
    }

    @Override
    public ImageRequestOptions centerInside() {
        return ((ImageRequestOptions) super.centerInside());
    }

    @Override
    public ImageRequestOptions circleCrop() {
        return ((ImageRequestOptions) super.circleCrop());
    }

    /**
     * The copy made through Object.clone keeps this class, which is what lets the cast succeed.
     */
    @Override
    public ImageRequestOptions clone() {
        return ((ImageRequestOptions) super.clone());
    }

    @Override
    public ImageRequestOptions decode(Class<?> resourceClass) {
        return ((ImageRequestOptions) super.decode(resourceClass));
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return ((ImageRequestOptions) super.diskCacheStrategy(strategy));
    }

    @Override
    public ImageRequestOptions dontAnimate() {
        return ((ImageRequestOptions) super.dontAnimate());
    }

    @Override
    public ImageRequestOptions dontTransform() {
        return ((ImageRequestOptions) super.dontTransform());
    }

    @Override
    public ImageRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return ((ImageRequestOptions) super.downsample(strategy));
    }

    /**
     * The drawable is shown when loading fails; fallback below is shown when the model to load is
     * null.
     */
    @Override
    public ImageRequestOptions error(int resourceId) {
        return ((ImageRequestOptions) super.error(resourceId));
    }

    @Override
    public ImageRequestOptions fallback(int resourceId) {
        return ((ImageRequestOptions) super.fallback(resourceId));
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return ((ImageRequestOptions) super.fitCenter());
    }

    /**
     * The time is in microseconds and selects which video frame is decoded.
     */
    @Override
    public ImageRequestOptions frame(long frameTimeMicros) {
        return ((ImageRequestOptions) super.frame(frameTimeMicros));
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return ((ImageRequestOptions) super.optionalCenterCrop());
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return ((ImageRequestOptions) super.optionalCenterInside());
    }

    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return ((ImageRequestOptions) super.optionalCircleCrop());
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        return ((ImageRequestOptions) super.optionalFitCenter());
    }

    /**
     * Width and height are target sizes in pixels that replace the size Glide would take from the
     * view.
     */
    @Override
    public ImageRequestOptions override(int width, int height) {
        return ((ImageRequestOptions) super.override(width, height));
    }

    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        return ((ImageRequestOptions) super.placeholder(resourceId));
    }

    @Override
    public ImageRequestOptions priority(com.bumptech.glide.Priority priority) {
        return ((ImageRequestOptions) super.priority(priority));
    }

    /**
     * The generic Y ties the value's type to the option, so a value of the wrong type is rejected
     * at compile time.
     */
    @Override
    public <Y> ImageRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return ((ImageRequestOptions) super.set(option, value));
    }

    @Override
    public ImageRequestOptions signature(com.bumptech.glide.load.Key key) {
        return ((ImageRequestOptions) super.signature(key));
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts a multiplier from 0 to 1 and scales the requested size by it; for example,
        // 0.5 on a 200-pixel target loads 100 pixels.
        return ((ImageRequestOptions) super.sizeMultiplier(sizeMultiplier));
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        return ((ImageRequestOptions) super.skipMemoryCache(skip));
    }

    @Override
    public ImageRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return ((ImageRequestOptions) super.transform(transformation));
    }

    @Override
    public ImageRequestOptions useAnimationPool(boolean flag) {
        return ((ImageRequestOptions) super.useAnimationPool(flag));
    }

    /**
     * Copies the options set on other into this one, with the same cast as the other methods.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> other) {
        return ((ImageRequestOptions) super.apply(other));
    }
}
