// Stand-in for the meeting SDK's EventAction: a named UI event that runs against the element it is delivered to
package us.zoom.androidlib.data.event;

import us.zoom.androidlib.data.IUIElement;

public abstract class EventAction {
    private final String name;

    public EventAction() {
        this("");
    }

    public EventAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run(IUIElement target);
}
