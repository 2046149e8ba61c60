// Stand-in for the meeting SDK's ForegroundTaskManager: the tasks waiting for a meeting screen to come to the front; they run on the first screen that does
package us.zoom.androidlib.app;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.event.EventAction;

public class ForegroundTaskManager {
    private static final ForegroundTaskManager instance = new ForegroundTaskManager();
    private final List<EventAction> tasks = new ArrayList<>();

    public static ForegroundTaskManager getInstance() {
        return instance;
    }

    public void onActivityMoveToFront(ZMActivity activity) {
        while (!tasks.isEmpty()) tasks.remove(0).run(activity);
    }
}
