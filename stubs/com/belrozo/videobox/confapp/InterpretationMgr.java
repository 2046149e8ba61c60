// Stand-in for the meeting SDK's InterpretationMgr: the meeting's language interpretation (none in the stand-in meeting): whether the interpreter tip is still to be shown
package com.belrozo.videobox.confapp;

public class InterpretationMgr {
    private boolean needShowInterpreterTip = true;

    public boolean isNeedShowInterpreterTip() { return needShowInterpreterTip; }
    public void setNeedShowInterpreterTip(boolean need) { needShowInterpreterTip = need; }
}
