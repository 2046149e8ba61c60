// Stand-in for the meeting SDK's CallbackResult: how a messenger request that answers through a callback ended
package com.belrozo.videobox.listener;

public enum CallbackResult {
    SUCCESS, ERROR
}
