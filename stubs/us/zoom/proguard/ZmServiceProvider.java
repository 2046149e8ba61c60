// Stand-in for the meeting SDK's ZmServiceProvider: the modules' services by interface; the meeting service is the stand-in's own
package us.zoom.proguard;

import java.util.HashMap;
import java.util.Map;

import us.zoom.module.api.meeting.IZmMeetingService;

public class ZmServiceProvider {
    private static final ZmServiceProvider instance = new ZmServiceProvider();
    private final Map<Class<?>, Object> services = new HashMap<>();

    private ZmServiceProvider() {
        services.put(IZmMeetingService.class, new ZmMeetingServiceImpl());
    }

    public static ZmServiceProvider getInstance() {
        return instance;
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
