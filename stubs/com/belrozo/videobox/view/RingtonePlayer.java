// Stand-in for the meeting SDK's RingtonePlayer: plays a ringtone file with Android's MediaPlayer
package com.belrozo.videobox.view;

import android.media.MediaPlayer;

public class RingtonePlayer {
    private String path;
    private final int streamType;
    private int audioOptions;
    private MediaPlayer player;

    public RingtonePlayer(String path, int streamType) {
        this.path = path;
        this.streamType = streamType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAudioOptions(int options) {
        audioOptions = options;
    }

    /** Plays the file; a file that can't be opened plays nothing. */
    public void play(int loops) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setLooping(loops > 1);
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
