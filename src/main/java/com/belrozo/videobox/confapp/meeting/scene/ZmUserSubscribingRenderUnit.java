/*
 * Base render unit that adds a user id, reported through IZmUserSubscribingRenderUnit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

public abstract class ZmUserSubscribingRenderUnit extends ZmBaseRenderUnit implements IZmUserSubscribingRenderUnit {
    /**
     * Stays 0 until a subclass assigns it; 0 is also what the single-user view reports when no
     * user unit is set.
     */
    protected long mUserId = 0;

    protected ZmUserSubscribingRenderUnit(boolean isKey, int confInstType, int width, int height, int groupIndex,
                                          ZmAbsSessionDelegate sessionDelegate) {
        super(isKey, confInstType, width, height, groupIndex, sessionDelegate);
    }

    protected ZmUserSubscribingRenderUnit(boolean isKey, int confInstType, int width, int height,
                                          ZmAbsSessionDelegate sessionDelegate) {
        super(isKey, confInstType, width, height, sessionDelegate);
    }

    @Override
    public long getUserId() {
        return mUserId;
    }
}
