// Stand-in for the meeting SDK's MultiEvent: what the whiteboard core reports with onShowContextualMenuMulti, as one value
package com.belrozo.annotate.event;

public class MultiEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int canCopy;
    public final boolean canDelete;
    public final boolean canCut;
    public final int width;
    public final int height;

    public MultiEvent(float viewX, float viewY, float viewWidth, float viewHeight, int canCopy, boolean canDelete, boolean canCut, int width, int height) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.canCopy = canCopy;
        this.canDelete = canDelete;
        this.canCut = canCut;
        this.width = width;
        this.height = height;
    }
}
