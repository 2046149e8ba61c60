// Stand-in for the meeting SDK's AnnoViewMgr: the whiteboard view's two layers while a whiteboard is open
package com.belrozo.annotate;

public class AnnoViewMgr {
    private final AnnoContentView contentView;
    private boolean started = true;

    public AnnoViewMgr(AnnoInputView inputView, AnnoContentView contentView) {
        this.contentView = contentView;
    }

    public AnnoContentView getContentView() { return contentView; }
    public boolean isStarted() { return started; }

    public void onAnnoStop() {
        started = false;
    }
}
