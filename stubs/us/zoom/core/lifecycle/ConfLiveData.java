// Stand-in for the meeting SDK's ConfLiveData: the conference's live data (a CoreLiveData; the holder's ZmMutableLiveData is one)
package us.zoom.core.lifecycle;

public class ConfLiveData<T> extends CoreLiveData<T> {
}
