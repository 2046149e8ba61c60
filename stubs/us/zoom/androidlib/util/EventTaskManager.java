// Stand-in for the meeting SDK's EventTaskManager: the activity's UI event queue; events run on the main thread while the activity is active
package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

public class EventTaskManager {
    private final IUIElement element;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventAction> pending = new ArrayList<>();
    private boolean active;

    public EventTaskManager(IUIElement element) {
        this.element = element;
    }

    public void push(EventAction action) {
        if (active) action.run(element); else pending.add(action);
    }

    public void push(String name, EventAction action) {
        push(action);
    }

    public void pushLater(String name, EventAction action) {
        handler.post(() -> push(action));
    }

    public void pushEventLater(String name, EventAction action) {
        pushLater(name, action);
    }

    // the main dialog session; the flag changes nothing here
    public void pushEventLater(String name, EventAction action, boolean keepLastOnly) {
        pushLater(name, action);
    }

    public void setActive(boolean active) {
        this.active = active;
        while (active && !pending.isEmpty()) pending.remove(0).run(element);
    }

    // the tip session
    public void pushLater(EventAction action) {
        pushLater(action.getName(), action);
    }
}
