package utils

import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import app.utils.FileStorage
import y5.MediaUtils

/**
 * Starts the camera or the gallery for a chat attachment; the result comes back to the fragment's
 * onActivityResult with MediaUtils' request codes. Holds the chat's image loader.
 */
object AttachmentPicker {
    enum class Source { CAMERA, GALLERY }

    @JvmField
    val fileStorage = FileStorage()

    @JvmStatic
    fun getCameraSource(): Source = Source.CAMERA

    @JvmStatic
    fun getGallerySource(): Source = Source.GALLERY

    @JvmStatic
    fun pick(fragment: Fragment, source: Source) {
        @Suppress("DEPRECATION")
        when (source) {
            Source.CAMERA -> {
                val uri = MediaUtils.newCaptureUri(fragment.requireContext())
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                fragment.startActivityForResult(intent, MediaUtils.cameraRequestCode)
            }
            Source.GALLERY -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                fragment.startActivityForResult(intent, MediaUtils.galleryRequestCode)
            }
        }
    }
}
