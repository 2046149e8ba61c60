// Stand-in for the meeting SDK's ForegroundTaskManager: the tasks waiting for a meeting screen to come to the front; they run on the first screen that does
package us.zoom.androidlib.app;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.event.EventAction;

public class ForegroundTaskManager {
    private static final ForegroundTaskManager instance = new ForegroundTaskManager();
    private final List<EventAction> tasks = new ArrayList<>();
    private ZMActivity frontActivity;

    public static ForegroundTaskManager getInstance() {
        return instance;
    }

    public void runInForeground(EventAction task) {
        if (frontActivity != null && frontActivity.isActive()) task.run(frontActivity); else tasks.add(task);
    }

    public void onActivityMoveToFront(ZMActivity activity) {
        frontActivity = activity;
        while (!tasks.isEmpty()) tasks.remove(0).run(activity);
    }

    public ZMActivity getFrontActivity() {
        return frontActivity;
    }
}
