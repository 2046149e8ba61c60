// Stand-in for the meeting SDK's ZmUISessionType: the meeting UI's sessions a handler registers under
package com.belrozo.videobox.conference.context;

public enum ZmUISessionType {
    Video_Effects,
    Dialog,
    Immersive
}
