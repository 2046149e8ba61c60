// Stand-in for the meeting SDK's IConfContext: the conference context as the picture-in-picture model reads it (the default context is one)
package com.belrozo.videobox.conference.jni.confinst;

public interface IConfContext {
    boolean isVideoOn();

    android.os.Bundle getAppContextParams();

    boolean isMeetingSupportCameraControl();
}
