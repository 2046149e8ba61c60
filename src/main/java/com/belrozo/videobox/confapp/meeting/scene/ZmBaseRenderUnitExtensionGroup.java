/*
 * A composite extension that holds its children in a TreeSet ordered by
 * IZmRenderUnitExtension.Comparator and passes its callbacks on to each child in that order.
 * setHostUnit hands the host to the children already added, so children added afterwards get no
 * host until setHostUnit runs again. Children report their size changes back through
 * onChildSizeChange, which only logs here and can be overridden by subclasses to lay out again.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.TreeSet;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInstTypeInfo;
import us.zoom.proguard.UserListInfo;

/**
 * 扩展配件组
 * 将事件转发给按层级排序的子扩展配件
 */
public abstract class ZmBaseRenderUnitExtensionGroup implements IZmRenderUnitExtension {

	private static final String TAG = "ZmBaseRenderUnitExtensionGroup";

	/** 按层级排序的子扩展配件 */
	@NonNull
	private TreeSet<IZmRenderUnitExtension> mChildrenSet = new TreeSet<>(new IZmRenderUnitExtension.Comparator());

	protected IZmRenderUnit mHostUnit;

	/**
	 * Calls neither setHostUnit nor setParent on the child; callers that want size reports must
	 * set the parent themselves.
	 */
	protected void addChild(@NonNull IZmRenderUnitExtension renderUnitExtension) {
		mChildrenSet.add(renderUnitExtension);
	}

	@Override
	public void setHostUnit(IZmRenderUnit unit) {
		mHostUnit = unit;
		// Gives the same host to every current child.
		for (IZmRenderUnitExtension ext : mChildrenSet) {
			ext.setHostUnit(mHostUnit);
		}
	}

	/**
	 * Reached from ZmBaseRenderUnitExtension.onMySizeChanged for children whose parent is this
	 * group.
	 */
	protected void onChildSizeChange(IZmRenderUnitExtension child, int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, "onChildSizeChange()"
				+ " called with: child = [" + child + "],"
				+ " oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "],"
				+ " newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
	}

	@Override
	public void appendAccText(StringBuilder buffer) {
		// Children append in sorted order, so the text in the buffer follows that order.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.appendAccText(buffer);
		}
	}

	@Override
	public void onActiveVideoChanged() {
		// Like the relays below, this calls the children one after another in sorted order; an
		// exception from one child stops the rest.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onActiveVideoChanged();
		}
	}

	@Override
	public void onAudioStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAudioStatusChanged();
		}
	}

	@Override
	public void onAudioStatusChanged(UserListInfo ui) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAudioStatusChanged(ui);
		}
	}

	@Override
	public void onVideoStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoStatusChanged();
		}
	}

	@Override
	public void onVideoStatusChanged(UserListInfo ui) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoStatusChanged(ui);
		}
	}

	@Override
	public void onNetworkStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkStatusChanged();
		}
	}

	@Override
	public void onNetworkStatusChanged(UserListInfo ui) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkStatusChanged(ui);
		}
	}

	@Override
	public void onNetworkRestrictionModeChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkRestrictionModeChanged();
		}
	}

	@Override
	public void onAvatarPermissionChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAvatarPermissionChanged();
		}
	}

	@Override
	public void onSpotlightStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onSpotlightStatusChanged();
		}
	}

	@Override
	public void onVideoFocusModeWhitelistChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoFocusModeWhitelistChanged();
		}
	}

	@Override
	public void onWatermarkStatusChanged() {
		ZmRenderUnitExtensionDispatcher.onWatermarkStatusChanged(this);
	}

	@Override
	public void onAttentionWhitelistChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAttentionWhitelistChanged();
		}
	}

	@Override
	public void onNameChanged(UserInstTypeInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNameChanged(info);
		}
	}

	@Override
	public void onSkintoneChanged(UserInstTypeInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onSkintoneChanged(info);
		}
	}

	@Override
	public void onNameTagChanged(UserInstTypeInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNameTagChanged(info);
		}
	}

	@Override
	public void onPictureReady() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onPictureReady();
		}
	}

	@Override
	public void onPictureReady(UserListInfo ui) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onPictureReady(ui);
		}
	}

	@Override
	public void onBeforeSwitchCamera() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onBeforeSwitchCamera();
		}
	}

	@Override
	public void onAfterSwitchCamera() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAfterSwitchCamera();
		}
	}

	@Override
	public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		// Each child receives the host's sizes unchanged.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onHostUnitSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
		}
	}

	@Override
	public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onHostUnitPositionChanged(oldLeft, oldTop, newLeft, newTop);
		}
	}

	@Override
	public void checkStartExtension() {
		// Start, stop and update are relayed only; the group has no check of its own.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkStartExtension();
		}
	}

	@Override
	public void checkStopExtension() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkStopExtension();
		}
	}

	@Override
	public void checkUpdateExtension() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkUpdateExtension();
		}
	}

	@Override
	public void doRenderOperations(@NonNull List<RenderOperation> opList) {
		// The same list instance goes to every child in turn.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.doRenderOperations(opList);
		}
	}
}
