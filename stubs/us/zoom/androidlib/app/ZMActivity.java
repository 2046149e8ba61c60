// Stand-in for the meeting SDK's ZMActivity: the base activity of every meeting screen (AppCompat), with its UI event queue
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

public class ZMActivity extends AppCompatActivity implements IUIElement {
    private final EventTaskManager eventTaskManager = new EventTaskManager(this);
    private boolean active;

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        eventTaskManager.setActive(true);
    }

    @Override
    protected void onPause() {
        active = false;
        eventTaskManager.setActive(false);
        super.onPause();
    }

    public boolean isActive() {
        return active;
    }

    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        return eventTaskManager;
    }

    // the dynamic content container
    public void zm_requestPermissions(String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
