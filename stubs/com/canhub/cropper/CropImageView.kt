// Stand-in for CanHub Android-Image-Cropper (com.canhub.cropper): not served by Maven Central; only the members the app calls.
package com.canhub.cropper

import android.net.Uri

/** Holder of the cropper's shape and result types. */
class CropImageView private constructor() {
    enum class CropShape { RECTANGLE, OVAL }

    /** The cropped image (uriContent) or why there is none (error). */
    open class CropResult(val uriContent: Uri?, val error: Exception?) {
        val isSuccessful: Boolean
            get() = error == null && uriContent != null
    }
}
