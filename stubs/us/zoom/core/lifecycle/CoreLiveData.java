// Stand-in for the meeting SDK's CoreLiveData: a live data the meeting's models set (now or from another thread) and the screen observes
package us.zoom.core.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class CoreLiveData<T> extends MutableLiveData<T> {
}
