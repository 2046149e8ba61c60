// Stand-in for the meeting SDK's ZmAnnoLiveDataMgr: binds a screen's observers to the whiteboard view model's events for as long as the screen lives
package com.belrozo.annotate.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZmAnnoLiveDataMgr {
    private final List<LiveData> liveDatas = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();

    /** The whiteboard view model the activity holds. */
    public static ZmAnnoViewModel getAnnoViewModel(FragmentActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmAnnoViewModel.class);
    }

    @SuppressWarnings("unchecked")
    public void addObservers(FragmentActivity activity, LifecycleOwner owner, ZmAnnoViewModel viewModel,
                             boolean notifyNow, Map<ZmAnnoLiveDataType, Observer> map) {
        for (Map.Entry<ZmAnnoLiveDataType, Observer> e : map.entrySet()) {
            LiveData data = viewModel.getLiveData(e.getKey());
            data.observe(owner, e.getValue());
            liveDatas.add(data);
            observers.add(e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public void unInitLiveDatas() {
        for (int i = 0; i < liveDatas.size(); i++) liveDatas.get(i).removeObserver(observers.get(i));
        liveDatas.clear();
        observers.clear();
    }
}
