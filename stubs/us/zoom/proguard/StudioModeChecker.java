// Stand-in for the meeting SDK's StudioModeChecker: the studio modes the SDK knows: single (1) and double (2)
package us.zoom.proguard;

public final class StudioModeChecker {
    private StudioModeChecker() {
    }

    public static boolean isValid(int mode) {
        return mode == 1 || mode == 2;
    }
}
