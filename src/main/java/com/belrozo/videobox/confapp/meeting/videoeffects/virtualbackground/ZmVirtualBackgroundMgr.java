/*
 * Keeps one shared list of virtual background choices and applies the chosen one to a video render
 * through native calls. reloadData builds the list from the conference context and the native
 * image manager. getPrevSelectedItem matches the native layer's remembered choice against that
 * list. onSelectItem marks one item selected and pushes it to native code through applyItem.
 * Adding and removing custom images go through a fresh VideoBackgroundImageMgr wrapper and then
 * update the list and the selection, which the adapter reads directly on every bind.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.util.ZMAppPropDataHelper;
import com.belrozo.videobox.util.ConfPolicyUtil;
import com.belrozo.videobox.util.ImageFileCopier;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.TipDialogUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ZmVirtualBackgroundMgr {
    private static final String TAG = "ZmVirtualBackgroundMgr";
    /**
     * Created eagerly, so getInstance never returns null; clearInstance resets the state of this
     * one instance instead of replacing it.
     */
    private static final ZmVirtualBackgroundMgr ourInstance = new ZmVirtualBackgroundMgr();

    /**
     * Order built by reloadData: an optional none button, an optional add button, the blur button,
     * then images from the native manager; onAddItem appends new images at the end.
     */
    private List<ConfVideoBackgroundItem> mData = new ArrayList<>();
    /**
     * At most one item carries the selected flag at a time, because onSelectItem clears the old
     * item's flag before setting the new one's.
     */
    private ConfVideoBackgroundItem mSelectedItem;
    /**
     * Set on the first call of checkDisableVBAccordingToLifecycle so that check runs once, until
     * clearInstance resets it.
     */
    private boolean mIsVBLifecycleChecked = false;
    /**
     * While true, applyVBOnRender does nothing and returns false.
     */
    private boolean mIsInterceptVB = false;

    public static final int TIP_TYPE_ADMIN_ENABLE_VB = 1;
    public static final int TIP_TYPE_STOP_VIDEO_DUE_TO_NO_VB = 2;

    /**
     * Empties the list, drops the selection and rearms the lifecycle check; the intercept flag
     * keeps its value.
     */
    public static synchronized void clearInstance() {
        if (ourInstance != null) {
            ourInstance.mData.clear();
            ourInstance.mSelectedItem = null;
            ourInstance.mIsVBLifecycleChecked = false;
        }
    }

    private ZmVirtualBackgroundMgr() {
    }

    public void interceptVB(boolean interceptVB) {
        mIsInterceptVB = interceptVB;
    }

    public static ZmVirtualBackgroundMgr getInstance() {
        return ourInstance;
    }

    /**
     * The list must be built before initDefaultItem looks up the remembered choice in it.
     */
    public void init() {
        reloadData();
        initDefaultItem();
    }

    /**
     * refresh the initial data
     */
    public void reloadData() {
        // Every reload starts from an empty list and also forgets the current selection.
        cleanUp();
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();

        // none button
        if (confContext != null && !confContext.isForceEnableVideoVirtualBkgnd()) {
            ConfVideoBackgroundItem noneBtn = new ConfVideoBackgroundItem();
            noneBtn.setNoneBtn(true);
            noneBtn.setDrawableRes(R.drawable.zm_ic_vb_none);
            noneBtn.setName(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_virtual_background_none_item_262452));
            mData.add(noneBtn);
        }

        // add button
        checkLoadAddBtn();

        // blur button
        ConfVideoBackgroundItem blurBtn = new ConfVideoBackgroundItem();
        blurBtn.setBlurBtn(true);
        blurBtn.setDrawableRes(R.drawable.zm_ic_vb_blur);
        blurBtn.setName(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_virtual_background_blur_item_262452));
        mData.add(blurBtn);

        // load items
        checkLoadItems();
    }

    private void checkLoadAddBtn() {
        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return;
        }

        // The add button appears only when both the capability and the permission hold.
        if (!defaultConfContext.canAddVBImageVideo()
                || !defaultConfContext.isAllowUserAddVBItems()) {
            return;
        }

        ConfVideoBackgroundItem addBtn = new ConfVideoBackgroundItem();
        addBtn.setAddBtn(true);
        addBtn.setDrawableRes(R.drawable.zm_ic_vb_add);
        addBtn.setName(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_btn_add_33300));
        mData.add(addBtn);
    }

    /**
     * Asks the native manager to refresh before reading it, then appends each non-null item in
     * index order after the built-in buttons.
     */
    private void checkLoadItems() {
        VideoBackgroundImageMgr imageMgr = getVBImageMgr();
        if (imageMgr == null) {
            return;
        }

        imageMgr.refreshData();
        int itemCount = imageMgr.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ConfVideoBackgroundItem item = imageMgr.getItemByIndex(i);
            if (item != null) {
                mData.add(item);
            }
        }
    }

    /**
     * get item data
     */
    public List<ConfVideoBackgroundItem> getItemData() {
        return mData;
    }

    /**
     * Reapplies the remembered choice to the given render. The result is read back from the video
     * session's replace-background state, not from the native apply calls.
     */
    public boolean applyVBOnRender(long render) {
        if (mIsInterceptVB) {
            return false;
        }
        ZMLog.i(TAG, "applyVBOnRender");
        ConfVideoBackgroundItem selectedItem = getPrevSelectedItem();
        if (selectedItem != null) {
            applyItem(selectedItem, render);
        }
        return isVBApplied();
    }

    private boolean isVBApplied() {
        VideoSessionMgr zmVideoMgr = ConfInstManager.getInstance().getConfMgr().getVideoObj();
        if (zmVideoMgr == null) {
            return false;
        }

        return zmVideoMgr.isSmartVideoReplaceBackgroundOpened();
    }

    /**
     * Selects the remembered choice with render handle 0; if nothing matches, no item is selected.
     */
    private void initDefaultItem() {

        ConfVideoBackgroundItem initItem = getPrevSelectedItem();

        if (initItem != null) {
            onSelectItem(initItem, 0);
        }
    }

    /**
     * Maps the native remembered type to a list item. Type 2 gives the blur button, and type 1
     * gives the item whose path equals the remembered image path. Any other type gives the forced
     * item, or else blur, when backgrounds are forced, and otherwise the none button. For example,
     * in forced mode with no forced item in the list, type 0 returns blur. The result can be null,
     * for example type 1 with a path that is not in the list.
     */
    private ConfVideoBackgroundItem getPrevSelectedItem() {
        // Rebuilding here also clears mSelectedItem through cleanUp.
        if (mData.isEmpty()) {
            reloadData();
        }
        String prev = ZmStringUtils.safeString(getPrevSelectedImageImpl());

        ConfVideoBackgroundItem blurItem = null;
        ConfVideoBackgroundItem noneItem = null;
        ConfVideoBackgroundItem prevItem = null;
        ConfVideoBackgroundItem forceSelectedVBItem = null;

        // If several items are marked forced, the last one in list order wins.
        for (ConfVideoBackgroundItem item : mData) {
            if (item.isForceSelectedVB()) {
                forceSelectedVBItem = item;
            }
            item.isOnZoomSummitVB();

            item.isBrandingVB();

            if (item.isBlurBtn()) {
                blurItem = item;
            }

            if (item.isNoneBtn()) {
                noneItem = item;
            }

            // An empty remembered path matches no item.
            if (!prev.isEmpty() && prev.equals(item.getPath())) {
                prevItem = item;
            }
        }

        // 根据native层的选择结果显示选中的效果
        int type = getPrevSelectedVBTypeImpl();
        if (type == 2) {
            return blurItem;
        } else if (type == 1) {
            return prevItem;
        } else {
            IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
            if (defaultConfContext != null && defaultConfContext.isForceEnableVideoVirtualBkgnd()) {
                // 强制使用vb的场景，若选择结果为空，显示blur
                if (forceSelectedVBItem != null) {
                    return forceSelectedVBItem;
                }
                return blurItem;
            }
            // Null when backgrounds are forced, or when no conference context existed during
            // reloadData, since only then is the none button left out.
            return noneItem;
        }
    }

    /**
     * Dispatches by item kind: none disables, blur enables blur, and every other item is passed on
     * as an image path.
     */
    private void applyItem(@NonNull ConfVideoBackgroundItem item, long render) {
        if (item.isNoneBtn()) {
            disableVBOnRender(render, true);
        } else if (item.isBlurBtn()) {
            enableBlurVBOnRender(render, true);
        } else {
            enableImageVBOnRender(render, item.getPath(), true);
        }
    }

    private void enableImageVBOnRender(long r, String item, boolean isActive) {
        // Returns without any native call when the path is null or empty, so the current effect
        // stays as it is.
        if (ZmStringUtils.isEmptyOrNull(item)) {
            return;
        }

        // decodeImage fills whInfo with width then height and returns the pixel array, which is
        // passed to native code together with those sizes.
        int[] whInfo = new int[2];
        int[] imageRet = ZmVideoEffectsMgr.getInstance().decodeImage(item, whInfo);
        int width = whInfo[0];
        int height = whInfo[1];
        ZMLog.i(TAG, "enableImageVBOnRender, send image pixels to vpp");
        enableImageVBImpl(r, isActive, imageRet, width, height, item);
    }

    /**
     * Only the first path is used. It is copied to a temporary file, the native manager copies it
     * again, and the temporary file is then deleted whatever the result. The new item is appended
     * and selected. Returns false if there is no image manager, the list is empty, the first path
     * is null, or the native add returns null.
     */
    public boolean onAddItem(ArrayList<String> list, long render) {
        ZMLog.i(TAG, "onAddItem");
        VideoBackgroundImageMgr imageMgr = getVBImageMgr();
        if (imageMgr == null || mData.size() <= 0) {
            return false;
        }
        if (list.isEmpty() || list.get(0) == null) {
            return false;
        }

        // copy first
        ZMLog.i(TAG, "onAddItem, before copy");
        // Temporary file names start with TEMP_IMAGE_PREFIX, which the adapter uses to spot items
        // with generated names.
        String path = ImageFileCopier.copyToTempFile(list.get(0), TEMP_IMAGE_PREFIX, VB_IMAGE_COMPRESS_THRESHOLD, 1228800);
        ZMLog.i(TAG, "onAddItem, java copy finished");
        ConfVideoBackgroundItem item = imageMgr.addCustomImage(path);
        ZMLog.i(TAG, "onAddItem, cpp copy finished");
        ZmFileUtils.deleteFile(path);
        ZMLog.i(TAG, "onAddItem, temp file deleted");
        if (item == null) {
            return false;
        }

        mData.add(item);
        return onSelectItem(item, render);
    }

    /**
     * Removes the item from the list and from the native store; if it was the selected item, the
     * item before it is selected instead. Returns false for an item that is not in the list or
     * sits at position 0, which keeps idx - 1 a valid index.
     */
    public boolean onRemoveItem(ConfVideoBackgroundItem item, long render) {
        ZMLog.i(TAG, "onRemoveItem");
        VideoBackgroundImageMgr imageMgr = getVBImageMgr();
        if (imageMgr == null) {
            return false;
        }

        int idx = mData.indexOf(item);
        if (idx <= 0) {
            return false;
        }

        mData.remove(idx);
        imageMgr.removeItem(item.getPath());

        // select previous item
        if (item.equals(mSelectedItem)) {
            // After removal, idx - 1 still points at the item that came before the removed one;
            // for example, removing index 4 selects what was at index 3.
            ConfVideoBackgroundItem newSelectedItem = mData.get(idx - 1);
            if (newSelectedItem == null) {
                return false;
            }
            return onSelectItem(newSelectedItem, render);
        }

        return true;
    }


    /**
     * Returns false without reapplying when the item equals the current selection; otherwise it
     * moves the selected flag and applies the item. The item must not be null.
     */
    public boolean onSelectItem(ConfVideoBackgroundItem item, long render) {
        ZMLog.i(TAG, "onSelectItem");
        if (item.equals(mSelectedItem)) {
            return false;
        }

        if (mSelectedItem != null) {
            mSelectedItem.setSelected(false);
        }

        mSelectedItem = item;
        mSelectedItem.setSelected(true);

        applyItem(mSelectedItem, render);
        return true;
    }

    /**
     * Deletion is allowed only in edit mode and only for user images. None, add, blur,
     * admin-added, forced, summit and branding items are excluded. The conference context must
     * also permit removal, and while backgrounds are locked, items of type 0 or 2 are kept.
     */
    public boolean canRemoveItem(ConfVideoBackgroundItem item) {
        ZmVideoEffectsMgr effectsMgr = ZmVideoEffectsMgr.getInstance();
        if (!effectsMgr.isInEditMode()) {
            return false;
        }
        if (item == null) {
            return false;
        }

        if (item.isNoneBtn() || item.isAddBtn() || item.isBlurBtn() || item.isAdminAddedVB() || item.isForceSelectedVB()
                || item.isOnZoomSummitVB() || item.isBrandingVB()) {
            return false;
        }

        IDefaultConfContext defaultConfContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return false;
        }

        if (!defaultConfContext.canRemoveVBImageVideo()) {
            return false;
        }

        if (defaultConfContext.isVideoVirtualBkgndLocked()) {
            switch (item.getType()) {
                case 0:
                    return false;
                case 2:
                    return false;
            }
        }
        return true;
    }

    /**
     * Does not touch the lifecycle flag.
     */
    public void cleanUp() {
        mData.clear();
        mSelectedItem = null;
    }

    /**
     * Returns a new wrapper around the native handle on each call, or null when there is no video
     * session or the handle is 0.
     */
    public VideoBackgroundImageMgr getVBImageMgr() {
        VideoSessionMgr zmVideoMgr = ConfInstManager.getInstance().getConfMgr().getVideoObj();
        if (zmVideoMgr == null) {
            return null;
        }

        long handle = zmVideoMgr.getVideoBgImageMgrHandle();
        if (handle == 0) {
            return null;
        }

        return new VideoBackgroundImageMgr(handle);
    }

    public boolean isWebEnableVB() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        return confContext.isVideoVirtualBkgndEnabled();
    }

    /**
     * The flag is set before any check, so a later call returns at once even when this call
     * stopped early.
     */
    public void checkDisableVBAccordingToLifecycle() {
        if (mIsVBLifecycleChecked) {
            return;
        }

        mIsVBLifecycleChecked = true;

        // in lifecycle mode 2, VB is disabled unless launched for one of the reasons below
        int lc = ConfPolicyUtil.getStudioMode();
        // Only studio mode 2 can disable backgrounds here.
        if (lc != 2) {
            return;
        }

        ZMLog.i(TAG, "checkDisableVBAccordingToLifecycle, lifecycle=" + lc);

        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }

        int launchReason = confContext.getLaunchReason();
        ZMLog.i(TAG, "checkDisableVBAccordingToLifecycle, launchReason=" + launchReason);
        // Any launch reason in this list keeps the background; every other reason disables it.
        if (launchReason == 6
                || launchReason == 5
                || launchReason == 7
                || launchReason == 8
                || launchReason == 10
                || launchReason == 11
                || launchReason == 12) {
            return;
        }
        // disable VB
        disableVBOnRender(0, true);
    }

    /**
     * Shows a tip only when backgrounds are forced, the activity is a conference activity and
     * MeetingUtils.isSupported holds. Type 1 shows once: a stored flag is set when the tip is
     * shown, and a failed query counts as not shown. Type 2 shows whenever the context reports
     * joining without video because of forced backgrounds. Any other type shows nothing.
     */
    public void checkShowForceVBTips(ZMActivity activity, int type) {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        if (context == null) {
            return;
        }
        if (!context.isForceEnableVideoVirtualBkgnd()) {
            return;
        }

        if (!(activity instanceof ZmBaseConfActivity)) {
            return;
        }

        if (!MeetingUtils.isSupported()) {
            return;
        }

        String msg = null;

        if (type == TIP_TYPE_ADMIN_ENABLE_VB) {
            ZMAppPropDataHelper.BooleanQueryResult alreadyShown =
                    ZMAppPropDataHelper.getInstance().queryBooleanProp("android.prop.key.one.time.tip.admin.enable.vb");
            if (!alreadyShown.isSuccess() || !alreadyShown.getResult()) {
                msg = activity.getString(R.string.zm_tip_vb_enabled_by_admin_257657);
                ZMAppPropDataHelper.getInstance().setBooleanProp("android.prop.key.one.time.tip.admin.enable.vb", true);
            }
        } else if (type == TIP_TYPE_STOP_VIDEO_DUE_TO_NO_VB) {
            if (context.isJoinWithoutVideoByForceVB()) {
                msg = activity.getString(R.string.zm_tip_video_stopped_because_of_no_vb_257657);
            }
        }
        if (msg != null) {
            TipDialogUtil.showTip(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_HOST_FORCE_VB.name(), null,
                    msg, 3000L);
        }
    }

    private void disableVBOnRender(long r, boolean isActive) {
        ZMLog.i(TAG, "disableVBOnRender");
        disableVBImpl(r, isActive);
    }

    private void enableBlurVBOnRender(long r, boolean isActive) {
        ZMLog.i(TAG, "enableBlurVBOnRender");
        enableBlurVBImpl(r, isActive);
    }

    // ===============================================================================
    // native method
    // ===============================================================================

    /**
     * @return path of prev selected image
     */
    private native String getPrevSelectedImageImpl();

    private native int getPrevSelectedVBTypeImpl();

    private native boolean disableVBImpl(long r, boolean isActive);

    private native boolean enableBlurVBImpl(long r, boolean isActive);

    @SuppressWarnings("All")
    private native boolean enableImageVBImpl(long r, boolean isActive, int[] imageRet, int width, int height, String path);

    /**
     * Prefix for temporary copies; the adapter treats names starting with it as generated and
     * relabels them.
     */
    public static final String TEMP_IMAGE_PREFIX = "zmvb";

    /**
     * 2 * 1024 * 1024 = 2,097,152, passed to copyToTempFile as its third argument.
     */
    private static final int VB_IMAGE_COMPRESS_THRESHOLD = 2 * 1024 * 1024;
}
