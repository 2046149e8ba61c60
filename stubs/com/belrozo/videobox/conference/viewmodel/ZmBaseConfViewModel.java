// Stand-in for the meeting SDK's ZmBaseConfViewModel: the conference screen's view model: its live data, which the meeting's models set and the screen's parts observe
package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataHolder;

public class ZmBaseConfViewModel {
    private final ZmConfLiveDataHolder liveDataHolder = new ZmConfLiveDataHolder();

    public ZmConfLiveDataHolder getLiveDataHolder() {
        return liveDataHolder;
    }

    // the view model's models (the PiP user model, the scene model), by name
    private final java.util.Map<String, Object> confModels = new java.util.HashMap<>();

    public void putConfModel(String name, Object model) {
        confModels.put(name, model);
    }

    public Object getConfModel(String name) {
        return confModels.get(name);
    }
}
