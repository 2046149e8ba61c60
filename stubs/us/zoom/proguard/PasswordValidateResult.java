// Stand-in for the meeting SDK's PasswordValidateResult: the meeting's answer to the password entered (plain value)
package us.zoom.proguard;

public class PasswordValidateResult {
    private final boolean success;
    private final boolean waitingJoin;

    public PasswordValidateResult(boolean success, boolean waitingJoin) {
        this.success = success;
        this.waitingJoin = waitingJoin;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isWaitingJoin() {
        return waitingJoin;
    }
}
