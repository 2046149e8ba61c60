/*
 * Collects tooltip settings through chained setters; show then builds a TextView bubble with a
 * rounded, coloured background and wraps it in a PopupWindow. The showing step is posted to the
 * anchor so it runs after layout, when the anchor's size and window token exist. There the bubble
 * is measured and placed with showAsDropDown offsets for the chosen side. Tap and timed dismissal,
 * when enabled, act on the popup field, which each call to show replaces.
 */
package com.galridex.reader.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble next to an anchor view, built fluently: ViewTooltip.on(activity, anchor).text(..)
 * .position(..).show(). It can hide itself after a delay and on a tap.
 */
public class ViewTooltip {

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    private final Activity activity;
    private final View anchor;
    private String text = "";
    private Position position = Position.BOTTOM;
    private int color = Color.DKGRAY;
    private int textColor = Color.WHITE;
    /**
     * Corner radius in pixels, passed straight to the background.
     */
    private int corner = 0;
    private boolean clickToHide = true;
    private boolean autoHide = false;
    /**
     * Delay before auto-hide; used only when autoHide is true.
     */
    private long autoHideMillis = 0;
    private boolean withShadow = true;
    private PopupWindow popup;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ViewTooltip on(Activity activity, View anchor) {
        return new ViewTooltip(activity, anchor);
    }

    public ViewTooltip text(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long millis) {
        this.autoHide = autoHide;
        this.autoHideMillis = millis;
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return this;
    }

    /** Shows the bubble once the anchor is laid out; returns the window, or null if the screen is closing. */
    public PopupWindow show() {
        if (activity.isFinishing()) {
            return null;
        }
        TextView bubble = new TextView(activity);
        bubble.setText(text);
        bubble.setTextColor(textColor);
        // 10 dp in pixels sets the horizontal padding; the vertical padding and the shadow
        // elevation are half of it.
        int pad = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        bubble.setBackground(background);
        if (withShadow) {
            bubble.setElevation(pad / 2f);
        }
        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (clickToHide) {
            bubble.setOnClickListener(v -> popup.dismiss());
        }
        // Posting waits until the anchor has been laid out, so its width and height are real when
        // the offsets are computed.
        anchor.post(() -> {
            // A detached anchor has no window token, so the popup cannot be shown on it; the
            // activity may also have started finishing since show was called.
            if (activity.isFinishing() || anchor.getWindowToken() == null) {
                return;
            }
            // UNSPECIFIED lets the bubble take its natural size.
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = bubble.getMeasuredWidth();
            int h = bubble.getMeasuredHeight();
            switch (position) {
                // showAsDropDown measures offsets from the anchor's bottom-left corner. Example
                // with a 100x40 anchor and a 60x30 bubble: an x offset of 20 centres the bubble,
                // and a y offset of -70 puts its bottom edge on the anchor's top.
                case TOP:
                    popup.showAsDropDown(anchor, (anchor.getWidth() - w) / 2, -anchor.getHeight() - h, Gravity.START);
                    break;
                case LEFT:
                    // With the same sizes, a y offset of -(40+30)/2 = -35 centres the bubble on
                    // the anchor's middle. An x offset of -w puts it flush against the anchor's
                    // left side; RIGHT uses the anchor's width instead.
                    popup.showAsDropDown(anchor, -w, -(anchor.getHeight() + h) / 2, Gravity.START);
                    break;
                case RIGHT:
                    popup.showAsDropDown(anchor, anchor.getWidth(), -(anchor.getHeight() + h) / 2, Gravity.START);
                    break;
                // BOTTOM, the default, centres the bubble just below the anchor.
                default:
                    popup.showAsDropDown(anchor, (anchor.getWidth() - w) / 2, 0, Gravity.START);
            }
            if (autoHide) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // A tap may already have dismissed it.
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                }, autoHideMillis);
            }
        });
        // Returned before it is shown, because showing happens in the posted task; callers can
        // still dismiss it early.
        return popup;
    }
}
