// Stand-in for the meeting SDK's IDefaultConfStatus: the meeting's live status as the native core reports it
package com.belrozo.videobox.conference.jni.confinst;

public interface IDefaultConfStatus {
    boolean isViewOnlyMeeting();

    boolean isCMRInConnecting();

    // the tip session: the name of a live stream channel
    String getLiveChannelsName(int channelIndex);

    // the PiP user model
    boolean isConfConnected();

    // the dialog proxy: the stand-in meeting has no remote admin or assistant and archives nothing
    default boolean isRemoteAdminExisting() { return false; }

    default boolean isAssistantAdminExisting() { return false; }

    default boolean isMeetingArchivingFailed() { return false; }
}
