// Stand-in for the meeting SDK's ShapeEvent: what the whiteboard core reports with onShowContextualMenuShape, as one value
package com.belrozo.annotate.event;

public class ShapeEvent {
    public final float viewX;
    public final float viewY;
    public final float viewWidth;
    public final float viewHeight;
    public final int shapeCanUndo;
    public final int shapeCanRedo;
    public final int borderColor;

    public ShapeEvent(float viewX, float viewY, float viewWidth, float viewHeight, int shapeCanUndo, int shapeCanRedo, int borderColor) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.shapeCanUndo = shapeCanUndo;
        this.shapeCanRedo = shapeCanRedo;
        this.borderColor = borderColor;
    }
}
