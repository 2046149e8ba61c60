// Stand-in for the meeting SDK's AbstractConfModel: a model of the conference view model: it turns the meeting's user and command events into the view model's live data (a model takes no event unless it overrides its handler)
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.List;

import us.zoom.core.lifecycle.CoreLiveData;
import us.zoom.proguard.UserEventItem;

@SuppressWarnings("unchecked")
public abstract class AbstractConfModel {
    protected final ZmBaseConfViewModel confViewModel;

    public AbstractConfModel(ZmBaseConfViewModel confViewModel) {
        this.confViewModel = confViewModel;
    }

    protected abstract String getLogTag();

    protected <T> CoreLiveData<T> getLiveData(ZmConfLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getLiveData(type);
    }

    protected <T> CoreLiveData<T> getUserCmdLiveData(int cmd) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getUserCmdLiveData(cmd);
    }

    protected <T> CoreLiveData<T> getConfCmdLiveData(int cmd) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getConfCmdLiveData(cmd);
    }

    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        return false;
    }

    public boolean onUsersStatusChanged(int instType, boolean isLargeGroup, int userCmd, List<Long> userIds) {
        return false;
    }

    public boolean onUserEvents(int instType, boolean isLargeGroup, int eventType, List<UserEventItem> userEventItems) {
        return false;
    }
}
