// Stand-in for the meeting app's InterpretationViewModel: the conference screen's view model of the meeting's options
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.confapp.meeting.ConfParams;

public class InterpretationViewModel {
    private final ConfParams confParams = new ConfParams();

    private boolean toolbarShown = true;

    /** A tap on the meeting's content shows or hides the toolbar. */
    public void toggleToolbar() {
        toolbarShown = !toolbarShown;
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }

    public ConfParams getConfParams() {
        return confParams;
    }

    // the dynamic control container: how far the captions move up (over the live webinar bar), and the interpretation changes
    private boolean interpretationChanged, interpreterTipShown;

    public void setCaptionOffset(int offset) { }
    public void setInterpretationChanged(boolean changed) { interpretationChanged = changed; }
    public void showInterpreterTip() { interpreterTipShown = true; }

    // the dialog proxy: where its toasts show
    public static class ToastConfig {
        public int getYOffset() {
            return 0;
        }
    }

    private final ToastConfig toastConfig = new ToastConfig();

    public ToastConfig getToastConfig() {
        return toastConfig;
    }
}
