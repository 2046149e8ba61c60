/*
 * A single shared manager decides which video effects (virtual background, filters, studio
 * effects) the current meeting allows, and starts the effects screen with one tab for each allowed
 * effect. checkPermissions works out three cached tri-state flags from feature support and the
 * meeting's conference context. The private canSet checks read those flags, and virtual background
 * is also refused while erase background is on. checkStartConfiguringVE runs the full check,
 * clears the edit state, initializes each allowed sub-manager, loads the native libraries and
 * shows the activity. clearInstance puts the flags back to unknown so the next check reads them
 * again.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.common.ConfFeatureSupport;
import com.belrozo.videobox.common.ConfSessionHelper;
import com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground.ZmEraseBackgroundMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect.ZmStudioEffectMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.ImageDecodeUtils;

public class ZmVideoEffectsMgr {
    private static final String TAG = "ZmVideoEffectsMgr";
    /**
     * Upper bound on pixel area passed to ImageDecodeUtils.decodeBitmap in decodeImage; the array
     * returned there has width times height entries of the decoded bitmap.
     */
    public static final int VIDEO_EFFECT_IMAGE_MAX_AREA = 1228800;
    /**
     * Created eagerly and never replaced; clearInstance resets fields on this same object.
     */
    private static ZmVideoEffectsMgr sInstance = new ZmVideoEffectsMgr();
    @Nullable
    private ZmAbsVideoEffectsFragment mCurrentResumedFragment;
    /**
     * -1, means unknown
     * 0, means disabled
     * 1, means enabled
     */
    private int mCanSetVirtualBackground = -1;
    /**
     * Same -1/0/1 encoding as mCanSetVirtualBackground, filled by checkPermissions and reset to -1
     * by clearInstance.
     */
    private int mCanSetVideoFilter = -1;
    private int mCanSetStudioEffect = -1;

    /**
     * Set after both native libraries load, so checkLoadLibs calls loadLibrary only once for this
     * instance; clearInstance does not reset it.
     */
    private boolean mIsLibLoaded;
    /**
     * Cleared by cleanUp and clearInstance; setInEditMode also refreshes the resumed fragment.
     */
    private boolean mIsInEditMode;

    private ZmVideoEffectsMgr() {
        mIsLibLoaded = false;
        mIsInEditMode = false;
    }

    /**
     * False while the flag is still -1, so callers must run checkPermissions first to get a real
     * answer.
     */
    private boolean canSetStudioEffect() {
        return mCanSetStudioEffect == 1;
    }

    private boolean canSetVideoFilter() {
        return mCanSetVideoFilter == 1;
    }

    /**
     * Even when the meeting allows it, virtual background counts as unavailable while the video
     * session reports erase background as opened.
     */
    private boolean canSetVirtualBackground() {
        return mCanSetVirtualBackground == 1
                && !ZmEraseBackgroundMgr.getInstance().isEBApplied();
    }

    private void checkLoadLibs() {
        if (!mIsLibLoaded) {
            System.loadLibrary("tensorflowlite_gpu_jni");
            System.loadLibrary("tensorflowlite_jni");
            mIsLibLoaded = true;
        }
    }

    /**
     * Each flag is computed only while it is -1 and then kept until clearInstance; if the
     * conference context or its data is null nothing is set, so a later call tries again. Example:
     * feature supported but disabled for the meeting gives 0.
     */
    private void checkPermissions() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }

        if (ConfSessionHelper.getConfContextData() == null) {
            return;
        }

        if (mCanSetVirtualBackground == -1) {
            mCanSetVirtualBackground = (ConfFeatureSupport.isVirtualBackgroundSupported()
                    && confContext.isVideoVirtualBkgndEnabled()) ? 1 : 0;
        }

        if (mCanSetVideoFilter == -1) {
            mCanSetVideoFilter = (ConfFeatureSupport.isVideoFilterSupported()
                    && confContext.isVideoFilterEnabled()) ? 1 : 0;
        }

        if (mCanSetStudioEffect == -1) {
            mCanSetStudioEffect = (ConfFeatureSupport.isStudioEffectSupported()
                    && confContext.isVideoStudioEffectEnabled()) ? 1 : 0;
        }
    }

    /**
     * Resets the cached flags and edit mode only; the library flag and the resumed fragment
     * reference are left as they are.
     */
    public synchronized static void clearInstance() {
        getInstance().mCanSetVirtualBackground = -1;
        getInstance().mCanSetVideoFilter = -1;
        getInstance().mCanSetStudioEffect = -1;
        getInstance().mIsInEditMode = false;
    }

    public static ZmVideoEffectsMgr getInstance() {
        return sInstance;
    }

    /**
     * With no camera or in a view-only meeting this returns false before checkPermissions runs, so
     * the flags stay as they were.
     */
    public boolean canSetVideoEffects() {
        if (ZMCameraMgr.getNumberOfCameras() <= 0) {
            return false;
        }

        if (ConfInstManager.getInstance().getConfStatusObj().isViewOnlyMeeting()) {
            return false;
        }

        checkPermissions();

        return canSetVirtualBackground()
                || canSetVideoFilter()
                || canSetStudioEffect();
    }

    /**
     * Applies each allowed effect for the given user handle; the studio effect manager takes no
     * user.
     */
    public void checkApplyVEOnRender(long user) {
        checkPermissions();

        if (canSetVirtualBackground()) {
            ZmVirtualBackgroundMgr.getInstance().applyVBOnRender(user);
        }
        if (canSetVideoFilter()) {
            ZmVideoFilterMgr.getInstance().applyVFOnRender(user);
        }
        if (canSetStudioEffect()) {
            ZmStudioEffectMgr.getInstance().applySEOnRender();
        }
    }

    /**
     * Does nothing unless the context is a ZMActivity and at least one effect is allowed. Tabs are
     * added in the order Backgrounds, Filters, Effects, skipping any that are not allowed, and
     * each manager is initialized before its tab is listed.
     */
    public void checkStartConfiguringVE(Context context) {
        if (!(context instanceof ZMActivity)) {
            return;
        }

        if (!canSetVideoEffects()) {
            return;
        }

        cleanUp();

        ArrayList<VideoEffectsActivity.Tab> tabs = new ArrayList<>();

        if (canSetVirtualBackground()) {
            ZmVirtualBackgroundMgr.getInstance().init();
            tabs.add(VideoEffectsActivity.Tab.Backgrounds);
        }

        if (canSetVideoFilter()) {
            ZmVideoFilterMgr.getInstance().init();
            tabs.add(VideoEffectsActivity.Tab.Filters);
        }

        if (canSetStudioEffect()) {
            ZmStudioEffectMgr.getInstance().init();
            tabs.add(VideoEffectsActivity.Tab.Effects);
        }

        // load tensorflow
        checkLoadLibs();

        VideoEffectsActivity.show(context, tabs);
    }

    /**
     * Drops the fragment reference, leaves edit mode and calls interceptVB(false) on the virtual
     * background manager.
     */
    public void cleanUp() {
        mCurrentResumedFragment = null;
        mIsInEditMode = false;

        ZmVirtualBackgroundMgr.getInstance().interceptVB(false);
    }

    /**
     * size is an out-parameter of length 2 that receives width then height. The result holds the
     * pixels row by row as packed colour ints. An empty path, a wrong size length or a failed
     * decode return a zero-length array and leave size untouched. Example: a 3x2 bitmap gives size
     * {3, 2} and 6 ints.
     */
    public int[] decodeImage(String path, int[] size) {
        int[] emptyData = new int[0];
        if (ZmStringUtils.isEmptyOrNull(path)) {
            return emptyData;
        }

        if (size.length != 2) {
            return emptyData;
        }

        ZMLog.i(TAG, "decodeImage, before decode image");
        Bitmap bitmap = ImageDecodeUtils.decodeBitmap(path, VIDEO_EFFECT_IMAGE_MAX_AREA, false, false);
        ZMLog.i(TAG, "decodeImage, after decode image");
        if (bitmap == null) {
            return emptyData;
        }

        size[0] = bitmap.getWidth();
        size[1] = bitmap.getHeight();

        int[] data;
        try {
            // If this allocation runs out of memory, the bitmap is recycled and an empty array
            // returned, but size already holds the dimensions.
            data = new int[size[0] * size[1]];
        } catch (OutOfMemoryError error) {
            bitmap.recycle();
            return emptyData;
        }

        // The row stride equals the width, so rows are packed with no gaps; the bitmap is recycled
        // once copied and only the array is returned.
        bitmap.getPixels(data, 0, size[0], 0, 0, size[0], size[1]);
        bitmap.recycle();

        return data;
    }

    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    public void reloadAllData() {
        checkPermissions();

        if (canSetVirtualBackground()) {
            ZmVirtualBackgroundMgr.getInstance().reloadData();
        }
        if (canSetVideoFilter()) {
            ZmVideoFilterMgr.getInstance().reloadData();
        }
        if (canSetStudioEffect()) {
            ZmStudioEffectMgr.getInstance().reloadData();
        }
    }

    public void setCurrentResumedFragment(@Nullable ZmAbsVideoEffectsFragment absVideoEffectsFragment) {
        mCurrentResumedFragment = absVideoEffectsFragment;
    }

    /**
     * The stored fragment is refreshed only while it is resumed, so a paused or stopped fragment
     * keeps its old items.
     */
    public void setInEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;

        Fragment currentFragment = mCurrentResumedFragment;
        if (currentFragment != null && currentFragment.isResumed()) {
            mCurrentResumedFragment.refreshItems();
        }
    }
}
