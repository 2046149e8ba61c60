// Stand-in for the meeting SDK's ModuleServiceManager: the SDK's module services by interface; the meeting service loads avatars from their files, else shows the placeholder
package us.zoom.proguard;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;

import us.zoom.module.api.meeting.IZmMeetingService;

public class ModuleServiceManager {
    private static final ModuleServiceManager instance = new ModuleServiceManager();
    private final IZmMeetingService meetingService = param -> {
        if (param.imageView == null) return;
        Bitmap b = param.path == null || param.path.isEmpty() ? null : BitmapFactory.decodeFile(param.path);
        if (b != null) param.imageView.setImageBitmap(b); else param.imageView.setImageResource(param.defaultResId);
    };

    public static ModuleServiceManager getInstance() { return instance; }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return type == IZmMeetingService.class ? (T) meetingService : null;
    }
}
