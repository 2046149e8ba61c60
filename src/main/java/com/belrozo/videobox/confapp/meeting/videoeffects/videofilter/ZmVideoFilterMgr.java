/*
 * Process-wide singleton that holds the ordered list of filter items shown in the grid and the one
 * selected item, and turns the filter on or off for a render through native methods. reloadData
 * rebuilds the list as a "none" entry at position 0 followed by each non-null item of category 1
 * from FaceMakeupDataMgr, and init then restores the item the native side reports as selected
 * before. Selecting an item either disables the filter (the none entry) or enables it; when the
 * item's data is not ready yet, a download starts instead, and onItemDataDownloaded applies the
 * selected item again once that download ends.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZmVideoFilterMgr {

  private static final String TAG = "ZmVideoFilterMgr";

  private static final int FACE_MAKEUP_CATEGORY = 1;

  private FaceMakeupDataMgr mFaceMakeupMgr;

  /**
   * The adapter reads this same list through getItemData, so any change here shows in the grid on
   * its next bind.
   */
  private List<ConfFaceMakeupItem> mData;

  /**
   * Set only by onSelectItem and cleared by cleanUp.
   */
  private ConfFaceMakeupItem mSelectedItem;

  private static final ZmVideoFilterMgr ourInstance = new ZmVideoFilterMgr();

  public static ZmVideoFilterMgr getInstance() {
    return ourInstance;
  }

  private ZmVideoFilterMgr() {

    mFaceMakeupMgr = FaceMakeupDataMgr.getInstance();

    mData = new ArrayList<>();
  }

  public void init() {
    // The list must be loaded first, or getPrevSelectedItem has no items to match against.
    reloadData();
    initDefaultItem();
  }

  private void checkLoadItems() {

    // Refreshed before counting so that the count and the index lookups below use the same data.
    mFaceMakeupMgr.refreshData();

    int count = mFaceMakeupMgr.getItemsCountOf(FACE_MAKEUP_CATEGORY);
    ZMLog.i(TAG, "checkLoadItems: count=" + count);

    // Null items are skipped, so list positions need not match the manager's indices; lookups
    // elsewhere match on type and index, never on position.
    for (int i = 0; i < count; i++) {
      ConfFaceMakeupItem item = mFaceMakeupMgr.getItemByIndex(FACE_MAKEUP_CATEGORY, i);
      if (item != null) {
        mData.add(item);
      }

    }
  }

  public void cleanUp() {
    mData.clear();
    mSelectedItem = null;
  }

  /**
   * Clearing also drops the selection, so after a reload nothing is selected until onSelectItem
   * runs again.
   */
  public void reloadData() {
    cleanUp();

    ConfFaceMakeupItem nonItem = new ConfFaceMakeupItem();
    nonItem.setNoneBtn(true);
    nonItem.setDrawableRes(R.drawable.zm_ic_vb_none);
    nonItem.setName(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_virtual_background_none_item_262452));
    mData.add(nonItem);

    checkLoadItems();
  }

  public List<ConfFaceMakeupItem> getItemData() {
    return mData;
  }

  private boolean enableVFOnRender(long renderId, ConfFaceMakeupItem item, boolean needCb) {
    // When the data is missing, only a download starts and false is returned; the filter is
    // applied later through onItemDataDownloaded.
    if (!mFaceMakeupMgr.isItemDataReady(item.getType(), item.getIndex())) {
      ZMLog.i(TAG, "enableVFOnRender, data is not ready, start downloading");
      mFaceMakeupMgr.DownloadData(item.getType(), item.getIndex());
      return false;
    }

    ZMLog.i(TAG, "enableVFOnRender");
    // Filters that are not custom pass an empty pixel array with a size of 0 by 0.
    int[] args = new int[0];
    int width = 0;
    int height = 0;
    if (mFaceMakeupMgr.isCustomFilter(item.getType())) {  // custom filter
      // receives the decoded image's width and height
      int[] size = new int[2];
      // decodeImage returns the pixels and writes the width into size[0] and the height into
      // size[1].
      args = ZmVideoEffectsMgr.getInstance().decodeImage(item.getData(), size);
      width = size[0];
      height = size[1];
      ZMLog.i(TAG, "enableVFOnRender, custom filter, width=" + width + ", height=" + height);
    }

    return enableVFOnRenderImpl(renderId, item.getType(), item.getIndex(), needCb, width, height, args);
  }

  private boolean disableVFOnRender(long renderId, boolean needCb) {
    ZMLog.i(TAG, "disableVFOnRender");

    return disableVFOnRenderImpl(renderId, needCb);
  }

  private native boolean enableVFOnRenderImpl(long renderId, int type, int flagIdx, boolean needCb,
                                              int w, int h, int[] pixels);

  private native boolean disableVFOnRenderImpl(long renderId, boolean needCb);

  private native int getPrevSelectedItemIndexImpl();

  private native int getPrevSelectedItemTypeImpl();

  private boolean isVFApplied() {
    return false;
  }

  private ConfFaceMakeupItem getPrevSelectedItem() {
    // A reload here also clears the current selection.
    if (mData.isEmpty()) {
      reloadData();
    }

    int type = getPrevSelectedItemTypeImpl();
    int index = getPrevSelectedItemIndexImpl();
    // A value of -1 in either field means no earlier selection; the result is also null when no
    // loaded item matches the pair.
    if (type != -1 && index != -1) {
      for (ConfFaceMakeupItem item : mData) {
        if (item.getType() == type && item.getIndex() == index) {
          return item;
        }
      }
    }
    return null;
  }

  private void initDefaultItem() {
    ConfFaceMakeupItem item = getPrevSelectedItem();
    if (item != null) {
      // Restores the earlier selection and applies it with render id 0, because no view is
      // available here.
      onSelectItem(item, 0);
    }
  }

  private void updateItemData(int type, int index) {
    for (ConfFaceMakeupItem item : mData) {
      if (item.getType() == type && item.getIndex() == index) {
        // Copies the downloaded data into every list entry with this type and index.
        ConfFaceMakeupItem downloadItem = mFaceMakeupMgr.getItem(type, index);
        if (downloadItem != null) {
          item.setData(downloadItem.getData());
        }
      }
    }
  }

  private void applyItem(ConfFaceMakeupItem item, long renderId) {
    if (item.isNoneBtn()) {
      disableVFOnRender(renderId, true);
    } else {
      enableVFOnRender(renderId, item, true);
    }
  }

  public boolean applyVFOnRender(long renderId) {
    ZMLog.i(TAG, "applyVFOnRender");
    ConfFaceMakeupItem item = getPrevSelectedItem();
    if (item != null) {
      applyItem(item, renderId);
    }
    return isVFApplied();
  }

  public boolean onSelectItem(ConfFaceMakeupItem item, long renderId) {
    ZMLog.i(TAG, "onSelectItem");

    // item.equals(null) is false, so the first selection always goes through; choosing the current
    // item again changes nothing and returns false.
    if (item.equals(mSelectedItem)) {
      return false;
    }

    if (mSelectedItem != null) {
      mSelectedItem.setSelected(false);
    }
    mSelectedItem = item;
    mSelectedItem.setSelected(true);

    applyItem(mSelectedItem, renderId);

    return true;
  }

  public boolean onItemDataDownloaded(int type, int index, long renderId) {
    if (mSelectedItem == null) {
      return false;
    }
    // Downloads that finish for an item that is not selected are ignored.
    if (type != mSelectedItem.getType() || index != mSelectedItem.getIndex()) {
      return false;
    }

    updateItemData(type, index);

    applyItem(mSelectedItem, renderId);

    return true;

  }

  public boolean canRemoveItem() {
    return false;
  }

  public boolean onRemoveItem() {
    return false;
  }
}
