// Stand-in for the meeting SDK's ZmScrollableGalleryItemView: a gallery page: one video unit per user of the meeting, in a grid of two columns (no video drawn: each unit shows its user's name)
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmMultipleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.conference.module.confinst.ConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

public class ZmScrollableGalleryItemView extends ZmMultipleRenderView {
    private final ArrayList<IZmUserSubscribingRenderUnit> units = new ArrayList<>();

    public ZmScrollableGalleryItemView(Context context) {
        super(context);
    }

    public ZmScrollableGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
        return units;
    }

    /** Subscribes to the meeting's users as they are now: the units of users who left go, each user gets a unit. */
    public void updateSubscription() {
        for (IZmUserSubscribingRenderUnit unit : units) ((ZmUserVideoRenderUnit) unit).release();
        units.clear();
        ConfInst inst = ConfInstManager.getInstance().getDefaultConfInst();
        List<CmmUser> users = inst.getUserList().getAllUsers();
        int rows = Math.max(1, (users.size() + 1) / 2), w = getWidth() / 2, h = getHeight() / rows;
        for (int i = 0; i < users.size(); i++) {
            ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(inst.getConfinstType(), w, h);
            addRenderUnit(unit, new ZmRenderUnitArea((i % 2) * w, (i / 2) * h, w, h));
            unit.startRunning(inst.getConfinstType(), users.get(i).getNodeId());
            units.add(unit);
        }
    }
}
