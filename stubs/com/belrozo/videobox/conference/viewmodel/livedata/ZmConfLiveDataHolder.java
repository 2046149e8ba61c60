// Stand-in for the meeting SDK's conference live data holder: one live data per kind (meeting state, meeting command, UI command, scene), made when first asked for, so that the meeting's models and the screen's parts meet on it
package com.belrozo.videobox.conference.viewmodel.livedata;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;
import java.util.Map;

import us.zoom.core.lifecycle.ZmMutableLiveData;

@SuppressWarnings("rawtypes")
public class ZmConfLiveDataHolder {
    private final Map<Object, ZmMutableLiveData> liveData = new HashMap<>();

    private ZmMutableLiveData get(Object key) {
        return liveData.computeIfAbsent(key, k -> new ZmMutableLiveData());
    }

    public ZmMutableLiveData getLiveData(ZmConfLiveDataType type) {
        return get(type);
    }

    public ZmMutableLiveData getConfCmdLiveData(int cmd) {
        return get(cmd);
    }

    public ZmMutableLiveData getUICmdLiveData(ZmConfUICmdType type) {
        return get(type);
    }

    public ZmMutableLiveData getSceneLiveData(ZmSceneLiveDataType type) {
        return get(type);
    }

    public ZmMutableLiveData getUserCmdLiveData(int cmd) {
        return get("user " + cmd);
    }

    // the dynamic content container
    public ZmMutableLiveData getShareLiveData(ZmShareLiveDataType type) {
        return get(type);
    }

    // the PiP video model: the meeting's status changes by number
    public ZmMutableLiveData getConfStatusLiveData(int status) {
        return get("status " + status);
    }
}
