/*
 * Builds a horizontal bar of text buttons on a translucent black background and forwards each tap
 * to one PlayerEventsListener set from outside. The constructor order is the left-to-right order:
 * close, previous, next, captions, speed, quality, picture-in-picture, orientation. A tap does
 * nothing until a listener is set, or while its button is disabled. The package-private button
 * fields let the player view in the same package show, hide, relabel and disable them.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The course player's own control bar, drawn over the player's controller: previous/next item,
 * captions, speed, quality, picture-in-picture, orientation and close. Each button reports to the
 * PlayerEventsListener; the player view decides which buttons show.
 */
public class GraphyStyledPlayerControlView extends LinearLayout {

    /** What the course player screen does for the control bar's buttons. */
    public interface PlayerEventsListener {
        void showPlayerOptions(boolean spaceFree, boolean isExplicit);

        void onCaptionsClicked();

        void onSpeedClicked();

        void onQualityClicked();

        void next();

        void previous();

        void onPipClicked();

        /**
         * The player view calls this whenever its controller's visibility changes.
         */
        void onControllerEvent();

        /**
         * Sent by the fullscreen button.
         */
        void onOrientationToggle();

        void onCloseClicked();
    }

    final TextView previousButton;
    final TextView nextButton;
    final TextView captionsButton;
    final TextView speedButton;
    final TextView qualityButton;
    final TextView pipButton;
    final TextView fullscreenButton;
    final TextView closeButton;
    private PlayerEventsListener listener;

    public GraphyStyledPlayerControlView(Context context) {
        this(context, null);
    }

    public GraphyStyledPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        // Each lambda reads the listener field at tap time, so whichever listener was set or
        // replaced last is the one called.
        closeButton = addButton("✕", () -> listener.onCloseClicked());
        previousButton = addButton("Previous", () -> listener.previous());
        nextButton = addButton("Next", () -> listener.next());
        captionsButton = addButton("CC", () -> listener.onCaptionsClicked());
        speedButton = addButton("1x", () -> listener.onSpeedClicked());
        qualityButton = addButton("HD", () -> listener.onQualityClicked());
        pipButton = addButton("PiP", () -> listener.onPipClicked());
        fullscreenButton = addButton("⛶", () -> listener.onOrientationToggle());
    }

    private TextView addButton(String label, Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        // 8 dp of padding on every side, e.g. 16 px at density 2, enlarging the touch area around
        // short labels.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            // The null check keeps the lambdas from calling a missing listener; the enabled check
            // lets disable() mute a button while it stays visible.
            if (listener != null && v.isEnabled()) {
                action.run();
            }
        });
        addView(button);
        return button;
    }

    public void setPlayerEventsListener(PlayerEventsListener listener) {
        this.listener = listener;
    }

    public PlayerEventsListener getPlayerEventsListener() {
        return listener;
    }

    /**
     * Dims a button to 40% opacity and stops its taps; nothing here enables it again.
     */
    static void disable(View button) {
        button.setEnabled(false);
        button.setAlpha(0.4f);
    }
}
