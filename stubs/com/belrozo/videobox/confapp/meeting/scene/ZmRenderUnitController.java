// Stand-in for the meeting SDK's ZmRenderUnitController: the live render units, in the order they are stacked in their views
package com.belrozo.videobox.confapp.meeting.scene;

import java.util.ArrayList;
import java.util.List;

public class ZmRenderUnitController {
    private static final ZmRenderUnitController instance = new ZmRenderUnitController();
    private final List<ZmBaseRenderUnit> units = new ArrayList<>();

    public static ZmRenderUnitController getInstance() {
        return instance;
    }

    void add(ZmBaseRenderUnit unit) {
        units.add(unit);
    }

    void remove(ZmBaseRenderUnit unit) {
        units.remove(unit);
    }

    /** The unit stacked right above the target in the same view, or null. */
    public ZmBaseRenderUnit getCeilUnit(ZmBaseRenderUnit target) {
        for (int i = units.indexOf(target) + 1; i > 0 && i < units.size(); i++) {
            if (units.get(i).getParentView() == target.getParentView()) return units.get(i);
        }
        return null;
    }
}
