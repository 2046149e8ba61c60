/*
 * Keeps at most one MediaRecorder in a single field. The field is set only after start succeeds
 * and is cleared before the recorder is released, so isRecording reflects a live recording.
 */
package y5

import android.app.Activity
import android.media.MediaRecorder
import android.util.Log

/** Records a voice note (AAC in MPEG-4) to a file; one recording at a time. */
object AudioRecorder {
    interface Callback {
        fun onStarted()
    }

    private var recorder: MediaRecorder? = null

    @JvmStatic
    fun startRecording(activity: Activity, path: String, callback: Callback) {
        // Stops and releases any running recorder so its file is finished before a new one starts.
        stopRecording()
        @Suppress("DEPRECATION")
        val r = MediaRecorder()
        try {
            // MediaRecorder requires this order: source, format, encoder, file, prepare, start.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(path)
            r.prepare()
            r.start()
            recorder = r
            activity.runOnUiThread { callback.onStarted() }
        } catch (e: Exception) {
            Log.w("AudioRecorder", "recording failed: " + e.message)
            // On failure, the recorder is released, the field stays null and onStarted is never
            // called.
            r.release()
        }
    }

    @JvmStatic
    fun stopRecording() {
        val r = recorder ?: return
        // Cleared first, so a throwing stop still leaves isRecording false.
        recorder = null
        try {
            r.stop()
        } catch (e: RuntimeException) {
            // stopped before any audio was captured
        } finally {
            r.release()
        }
    }

    @JvmStatic
    fun isRecording(): Boolean = recorder != null
}
