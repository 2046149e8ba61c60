// Stand-in for the meeting SDK's ZmAccessibilityUtils: the SDK's accessibility helpers
package us.zoom.androidlib.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public final class ZmAccessibilityUtils {
    private ZmAccessibilityUtils() {
    }

    public static boolean isSpokenFeedbackEnabled(Context context) {
        if (context == null) return false;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static void announceForAccessibilityCompat(View view, CharSequence text) {
        if (view != null) view.announceForAccessibility(text);
    }

    public static void announceForAccessibilityCompat(View view, int resId) {
        if (view != null) view.announceForAccessibility(view.getContext().getString(resId));
    }

    public static void announceNoInterruptForAccessibilityCompat(View view, int resId) {
        announceForAccessibilityCompat(view, resId);
    }

    public static void announceNoInterruptForAccessibilityCompat(View view, CharSequence text) {
        announceForAccessibilityCompat(view, text);
    }

    public static void sendAccessibilityFocusEvent(View view) {
        if (view != null) view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public static void sendAccessibilityFocusEvent(View view, int eventType) {
        if (view != null && isSpokenFeedbackEnabled(view.getContext())) view.sendAccessibilityEvent(eventType);
    }
}
