// Stand-in for the meeting SDK's ShareViewModel: the meeting screen's share state: whether sharing is paused for the whiteboard, and its events
package com.belrozo.videobox.conference.viewmodel.model;

import java.util.EnumMap;

import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;

import us.zoom.core.lifecycle.ZmMutableLiveData;

public class ShareViewModel extends ViewModel {
    private final EnumMap<ZmShareLiveDataType, ZmMutableLiveData> liveDatas = new EnumMap<>(ZmShareLiveDataType.class);

    public void setVideoPaused(boolean paused) { }

    public ZmMutableLiveData getMutableLiveData(ZmShareLiveDataType type) {
        ZmMutableLiveData data = liveDatas.get(type);
        if (data == null) liveDatas.put(type, data = new ZmMutableLiveData<>());
        return data;
    }
}
