/*
 * An ImageView that shows one background image loaded with Glide and scales it so it fills the
 * view from the top-left corner, cropping whatever overflows on the right or bottom. setSplash
 * records the path and sets mHasSplash, then registers a global-layout listener. Whenever the
 * view's size changes, the listener calls setSplash again with isReload true, which gets past the
 * already-set guard and redoes the crop for the new size. clearSplash removes the listener and
 * resets the state so that a new path can be set. StartCropHandler computes the scale matrix each
 * time a load succeeds.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.belrozo.videobox.VideoBoxApplication;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * 背景视图
 */
public class ZmBacksplashView extends ImageView {

	private static final String TAG = "ZmBacksplashView";

	/**
	 * Computed once, when the class loads, from the application instance and passed to Glide's
	 * override, so every load is limited to this size in both dimensions.
	 */
	private static final int SCREEN_SIZE =
			ZmUIUtils.getMinScreenSize(VideoBoxApplication.getNonNullInstance());

	/**
	 * Once true, any non-reload setSplash call is ignored until clearSplash resets it.
	 */
	private boolean mHasSplash = false;

	/** 已设置的背景图路径 */
	@NonNull
	private String mSplashPath = "";

	/** 视图宽 */
	private int mWidth;
	/** 视图高 */
	private int mHeight;
	/** 大小监听器 */
	@Nullable
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	public ZmBacksplashView(Context context) {
		super(context);
	}

	public ZmBacksplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZmBacksplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ZmBacksplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * 视图大小变化监听
	 */
	private void observeSize() {
		// The null check keeps this to a single registered listener, however many times setSplash
		// runs.
		if (mLayoutListener == null) {
			mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int oldWidth = mWidth;
					int oldHeight = mHeight;
					mWidth = getWidth();
					mHeight = getHeight();

					// The fields start at 0, so the first layout with a real size (for example
					// 1080x1920) counts as a change and triggers a reload.
					if (oldWidth != mWidth || oldHeight != mHeight) {
						reloadSplash();
					}
				}
			};
			getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	private void reloadSplash() {
		setSplash(mSplashPath, true);
	}

	private void stopObserveSize() {
		if (mLayoutListener != null) {
			getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
			mLayoutListener = null;
		}
	}

	/**
	 * Resetting mHasSplash and the path lets the next setSplash call load again.
	 */
	public void clearSplash() {
		stopObserveSize();
		mHasSplash = false;
		mSplashPath = "";
		setImageDrawable(null);
	}

	public void setSplash(String splashPath) {
		setSplash(splashPath, false);
	}

	public void setSplash(String splashPath, boolean isReload) {
		// An empty path returns before any state changes, so it is neither stored nor observed.
		if (splashPath.isEmpty()) {
			return;
		}

		// A new path given without isReload is dropped while a splash is set; call clearSplash
		// first to replace it.
		if (!isReload && mHasSplash) {
			return;
		}

		mHasSplash = true;
		mSplashPath = splashPath;

		setBackgroundColor(Color.TRANSPARENT);
		observeSize();

		Glide.with(this)
				.load(splashPath)
				.override(SCREEN_SIZE)
				.listener(new StartCropHandler())
				.into(this);
	}

	/**
	 * 按比例缩放图片填满视图，超出部分从右下裁掉
	 */
	private static class StartCropHandler implements RequestListener<Drawable> {

		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model,
				Target<Drawable> target, boolean isFirstResource) {
			// Returning false lets Glide carry on with the target's normal failure handling.
			return false;
		}

		@Override
		public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
				com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
			// Only an ImageViewTarget exposes the view whose size is needed.
			if (target instanceof ImageViewTarget) {
				ImageView imageView = (ImageView) ((ImageViewTarget) target).getView();

				Matrix matrix = new Matrix();

				int resourceWidth = resource.getIntrinsicWidth();
				int resourceHeight = resource.getIntrinsicHeight();
				int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
				int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
				float scale;
				// Compares aspect ratios by cross-multiplying. Image 2000x1000 in a 1000x1000
				// view: 2000000 > 1000000, so scale = 1.0 and the right 1000 px are cut off. Image
				// 500x1000 in the same view: the test fails, so scale = 2.0 and the image becomes
				// 1000x2000 with the bottom cut off.
				if (resourceWidth * viewHeight > viewWidth * resourceHeight) {
					scale = viewHeight * 1.0f / resourceHeight;
				} else {
					scale = viewWidth * 1.0f / resourceWidth;
				}
				matrix.setScale(scale, scale);

				// MATRIX makes the view use the matrix as given; it holds only a scale and no
				// translation, so the image stays anchored at the top-left.
				imageView.setScaleType(ScaleType.MATRIX);
				imageView.setImageMatrix(matrix);
			}
			// Returning false still lets Glide put the drawable into the view.
			return false;
		}
	}
}
