/*
 * Abstract render unit that gives ZmBaseRenderUnit a new ZmVideoSessionDelegate in each
 * constructor. It passes rotation of the user's own video to the conference video session while
 * the unit runs, and leaves startRunning to subclasses.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * 提供摄像头视频源订阅
 */
public abstract class ZmCameraSubscribingRenderUnit extends ZmBaseRenderUnit
		implements IZmCameraSubscribingRenderUnit {

	protected ZmCameraSubscribingRenderUnit(
			boolean isVideo, int userType, int zoomAvatarType,
			int layerIndex) {
		// Each unit gets its own delegate instance.
		super(isVideo, userType, zoomAvatarType, layerIndex,
				new ZmVideoSessionDelegate());
	}

	protected ZmCameraSubscribingRenderUnit(
			boolean isVideo, int userType, int zoomAvatarType,
			int layerIndex,
			int styleRes) {
		super(isVideo, userType, zoomAvatarType, layerIndex, styleRes,
				new ZmVideoSessionDelegate());
	}

	@Override
	public void onMyVideoRotationChanged(int rotation) {
		// Rotation is ignored while the unit is not running, and the method returns quietly when
		// there is no video object; otherwise the rotation is applied with this unit's
		// mRenderInfo.
		if (!mRunning) {
			return;
		}

		VideoSessionMgr zmVideoObj = ConfInstManager.getInstance().getConfInst().getVideoObj();
		if (zmVideoObj == null) {
			return;
		}

		zmVideoObj.rotateDevice(rotation, mRenderInfo);
	}

	/**
	 * 启动渲染
	 *
	 * @param scene 场景
	 *
	 * @return 是否成功
	 */
	@Override
	public abstract boolean startRunning(String scene);
}
