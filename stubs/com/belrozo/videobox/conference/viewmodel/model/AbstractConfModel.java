// Stand-in for the meeting SDK's AbstractConfModel: a model of the conference view model: it turns the meeting's user and command events into the view model's live data (a model takes no event unless it overrides its handler)
package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.List;

import us.zoom.core.lifecycle.ConfLiveData;
import us.zoom.proguard.ConfUICmd;
import us.zoom.proguard.UserEventItem;

@SuppressWarnings("unchecked")
public abstract class AbstractConfModel {
    protected final ZmBaseConfViewModel confViewModel;
    protected final ZmBaseConfViewModel viewModel; // the same view model, under the name the PiP video model reads

    public AbstractConfModel(ZmBaseConfViewModel confViewModel) {
        this.confViewModel = confViewModel;
        this.viewModel = confViewModel;
    }

    protected abstract String getLogTag();

    protected <T> ConfLiveData getLiveData(ZmConfLiveDataType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getLiveData(type);
    }

    protected <T> ConfLiveData getUserCmdLiveData(int cmd) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getUserCmdLiveData(cmd);
    }

    protected <T> ConfLiveData getConfCmdLiveData(int cmd) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getConfCmdLiveData(cmd);
    }

    protected <T> ConfLiveData getConfStatusLiveData(int status) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getConfStatusLiveData(status);
    }

    protected <T> ConfLiveData getUICmdLiveData(com.belrozo.videobox.conference.model.message.ZmConfUICmdType type) {
        return confViewModel == null ? null : confViewModel.getLiveDataHolder().getUICmdLiveData(type);
    }

    /** A UI command of the meeting; a model takes none unless it overrides this. */
    public <T> boolean handleUICommand(ConfUICmd<T> cmd, T data) {
        return false;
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
