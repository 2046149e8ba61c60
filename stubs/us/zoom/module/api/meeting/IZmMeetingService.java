// Stand-in for the meeting SDK's IZmMeetingService: the meeting module's service to other modules: here, loading an avatar
package us.zoom.module.api.meeting;

import us.zoom.module.data.model.ImageLoadParam;

public interface IZmMeetingService {
    void loadImage(ImageLoadParam param);
}
