// Stand-in for the meeting SDK's TipMessageType: the kinds of tips the meeting shows (their names are the tips' tags)
package com.belrozo.videobox.confapp;

public enum TipMessageType {
    TIP_HOST_FORCE_VB,
    // the tip session (part 2)
    TIP_LIVE_STREAM_START_FAIL, TIP_VOTE_SUBMITTED, TIP_BACKSTAGE_CHANGE
}
