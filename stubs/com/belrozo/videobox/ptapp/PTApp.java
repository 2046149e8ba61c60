// Stand-in for the meeting SDK's PTApp: the main (non-meeting) app's native core and its managers
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.common.ZMRingtoneMgr;

public class PTApp {
    private static final PTApp instance = new PTApp();

    public static PTApp getInstance() {
        return instance;
    }

    // ringtones (part 3)
    private final ZMRingtoneMgr ringtoneMgr = new ZMRingtoneMgr();

    public ZMRingtoneMgr getZMRingtoneMgr() {
        return ringtoneMgr;
    }
}
