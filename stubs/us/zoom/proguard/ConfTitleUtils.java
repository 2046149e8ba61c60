// Stand-in for the meeting SDK's ConfTitleUtils: the meeting screen's title is the meeting's topic when it has one
package us.zoom.proguard;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class ConfTitleUtils {

    public static boolean hasCustomTitle() {
        String topic = ConfInstManager.getInstance().getDefaultConfInst().getMeetingTopic();
        return topic != null && !topic.isEmpty();
    }

    /** style 2: the topic alone. */
    public static String getTitle(int style) {
        return ConfInstManager.getInstance().getDefaultConfInst().getMeetingTopic();
    }
}
