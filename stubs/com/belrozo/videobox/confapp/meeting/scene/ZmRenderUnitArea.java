// Stand-in for the meeting SDK's ZmRenderUnitArea: where a render unit sits in its render view (left, top, width, height)
package com.belrozo.videobox.confapp.meeting.scene;

public class ZmRenderUnitArea {
    private final int left, top, width, height;

    public ZmRenderUnitArea(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public ZmRenderUnitArea clone() {
        return new ZmRenderUnitArea(left, top, width, height);
    }

    /** A copy moved by (dx, dy) and grown by (dw, dh). */
    public ZmRenderUnitArea clone(int dx, int dy, int dw, int dh) {
        return new ZmRenderUnitArea(left + dx, top + dy, width + dw, height + dh);
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public String toString() {
        return "[" + left + "," + top + " " + width + "x" + height + "]";
    }
}
