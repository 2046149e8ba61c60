// Stand-in for the meeting SDK's ToastTipParam: a toast tip: its text and how long it shows (plain value)
package us.zoom.proguard;

public class ToastTipParam {
    private final String message;
    private final long duration;

    public ToastTipParam(String message, long duration) {
        this.message = message;
        this.duration = duration;
    }

    public String getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }
}
