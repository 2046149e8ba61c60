// Stand-in for the meeting SDK's LineEvent: what the whiteboard core reports with onShowContextualMenuLine, as one value
package com.belrozo.annotate.event;

public class LineEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int canAddText;
    public final int canAddNote;
    public final int canDelete;
    public final int canAddArrow;
    public final int canAddLineBack;
    public final int borderColor;

    public LineEvent(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, int canAddArrow, int canAddLineBack, int borderColor) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.canAddText = canAddText;
        this.canAddNote = canAddNote;
        this.canDelete = canDelete;
        this.canAddArrow = canAddArrow;
        this.canAddLineBack = canAddLineBack;
        this.borderColor = borderColor;
    }
}
