// Stand-in for CanHub Android-Image-Cropper (com.canhub.cropper): not served by Maven Central; only the members the app calls.
package com.canhub.cropper

import android.net.Uri

/** What to crop (imageUri), to which shape and width/height ratio, and where to write it. */
class CropImageContractOptions(var imageUri: Uri?) {
    var cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
        private set
    var ratio: Int = 0
        private set
    var outputUri: Uri? = null
        private set

    fun setImageUri(uri: Uri?): CropImageContractOptions = apply { imageUri = uri }

    fun setCropShape(shape: CropImageView.CropShape): CropImageContractOptions = apply { cropShape = shape }

    /** Width over height of the crop; 0 keeps the picture's own. */
    fun setRatio(ratio: Int): CropImageContractOptions = apply { this.ratio = ratio }

    fun setOutputUri(uri: Uri?): CropImageContractOptions = apply { outputUri = uri }
}

fun options(uri: Uri? = null, builder: CropImageContractOptions.() -> Unit = {}): CropImageContractOptions =
    CropImageContractOptions(uri).apply(builder)
