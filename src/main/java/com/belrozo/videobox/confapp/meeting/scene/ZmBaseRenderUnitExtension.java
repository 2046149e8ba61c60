/*
 * Abstract base for one extension attached to a render unit, either on its own or as a child of a
 * ZmBaseRenderUnitExtensionGroup. Most event callbacks hand the extension itself to
 * ZmRenderUnitExtensionDispatcher instead of handling the event here. The lifecycle and host size
 * and position hooks only log here and are meant to be overridden. Subclasses track their panel's
 * size with observeExtensionSize; each change reaches onMySizeChanged, which tells the parent
 * group through onChildSizeChange. stopObserveExtensionSize must get the same view that
 * observeExtensionSize got, and clearExtensionSize reports a drop to zero size.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.ConfDisplayHelper;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

public abstract class ZmBaseRenderUnitExtension implements IZmRenderUnitExtension {

	private static final String TAG = "ZmBaseRenderUnitExtension";

	/**
	 * Null until setHostUnit runs; getUnitCover checks for that.
	 */
	protected IZmRenderUnit mHostUnit;

	/**
	 * Set by a group through setParent; when it is null, size changes are only logged.
	 */
	@Nullable
	protected ZmBaseRenderUnitExtensionGroup mParent;

	/** 层 */
	private int mLayerIndex;
	/** 扩展配件视图宽 */
	private int mExtensionWidth;
	/** 扩展配件视图高 */
	private int mExtensionHeight;
	/** 扩展配件视图大小监听器 */
	@Nullable
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	public ZmBaseRenderUnitExtension(int layerIndex) {
		mLayerIndex = layerIndex;
	}

	@Override
	public void setHostUnit(IZmRenderUnit unit) {
		mHostUnit = unit;
	}

	protected void setParent(@Nullable ZmBaseRenderUnitExtensionGroup unit) {
		mParent = unit;
	}

	/**
	 * Adds nothing by default; subclasses that have text to contribute override this.
	 */
	@Override
	public void appendAccText(StringBuilder buffer) {

	}

	@Override
	public void onAudioStatusChanged() {
		// This callback and the others down to onAfterSwitchCamera pass this extension, plus any
		// info argument, to the dispatcher.
		ZmRenderUnitExtensionDispatcher.onAudioStatusChanged(this);
	}

	@Override
	public void onAudioStatusChanged(UserListInfo ui) {
		ZmRenderUnitExtensionDispatcher.onAudioStatusChanged(this, ui);
	}

	@Override
	public void onVideoStatusChanged() {
		ZmRenderUnitExtensionDispatcher.onVideoStatusChanged(this);
	}

	@Override
	public void onVideoStatusChanged(UserListInfo ui) {
		ZmRenderUnitExtensionDispatcher.onVideoStatusChanged(this, ui);
	}

	@Override
	public void onNetworkStatusChanged() {
		ZmRenderUnitExtensionDispatcher.onNetworkStatusChanged(this);
	}

	@Override
	public void onNetworkStatusChanged(UserListInfo ui) {
		ZmRenderUnitExtensionDispatcher.onNetworkStatusChanged(this, ui);
	}

	@Override
	public void onAvatarPermissionChanged() {
		ZmRenderUnitExtensionDispatcher.onAvatarPermissionChanged(this);
	}

	@Override
	public void onWatermarkStatusChanged() {
		ZmRenderUnitExtensionDispatcher.onWatermarkStatusChanged(this);
	}

	@Override
	public void onVideoFocusModeWhitelistChanged() {
		ZmRenderUnitExtensionDispatcher.onVideoFocusModeWhitelistChanged(this);
	}

	@Override
	public void onAttentionWhitelistChanged() {
		ZmRenderUnitExtensionDispatcher.onAttentionWhitelistChanged(this);
	}

	@Override
	public void onNetworkRestrictionModeChanged() {
		ZmRenderUnitExtensionDispatcher.onNetworkRestrictionModeChanged(this);
	}

	@Override
	public void onPictureReady() {
		ZmRenderUnitExtensionDispatcher.onPictureReady(this);
	}

	@Override
	public void onPictureReady(UserListInfo ui) {
		ZmRenderUnitExtensionDispatcher.onPictureReady(this, ui);
	}

	@Override
	public void onSpotlightStatusChanged() {
		ZmRenderUnitExtensionDispatcher.onSpotlightStatusChanged(this);
	}

	@Override
	public void onActiveVideoChanged() {
		ZmRenderUnitExtensionDispatcher.onActiveVideoChanged(this);
	}

	@Override
	public void onNameChanged(UserInstTypeInfo info) {
		ZmRenderUnitExtensionDispatcher.onNameChanged(this, info);
	}

	@Override
	public void onSkintoneChanged(UserInstTypeInfo info) {
		ZmRenderUnitExtensionDispatcher.onSkintoneChanged(this, info);
	}

	@Override
	public void onNameTagChanged(UserInstTypeInfo info) {
		ZmRenderUnitExtensionDispatcher.onNameTagChanged(this, info);
	}

	@Override
	public void onBeforeSwitchCamera() {
		ZmRenderUnitExtensionDispatcher.onBeforeSwitchCamera(this);
	}

	@Override
	public void onAfterSwitchCamera() {
		ZmRenderUnitExtensionDispatcher.onAfterSwitchCamera(this);
	}

	@Override
	public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, getClass().getSimpleName()
				+ "->checkUpdateExtensionSize() called with:"
				+ " oldWidth = [" + oldWidth + "],"
				+ " oldHeight = [" + oldHeight + "],"
				+ " newWidth = [" + newWidth + "],"
				+ " newHeight = [" + newHeight + "]");
	}

	@Override
	public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
		ZMLog.d(TAG, "onHostUnitPositionChanged()"
				+ " called with: oldLeft = [" + oldLeft + "], oldTop = [" + oldTop + "],"
				+ " newLeft = [" + newLeft + "], newTop = [" + newTop + "]");
	}

	@Nullable
	protected FrameLayout getUnitCover() {
		// Returns null while no host unit has been set.
		if (mHostUnit == null) {
			return null;
		}
		return mHostUnit.getCover();
	}

	protected boolean allowShowExtension() {
		ZMLog.d(TAG, "allowShowExtension() called");
		// Reads one shared setting from ConfDisplayHelper, so every extension gets the same answer
		// at a given moment.
		return !ConfDisplayHelper.getInstance().isExtensionHidden();
	}

	@Override
	public void checkStartExtension() {
		ZMLog.d(TAG, getClass().getSimpleName()
				+ "->checkStartExtension() called");
	}

	@Override
	public void checkStopExtension() {
		ZMLog.d(TAG, getClass().getSimpleName()
				+ "->checkStopExtension() called");
	}

	@Override
	public void checkUpdateExtension() {
		ZMLog.d(TAG, getClass().getSimpleName()
				+ "->checkUpdateExtension() called");
	}

	@Override
	public void doRenderOperations(@NonNull List<RenderOperation> opList) {

	}

	/**
	 * 扩展配件视图大小监听
	 *
	 * @param panelView 视图
	 */
	protected void observeExtensionSize(View panelView) {
		// Only one listener is kept. A later call with a different view is ignored while the first
		// listener stays registered on the first view.
		if (mLayoutListener == null) {
			mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int oldWidth = mExtensionWidth;
					int oldHeight = mExtensionHeight;
					mExtensionWidth = panelView.getWidth();
					mExtensionHeight = panelView.getHeight();

					// The stored size starts at 0x0, so the first layout with a real size is
					// reported as a change from 0x0.
					if (oldWidth != mExtensionWidth || oldHeight != mExtensionHeight) {
						onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
					}
				}
			};
			panelView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	/**
	 * 扩展配件视图大小变化
	 * @param oldWidth 旧宽
	 * @param oldHeight 旧高
	 * @param newWidth 新宽
	 * @param newHeight 新高
	 */
	protected void onMySizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, "onMySizeChanged()"
				+ " called with: oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "],"
				+ " newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
		// Passes this extension along so the group can tell which child changed.
		if (mParent != null) {
			mParent.onChildSizeChange(this, oldWidth, oldHeight, newWidth, newHeight);
		}
	}

	/**
	 * 清空扩展配件视图大小，有变化时通知 onMySizeChanged
	 */
	protected void clearExtensionSize() {
		int oldExtWidth = mExtensionWidth;
		int oldExtHeight = mExtensionHeight;
		mExtensionWidth = 0;
		mExtensionHeight = 0;
		// Example: a stored size of 300x100 fires onMySizeChanged(300, 100, 0, 0); a stored 0x0
		// fires nothing. The layout listener stays registered, so a later layout can set the size
		// again.
		if (oldExtWidth != 0 || oldExtHeight != 0) {
			onMySizeChanged(oldExtWidth, oldExtHeight, 0, 0);
		}
	}

	/**
	 * 停止监听扩展配件视图大小
	 *
	 * @param panelView 视图
	 */
	protected void stopObserveExtensionSize(View panelView) {
		if (mLayoutListener != null) {
			// Removes the listener through the observer of the view passed here, so this must be
			// the view the listener was added to. The stored size is left unchanged.
			panelView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
			mLayoutListener = null;
		}
	}

	@Override
	public int getLayerIndex() {
		return mLayerIndex;
	}

	/**
	 * @return 扩展配件视图宽
	 */
	@Override
	public int getExtensionWidth() {
		return mExtensionWidth;
	}

	/**
	 * @return 扩展配件视图高
	 */
	@Override
	public int getExtensionHeight() {
		return mExtensionHeight;
	}

	@Override
	public String toString() {
		// The group's onChildSizeChange log prints children through this string.
		return getClass().getSimpleName() + "{"
				+ "mLayerIndex=" + mLayerIndex
				+ "}";
	}
}
