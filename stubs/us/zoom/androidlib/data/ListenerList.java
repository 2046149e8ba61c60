// Stand-in for the meeting SDK's ListenerList: the listeners an event sink delivers each native event to, in the order they registered
package us.zoom.androidlib.data;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;

public class ListenerList {
    private final List<IListener> listeners = new ArrayList<>();

    public synchronized void add(IListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public synchronized void remove(IListener l) {
        listeners.remove(l);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public synchronized int size() {
        return listeners.size();
    }

    /** A copy, so a listener may unregister while it is told. */
    public synchronized IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }
}
