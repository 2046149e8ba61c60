// Stand-in for the meeting SDK's live data helper of the share events: observes the conference view model's share live data for the activity's lifetime
package us.zoom.proguard;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;

import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ZmShareLiveDataHelper {

    public void addObservers(ZMActivity activity, LifecycleOwner owner, Map<ZmShareLiveDataType, Observer> handlers) {
        ZmBaseConfViewModel vm = ConfViewModelManager.getInstance().getConfViewModel(activity);
        if (vm == null) return;
        for (Map.Entry<ZmShareLiveDataType, Observer> e : handlers.entrySet()) vm.getLiveDataHolder().getShareLiveData(e.getKey()).observe(owner, e.getValue());
    }
}
