// Stand-in for the meeting SDK's ClosedCaptionInfo: one caption message of the meeting: its text, languages (target 400 or 401: the spoken language, below 400 a translation) and whether the sentence is final
package us.zoom.proguard;

public class ClosedCaptionInfo {
    private final String text;
    private final int type;
    private final long sourceLanguageId, targetLanguageId;
    private final boolean isFinal;

    public ClosedCaptionInfo(String text, int type, long sourceLanguageId, long targetLanguageId, boolean isFinal) {
        this.text = text;
        this.type = type;
        this.sourceLanguageId = sourceLanguageId;
        this.targetLanguageId = targetLanguageId;
        this.isFinal = isFinal;
    }

    public String getText() { return text; }
    /** 0: a caption; 1: the translation between its languages is not supported. */
    public int getType() { return type; }
    public long getSourceLanguageId() { return sourceLanguageId; }
    public long getTargetLanguageId() { return targetLanguageId; }
    public boolean isFinal() { return isFinal; }
    public boolean isValid() { return text != null || type == 1; }
    public boolean hasCaption() { return text != null && !text.isEmpty() || type == 1; }
    /** A final sentence is read out to spoken feedback. */
    public boolean needsDescription() { return isFinal; }

    @Override
    public String toString() {
        return "caption \"" + text + "\" " + sourceLanguageId + "->" + targetLanguageId;
    }
}
