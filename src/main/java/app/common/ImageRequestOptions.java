package app.common;

import android.graphics.Bitmap;

import com.bumptech.glide.request.BaseRequestOptions;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions {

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

    @Override
    public ImageRequestOptions clone() {
        return ((ImageRequestOptions) super.clone());
    }

    @Override
    public ImageRequestOptions decode(Class<?> e) {
        return ((ImageRequestOptions) super.decode(e));
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy j) {
        return ((ImageRequestOptions) super.diskCacheStrategy(j));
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
    public ImageRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy k) {
        return ((ImageRequestOptions) super.downsample(k));
    }

    @Override
    public ImageRequestOptions error(int e) {
        return ((ImageRequestOptions) super.error(e));
    }

    @Override
    public ImageRequestOptions fallback(int e) {
        return ((ImageRequestOptions) super.fallback(e));
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return ((ImageRequestOptions) super.fitCenter());
    }

    @Override
    public ImageRequestOptions frame(long d) {
        return ((ImageRequestOptions) super.frame(d));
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

    @Override
    public ImageRequestOptions override(int n, int n2) {
        return ((ImageRequestOptions) super.override(n, n2));
    }

    @Override
    public ImageRequestOptions placeholder(int e) {
        return ((ImageRequestOptions) super.placeholder(e));
    }

    @Override
    public ImageRequestOptions priority(com.bumptech.glide.Priority priority) {
        return ((ImageRequestOptions) super.priority(priority));
    }

    @Override
    public <Y> ImageRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y y) {
        return ((ImageRequestOptions) super.set(option, y));
    }

    @Override
    public ImageRequestOptions signature(com.bumptech.glide.load.Key key) {
        return ((ImageRequestOptions) super.signature(key));
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float v) {
        return ((ImageRequestOptions) super.sizeMultiplier(v));
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean b) {
        return ((ImageRequestOptions) super.skipMemoryCache(b));
    }

    @Override
    public ImageRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return ((ImageRequestOptions) super.transform(transformation));
    }

    @Override
    public ImageRequestOptions useAnimationPool(boolean b) {
        return ((ImageRequestOptions) super.useAnimationPool(b));
    }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> other) {
        return ((ImageRequestOptions) super.apply(other));
    }
}
