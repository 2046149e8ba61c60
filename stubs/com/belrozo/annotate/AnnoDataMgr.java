// Stand-in for the meeting SDK's AnnoDataMgr: the open whiteboard's view state: moving the canvas or not, and its zoom and offset
package com.belrozo.annotate;

public class AnnoDataMgr {
    private boolean movingMode;
    private float zoom = 1f;
    private int left, top;

    public boolean isMovingMode() { return movingMode; }
    public void setMovingMode(boolean moving) { movingMode = moving; }

    public void setTransfrom(float zoom, int left, int top) {
        this.zoom = zoom;
        this.left = left;
        this.top = top;
    }

    public float getZoom() { return zoom; }
    public int getLeft() { return left; }
    public int getTop() { return top; }
}
