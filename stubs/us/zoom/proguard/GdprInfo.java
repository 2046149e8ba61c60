// Stand-in for the meeting SDK's GdprInfo: the privacy consent asked before joining: its words (plain value)
package us.zoom.proguard;

public class GdprInfo {
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;

    public GdprInfo(String title, String message, String positiveText, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }
}
