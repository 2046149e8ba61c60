// Stand-in for the meeting SDK's live data helper of a conference container: observes the conference view model's live data (meeting commands, meeting state, UI commands, scene changes) for the activity's lifetime
package us.zoom.proguard;

import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;

import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ZmLiveDataHelper {

    private static ZmConfLiveDataHolder holder(ZMActivity activity) {
        ZmBaseConfViewModel vm = ConfViewModelManager.getInstance().getConfViewModel(activity);
        return vm == null ? null : vm.getLiveDataHolder();
    }

    /** Observers by meeting command number. */
    public void addConfCmdObservers(ZMActivity activity, LifecycleOwner owner, SparseArray<Observer> handlers) {
        ZmConfLiveDataHolder h = holder(activity);
        if (h == null) return;
        for (int i = 0; i < handlers.size(); i++) h.getConfCmdLiveData(handlers.keyAt(i)).observe(owner, handlers.valueAt(i));
    }

    public void addConfLiveDataObservers(ZMActivity activity, LifecycleOwner owner, Map<ZmConfLiveDataType, Observer> handlers) {
        ZmConfLiveDataHolder h = holder(activity);
        if (h == null) return;
        for (Map.Entry<ZmConfLiveDataType, Observer> e : handlers.entrySet()) h.getLiveData(e.getKey()).observe(owner, e.getValue());
    }

    public void addConfUICmdObservers(ZMActivity activity, LifecycleOwner owner, Map<ZmConfUICmdType, Observer> handlers) {
        ZmConfLiveDataHolder h = holder(activity);
        if (h == null) return;
        for (Map.Entry<ZmConfUICmdType, Observer> e : handlers.entrySet()) h.getUICmdLiveData(e.getKey()).observe(owner, e.getValue());
    }

    public void addSceneLiveDataObservers(ZMActivity activity, LifecycleOwner owner, Map<ZmSceneLiveDataType, Observer> handlers) {
        ZmConfLiveDataHolder h = holder(activity);
        if (h == null) return;
        for (Map.Entry<ZmSceneLiveDataType, Observer> e : handlers.entrySet()) h.getSceneLiveData(e.getKey()).observe(owner, e.getValue());
    }

    // the dynamic content container
    public void addObservers(ZMActivity activity, LifecycleOwner owner, Map<ZmConfLiveDataType, Observer> handlers) {
        addConfLiveDataObservers(activity, owner, handlers);
    }
}
