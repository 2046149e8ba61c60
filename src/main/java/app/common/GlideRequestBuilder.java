package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import engine.ResourceDecoder;

import options.DiskCacheKeyable;
import options.Option;
import options.Transformation;

import request.LoadListener;
import request.RequestOptions;

import strategy.ImageStrategy;

import java.io.File;

/**
 * A {@link com.bumptech.glide.RequestBuilder} whose chained calls return this type.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * Package-private: instances are created by GlideRequests.as, which passes its own Glide,
     * manager and context.
     */
    GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override only narrows the return type, so chained calls stay on GlideRequestBuilder.
     * Each cast holds only while the superclass returns this builder or an object of the same
     * runtime class; anything else throws ClassCastException.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> T0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.T0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> q0(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.q0(transformation);
    }

    /**
     * The wildcard accepts transition options declared for any supertype of TranscodeType.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transition(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(boolean useAnimationPool) {
        return (GlideRequestBuilder<TranscodeType>) super.t0(useAnimationPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u0(LoadListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.u0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * This cast requires the superclass copy to keep the runtime class of this builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(ResourceDecoder decodeClass) {
        return (GlideRequestBuilder<TranscodeType>) super.h(decodeClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i() {
        return (GlideRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j() {
        return (GlideRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l(ImageStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.l(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.m(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.n(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o() {
        return (GlideRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H0(LoadListener<TranscodeType> thumbnailListener) {
        return (GlideRequestBuilder<TranscodeType>) super.H0(thumbnailListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> J0(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.J0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * The overload is picked by static type, so a model typed as Object comes here even when it is
     * a String, Uri or File at run time.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder<TranscodeType>) super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X() {
        return (GlideRequestBuilder<TranscodeType>) super.X();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y() {
        return (GlideRequestBuilder<TranscodeType>) super.Y();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(resourceId);
    }

    /**
     * Width and height are passed through unchanged; any range checks happen in the superclass.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Y binds the value type to the option, so a value of the wrong type fails to compile.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(DiskCacheKeyable strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.k0(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.n0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(skipMemoryCache);
    }
}
