package y5

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Files and request codes for chat media: voice notes, camera shots and crop results. */
object MediaUtils {
    const val galleryRequestCode = 4101
    const val cameraRequestCode = 4102

    /** Where the last camera shot was written (set when the camera is started). */
    @JvmStatic
    var capturedImageUri: Uri? = null
        private set

    /** A new .m4a file for a voice note under the app's cache. */
    @JvmStatic
    fun createAudioFilePath(context: Context): String? {
        val dir = File(context.cacheDir, "chat_audio")
        if (!dir.isDirectory && !dir.mkdirs()) return null
        return File(dir, "AUD_" + System.currentTimeMillis() + ".m4a").absolutePath
    }

    /** A new image Uri for the camera to write to; remembered as capturedImageUri. */
    @JvmStatic
    fun newCaptureUri(context: Context): Uri = newImageUri(context, "CAM_").also { capturedImageUri = it }

    /** A new image Uri for a crop result. */
    @JvmStatic
    fun getCameraUri(context: Context): Uri? = newImageUri(context, "CROP_")

    private fun newImageUri(context: Context, prefix: String): Uri {
        val dir = File(context.cacheDir, "chat_images").apply { mkdirs() }
        val file = File(dir, prefix + System.currentTimeMillis() + ".jpg")
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }
}
