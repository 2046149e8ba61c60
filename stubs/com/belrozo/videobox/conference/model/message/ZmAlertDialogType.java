// Stand-in for the meeting SDK's ZmAlertDialogType: the kinds of the meeting's alert dialogs (one of each at a time)
package com.belrozo.videobox.conference.model.message;

public enum ZmAlertDialogType {
    BANDWIDTH_LIMIT_DISABLE_VIDEO,
    // the dialog proxy
    CMR_TIMEOUT_MESSAGE, POLLING_RETRIEVE_DOC_FAILED
}
