// Stand-in for the meeting SDK's IZmUserSubscribingRenderUnit: a render unit that shows one attendee
package com.belrozo.videobox.confapp.meeting.scene;

public interface IZmUserSubscribingRenderUnit extends IZmRenderUnit {
    long getUserId();
}
