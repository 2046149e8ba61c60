// Stand-in for the meeting SDK's JoinLeaveBackstageResult: the result of joining or leaving a webinar's backstage (plain value)
package us.zoom.proguard;

public class JoinLeaveBackstageResult {
    private final boolean join;
    private final boolean success;

    public JoinLeaveBackstageResult(boolean join, boolean success) {
        this.join = join;
        this.success = success;
    }

    public boolean isJoin() {
        return join;
    }

    public boolean isSuccess() {
        return success;
    }
}
