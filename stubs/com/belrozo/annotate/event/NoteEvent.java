// Stand-in for the meeting SDK's NoteEvent: what the whiteboard core reports with onShowContextualMenuNote, as one value
package com.belrozo.annotate.event;

public class NoteEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int borderColor;
    public final int backLastNode;
    public final int backNextNode;
    public final boolean isPreNodeHide;
    public final boolean isNextNodeHide;
    public final boolean cantEdit;
    public final String content;

    public NoteEvent(float viewX, float viewY, float viewWidth, float viewHeight, int borderColor, int backLastNode, int backNextNode, boolean isPreNodeHide, boolean isNextNodeHide, boolean cantEdit, String content) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.borderColor = borderColor;
        this.backLastNode = backLastNode;
        this.backNextNode = backNextNode;
        this.isPreNodeHide = isPreNodeHide;
        this.isNextNodeHide = isNextNodeHide;
        this.cantEdit = cantEdit;
        this.content = content;
    }
}
