/*
 * Single shared holder for the face makeup items shown as studio effects; the fragment and adapter
 * read the list through getItemData. init runs reloadData and then initDefaultItem, and
 * applySEOnRender logs a line and reports false. The list starts empty.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect;

import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public class ZmStudioEffectMgr {
    private static final String TAG = "ZmStudioEffectMgr";
    private static final ZmStudioEffectMgr ourInstance = new ZmStudioEffectMgr();
    private List<ConfFaceMakeupItem> mData;

    public ZmStudioEffectMgr() {
        mData = new ArrayList<>();
    }

    private void initDefaultItem() {

    }

    public static ZmStudioEffectMgr getInstance() {
        return ourInstance;
    }

    public boolean applySEOnRender() {
        ZMLog.i(TAG, "applySEOnRender");
        return false;
    }

    /**
     * Returns the live list, not a copy, so readers see later changes to it.
     */
    public List<ConfFaceMakeupItem> getItemData() {
        return mData;
    }

    public void init() {
        reloadData();
        initDefaultItem();
    }

    public void reloadData() {

    }
}
