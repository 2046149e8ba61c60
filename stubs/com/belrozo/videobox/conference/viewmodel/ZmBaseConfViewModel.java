// Stand-in for the meeting SDK's ZmBaseConfViewModel: the conference screen's view model: its live data, which the meeting's models set and the screen's parts observe
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataHolder;

public class ZmBaseConfViewModel {
    private final ZmConfLiveDataHolder liveDataHolder = new ZmConfLiveDataHolder();

    public ZmConfLiveDataHolder getLiveDataHolder() {
        return liveDataHolder;
    }
}
