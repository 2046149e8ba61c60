// Stand-in for the meeting SDK's LayoutModeChecker: the layout modes the SDK knows: single (1) and double (2)
package us.zoom.proguard;

public final class LayoutModeChecker {
    private LayoutModeChecker() {
    }

    public static boolean isValid(int mode) {
        return mode == 1 || mode == 2;
    }
}
