package utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells a listener when the soft keyboard opens or closes over an activity. */
public final class KeyboardVisibilityHelper {
    public interface Listener {
        void onVisibilityChanged(boolean isKeyboardVisible);
    }

    private KeyboardVisibilityHelper() {
    }

    /** The keyboard counts as open while it covers more than a quarter of the content's height. */
    public static void setVisibilityListener(Activity activity, Listener listener) {
        View root = activity.findViewById(android.R.id.content);
        boolean[] visible = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = root.getRootView().getHeight();
            boolean nowVisible = height - frame.bottom > height / 4;
            if (nowVisible != visible[0]) {
                visible[0] = nowVisible;
                listener.onVisibilityChanged(nowVisible);
            }
        });
    }
}
