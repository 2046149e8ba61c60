// Stand-in for the meeting SDK's LayoutModeChecker: a layout mode is 1 (single) or 2 (double)
package us.zoom.proguard;

public final class LayoutModeChecker {
    private LayoutModeChecker() {
    }

    public static boolean isValid(int mode) {
        return mode == 1 || mode == 2;
    }
}
