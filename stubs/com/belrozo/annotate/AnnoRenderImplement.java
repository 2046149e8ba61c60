// Stand-in for the meeting SDK's AnnoRenderImplement: the whiteboard's renderer (a renderer: not rebuilt). It keeps the drawing
// commands of the batch being drawn and of the last finished batch, draws nothing, and clears the feedback layer when its timer ends.
package com.belrozo.annotate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrozo.annotate.enums.AnnoLayerType;

import java.util.ArrayList;
import java.util.List;

public class AnnoRenderImplement {
    private final AnnoLayerType layer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> batch = new ArrayList<>();
    private final List<Integer> drawn = new ArrayList<>();

    public AnnoRenderImplement(AnnoLayerType layer) {
        this.layer = layer;
    }

    public void sendEventSinkMessage(Message message) {
        batch.add(message.what);
    }

    /** Code 1 ends a batch: it becomes what the layer shows. */
    public void sendMessageToHandler(int what) {
        if (what == 1) {
            drawn.clear();
            drawn.addAll(batch);
            batch.clear();
        }
    }

    public void startFeedbackClearTimer(int seconds) {
        if (layer == AnnoLayerType.FEEDBACK) {
            handler.postDelayed(drawn::clear, seconds * 1000L);
        }
    }

    public void setMatrix(float zoom, int left, int top) {
    }

    public void updatePickStatus(int pickedSize) {
    }

    public void createBitmap(long page, int width, int height) {
    }

    public void deleteBitmap(long bitmap) {
    }

    /** The drawing commands (AnnoRenderEventSink's message codes) the layer shows. */
    public List<Integer> getDrawnCommands() {
        return new ArrayList<>(drawn);
    }
}
