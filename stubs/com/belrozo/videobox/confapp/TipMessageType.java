// Stand-in for the meeting SDK's TipMessageType: the kinds of tips the meeting shows (their names are the tips' tags)
package com.belrozo.videobox.confapp;

public enum TipMessageType {
    TIP_HOST_FORCE_VB,
    // the tip session
    TIP_LIVE_STREAM_START_FAIL, TIP_VOTE_SUBMITTED, TIP_BACKSTAGE_CHANGE,
    // the dialog proxy
    TIP_CHANGE_NAME, TIP_REMOTE_ADMIN_LEFT, TIP_ASSISTANT_LEFT, TIP_AUDIO_MERGED_BY_HOST, TIP_AUDIO_MERGED_BY_COHOST, TIP_AUDIO_SEPARATED_BY_HOST, TIP_AUDIO_SEPARATED_BY_COHOST, TIP_ARCHIVE_DES, TIP_FOCUS_MODE_ENDING
}
