// Stand-in for the meeting SDK's CaptionViewModel: the caption the conference screen shows now (its text, or the caption message)
package com.belrozo.videobox.conference.viewmodel.model;

import us.zoom.proguard.ClosedCaptionInfo;

public class CaptionViewModel {
    private String captionText;
    private ClosedCaptionInfo captionInfo;

    public String getCaptionText() { return captionText; }

    /** A new text replaces the caption message; null clears both. */
    public void setCaptionText(String text) {
        captionText = text;
        captionInfo = null;
    }

    public ClosedCaptionInfo getCaptionInfo() { return captionInfo; }
    public void setCaptionInfo(ClosedCaptionInfo info) { captionInfo = info; }
}
