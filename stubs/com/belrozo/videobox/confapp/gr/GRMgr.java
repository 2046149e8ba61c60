// Stand-in for the meeting SDK's GRMgr: the webinar's green room (backstage); this user is in it when the host puts them there
package com.belrozo.videobox.confapp.gr;

public class GRMgr {
    private static final GRMgr instance = new GRMgr();
    private boolean inGR;

    public static GRMgr getInstance() {
        return instance;
    }

    public boolean isInGR() {
        return inGR;
    }

    // the dynamic control container: the stand-in meeting has no green room for a live webinar
    public boolean isGREnable() {
        return false;
    }
}
