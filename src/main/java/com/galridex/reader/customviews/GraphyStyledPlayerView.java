/*
 * Extends ExoPlayer's StyledPlayerView with a GraphyStyledPlayerControlView placed in the overlay
 * frame. The controller visibility listener copies each show or hide of the built-in controller
 * onto the bar, then tells the bar's listener through onControllerEvent. setPlayerEventsListener
 * picks which buttons appear for the current item and where the bar sits. Later calls can relabel,
 * disable or hide buttons, and can move the bar between top and bottom by changing its FrameLayout
 * gravity.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * ExoPlayer's StyledPlayerView with the course player's control bar on top. The bar shows and hides
 * with the player's controller; in portrait it sits at the bottom, in landscape at the top.
 */
public class GraphyStyledPlayerView extends StyledPlayerView {
    private final GraphyStyledPlayerControlView controlBar;
    /**
     * True puts the bar at the bottom, false at the top.
     */
    private boolean portrait;
    /**
     * Saved by setPlayerEventsListener; here it is only returned by isAudio.
     */
    private boolean audio;
    private String itemTitle = "";

    public GraphyStyledPlayerView(Context context) {
        this(context, null);
    }

    public GraphyStyledPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphyStyledPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controlBar = new GraphyStyledPlayerControlView(context);
        FrameLayout overlay = getOverlayFrameLayout();
        // Falls back to this view, itself a FrameLayout, when there is no overlay frame, so the
        // bar gets FrameLayout params either way; moveBar relies on that.
        FrameLayout host = overlay != null ? overlay : this;
        // Full width and content height, at the top until setPortraitMode moves it.
        host.addView(controlBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setControllerVisibilityListener((StyledPlayerView.ControllerVisibilityListener) visibility -> {
            // The controller reports View visibility constants, so they apply to the bar
            // unchanged.
            controlBar.setVisibility(visibility);
            GraphyStyledPlayerControlView.PlayerEventsListener listener = controlBar.getPlayerEventsListener();
            if (listener != null) {
                listener.onControllerEvent();
            }
        });
    }

    /**
     * Wires the bar to the screen. Next shows only when showNext; captions only for videos with
     * captions selected; picture-in-picture and quality not for audio or links.
     */
    public void setPlayerEventsListener(GraphyStyledPlayerControlView.PlayerEventsListener listener, boolean fullScreen,
                                        boolean showNext, boolean isLink, String itemTitle, boolean isAudio, boolean captionsSelected) {
        controlBar.setPlayerEventsListener(listener);
        this.itemTitle = itemTitle == null ? "" : itemTitle;
        this.audio = isAudio;
        // Only next depends on showNext; previous keeps whatever visibility it already had.
        controlBar.nextButton.setVisibility(showNext ? View.VISIBLE : View.GONE);
        // Quality and picture-in-picture are gone for audio or links and visible otherwise, so
        // each call resets them for the new item.
        controlBar.qualityButton.setVisibility(isAudio || isLink ? View.GONE : View.VISIBLE);
        controlBar.pipButton.setVisibility(isAudio || isLink ? View.GONE : View.VISIBLE);
        setCaptionsEnabled(captionsSelected);
        // fullScreen goes straight into portrait mode: true puts the bar at the bottom, false at
        // the top.
        setPortraitMode(fullScreen);
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setPortraitMode(boolean portrait) {
        this.portrait = portrait;
        if (portrait) {
            setControllerViewForPortrait();
        } else {
            setControllerViewForLandscape();
        }
    }

    public boolean isPortraitMode() {
        return portrait;
    }

    public void setControllerViewForPortrait() {
        moveBar(Gravity.BOTTOM);
    }

    public void setControllerViewForLandscape() {
        moveBar(Gravity.TOP);
    }

    private void moveBar(int gravity) {
        // Reuses the FrameLayout params given when the bar was added; setting them again triggers
        // a new layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlBar.getLayoutParams();
        params.gravity = gravity;
        controlBar.setLayoutParams(params);
    }

    public void setNextPrevButtonLabel(String next, String previous) {
        controlBar.nextButton.setText(next);
        controlBar.previousButton.setText(previous);
    }

    public void disableNextButton() {
        // The button stays visible at 40% opacity and ignores taps.
        GraphyStyledPlayerControlView.disable(controlBar.nextButton);
    }

    public void disablePreviousButton() {
        GraphyStyledPlayerControlView.disable(controlBar.previousButton);
    }

    public void hideNavigationButtons() {
        controlBar.nextButton.setVisibility(View.GONE);
        controlBar.previousButton.setVisibility(View.GONE);
    }

    public void hideFullscreenButton() {
        controlBar.fullscreenButton.setVisibility(View.GONE);
    }

    /** Hides the bar until the controller shows again. */
    public void hideOverlays() {
        // The next controller visibility change sets the bar's visibility again.
        controlBar.setVisibility(View.GONE);
    }

    public void setCaptionsEnabled(boolean enabled) {
        controlBar.captionsButton.setSelected(enabled);
        // The selected state marks captions as on; off is dimmed to 60% opacity.
        controlBar.captionsButton.setAlpha(enabled ? 1f : 0.6f);
    }

    public GraphyStyledPlayerControlView getControlBar() {
        return controlBar;
    }
}
