// Stand-in for the meeting SDK's StudioModeChecker: a studio mode is 1 (single) or 2 (double)
package us.zoom.proguard;

public final class StudioModeChecker {
    private StudioModeChecker() {
    }

    public static boolean isValid(int mode) {
        return mode == 1 || mode == 2;
    }
}
