// Stand-in for the meeting SDK's ResultHelper: marks a Kotlin `when` as covering every case; hands its value back
package us.zoom.proguard;

public final class ResultHelper {
    private ResultHelper() {
    }

    public static <T> T exhaustive(T value) {
        return value;
    }
}
