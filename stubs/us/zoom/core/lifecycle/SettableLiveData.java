// Stand-in for the meeting SDK's SettableLiveData: the SDK's settable live data (a MutableLiveData)
package us.zoom.core.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class SettableLiveData<T> extends MutableLiveData<T> {
}
