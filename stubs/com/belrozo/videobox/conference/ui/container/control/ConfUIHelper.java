// Stand-in for the meeting app's ConfUIHelper: the conference screen's registry of activity-event handlers and its key handling
package com.belrozo.videobox.conference.ui.container.control;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ConfActivityEventHandler;
import us.zoom.proguard.MeetingContainerProvider;

public class ConfUIHelper {

    public static class ListenerRegistry {
        private static final List<ConfActivityEventHandler> handlers = new ArrayList<>();

        public static void register(ConfActivityEventHandler h) {
            if (!handlers.contains(h)) handlers.add(h);
        }

        public static void unregister(ConfActivityEventHandler h) {
            handlers.remove(h);
        }
    }

    public static class KeyHandler {

        /** Back with the toolbar showing is not consumed: the screen handles it. */
        public static boolean onKeyDown(MeetingContainerProvider provider, int keyCode, KeyEvent event) {
            MeetingControlContainer c = provider.getMeetingControlContainer();
            if (c == null || keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) return false;
            c.onClick(null);
            return true;
        }
    }
}
