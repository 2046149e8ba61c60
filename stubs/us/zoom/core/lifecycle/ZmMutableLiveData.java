// Stand-in for the meeting SDK's ZmMutableLiveData: the SDK's mutable live data (a CoreLiveData)
package us.zoom.core.lifecycle;

public class ZmMutableLiveData<T> extends ConfLiveData<T> {
}
