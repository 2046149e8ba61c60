// Stand-in for the meeting SDK's RecordMgr: the meeting's cloud recording: started, paused and resumed by the host
package com.belrozo.videobox.confapp;

public class RecordMgr {
    private boolean recording, paused;

    public boolean stopRecord() {
        recording = false;
        paused = false;
        return true;
    }

    public boolean pauseRecord() {
        if (!recording || paused) return false;
        paused = true;
        return true;
    }

    public boolean resumeRecord() {
        if (!recording || !paused) return false;
        paused = false;
        return true;
    }

    public boolean isRecordingInProgress() {
        return recording;
    }

    public boolean isCMRPaused() {
        return paused;
    }

    // the dialog proxy: the recording notice is due while a recording runs
    public boolean needPromptRecordingDisclaimer() {
        return isRecordingInProgress();
    }
}
