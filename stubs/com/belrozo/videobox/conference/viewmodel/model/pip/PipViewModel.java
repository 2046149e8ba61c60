// Stand-in for the meeting app's PipViewModel: picture-in-picture state of the conference screen
package com.belrozo.videobox.conference.viewmodel.model.pip;

public class PipViewModel {
    private int dialogActions;

    /** The PiP status dialog asks the model to refresh its content. */
    public void onDialogAction() {
        dialogActions++;
    }

    public int getDialogActions() {
        return dialogActions;
    }

    // the join-confirm proxy: the screen's mode
    public void setViewMode(com.belrozo.videobox.conference.model.data.ZmConfViewMode mode) {
    }
}
