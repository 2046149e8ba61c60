// Stand-in for the meeting SDK's ToastTip: a short tip over the meeting (shown as a notice here)
package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;

public class ToastTip extends ZMTipFragment {

    public static void show(FragmentManager fm, ToastTipParam param) {
        show(fm, param.getMessage(), param.getDuration(), false);
    }

    public static void show(FragmentManager fm, String message, long durationMillis, boolean specialScene) {
        dismiss(fm);
        showNotice(fm, new ToastTip(), ToastTip.class.getName(), null, message);
    }

    public static void dismiss(FragmentManager fm) {
        dismiss(fm, ToastTip.class.getName());
    }
}
