// Stand-in for the meeting SDK's InsetsInfo: the window insets a screen part must keep clear, and the orientation
package us.zoom.proguard;

public class InsetsInfo {
    private final int left, top, right, bottom, orientation;

    public InsetsInfo(int left, int top, int right, int bottom, int orientation) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.orientation = orientation;
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }
    public int getBottom() { return bottom; }
    public int getOrientation() { return orientation; }
}
