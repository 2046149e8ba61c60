// Stand-in for the meeting SDK's TextEvent: what the whiteboard core reports with onShowContextualMenuText, as one value
package com.belrozo.annotate.event;

public class TextEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int canAddText;
    public final int canAddNote;
    public final int canDelete;
    public final boolean isPreNodeHide;
    public final boolean isNextNodeHide;
    public final boolean cantEdit;
    public final String content;

    public TextEvent(float viewX, float viewY, float viewWidth, float viewHeight, int canAddText, int canAddNote, int canDelete, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.canAddText = canAddText;
        this.canAddNote = canAddNote;
        this.canDelete = canDelete;
        this.isPreNodeHide = isPreNodeHide;
        this.isNextNodeHide = isNextNodeHide;
        this.cantEdit = cantEdit;
        this.content = content;
    }
}
