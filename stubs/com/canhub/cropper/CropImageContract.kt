// Stand-in for CanHub Android-Image-Cropper (com.canhub.cropper): not served by Maven Central; only the members the app calls.
package com.canhub.cropper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/**
 * Crops without a crop screen: the picture is cut to the requested ratio around its centre and
 * written as JPEG to the output Uri (a new cache file when none is given), and the result comes
 * back at once.
 */
class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {

    override fun createIntent(context: Context, input: CropImageContractOptions): Intent =
        Intent(Intent.ACTION_EDIT).setDataAndType(input.imageUri, "image/*")

    override fun getSynchronousResult(context: Context, input: CropImageContractOptions): SynchronousResult<CropImageView.CropResult> =
        SynchronousResult(crop(context, input))

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult =
        CropImageView.CropResult(intent?.data, if (intent?.data == null) IllegalStateException("crop cancelled") else null)

    private fun crop(context: Context, input: CropImageContractOptions): CropImageView.CropResult {
        return try {
            val source = input.imageUri ?: throw IllegalArgumentException("no image to crop")
            val bitmap = context.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("not an image: $source")
            var width = bitmap.width
            var height = bitmap.height
            if (input.ratio > 0) {
                if (width > height * input.ratio) width = height * input.ratio else height = width / input.ratio
            }
            val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            val output = input.outputUri
                ?: Uri.fromFile(File(context.cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg"))
            context.contentResolver.openOutputStream(output)?.use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                ?: throw IllegalStateException("cannot write $output")
            CropImageView.CropResult(output, null)
        } catch (e: Exception) {
            CropImageView.CropResult(null, e)
        }
    }
}
