// Stand-in for the meeting SDK's IDefaultConfContext: the meeting's settings and options as the native core reports them
package com.belrozo.videobox.conference.jni.confinst;

public interface IDefaultConfContext {
    int getConfinstType();

    boolean isConfConnected();

    boolean isViewOnlyMeeting();

    boolean isWebinar();

    String getMeetingTopic();

    long getConfNumber();

    // conference screen (part 2)
    boolean isE2EEncMeeting();

    /** 1: AES-ECB, 2: AES-GCM. */
    int getConfEncryptionAlg();
}
