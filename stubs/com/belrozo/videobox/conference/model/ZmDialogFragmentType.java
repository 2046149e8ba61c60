// Stand-in for the meeting SDK's ZmDialogFragmentType: the kinds of the meeting's dialog fragments (one of each at a time)
package com.belrozo.videobox.conference.model;

public enum ZmDialogFragmentType {
    RECORDING_REMINDER_DIALOG,
    // the dialog proxy
    RecordControl, LiveStreamDialog, LanguageInterpretationDialog, NDI_BROADCAST_STATUS_CHANGED, ARCHIVE_REMINDER
}
