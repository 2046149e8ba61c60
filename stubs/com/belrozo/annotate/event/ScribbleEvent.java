// Stand-in for the meeting SDK's ScribbleEvent: what the whiteboard core reports with onShowContextualMenuScribble, as one value
package com.belrozo.annotate.event;

public class ScribbleEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int left;
    public final int top;

    public ScribbleEvent(float viewX, float viewY, float viewWidth, float viewHeight, int left, int top) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.left = left;
        this.top = top;
    }
}
