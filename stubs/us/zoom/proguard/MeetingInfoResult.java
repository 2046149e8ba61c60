// Stand-in for the meeting SDK's MeetingInfoResult: the meeting's details read before joining: whether they are valid and what the user must enter (plain value)
package us.zoom.proguard;

public class MeetingInfoResult {
    private final boolean valid;
    private final boolean showNamePassword;
    private final boolean hideScreenName;

    public MeetingInfoResult(boolean valid, boolean showNamePassword, boolean hideScreenName) {
        this.valid = valid;
        this.showNamePassword = showNamePassword;
        this.hideScreenName = hideScreenName;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isShowNamePassword() {
        return showNamePassword;
    }

    public boolean isHideScreenName() {
        return hideScreenName;
    }
}
