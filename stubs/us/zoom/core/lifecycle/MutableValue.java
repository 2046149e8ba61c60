// Stand-in for the meeting SDK's MutableValue: the SDK's event live data (a MutableLiveData)
package us.zoom.core.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class MutableValue<T> extends MutableLiveData<T> {
}
