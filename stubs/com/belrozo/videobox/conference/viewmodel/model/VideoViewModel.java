// Stand-in for the meeting SDK's VideoViewModel: the conference screen's video model as registered
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.conference.viewmodel.model.pip.BaseVideoModel;

public class VideoViewModel extends BaseVideoModel {
}
