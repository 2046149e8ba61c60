// Stand-in for the meeting SDK's ZmMutableLiveData: the SDK's mutable live data (a MutableLiveData)
package us.zoom.core.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class ZmMutableLiveData<T> extends MutableLiveData<T> {
}
