// Stand-in for the meeting SDK's Event: a one-shot value posted through live data; an observer takes it once
package us.zoom.proguard;

public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
