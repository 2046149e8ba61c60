/*
 * Streams a file to OkHttp in 8192-byte chunks and calls onProgress with the whole-number
 * percentage after a chunk only when that number changes.
 */
package y5

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/** A file upload body that reports the percentage written so far (0..100). */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val onProgress: (Int) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(8192)
        var written = 0L
        // Starting at -1 makes the first chunk always report. Because this state is local, each
        // writeTo call reports again from the start.
        var lastPercent = -1
        file.inputStream().use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                written += read
                // With a total of 20000 bytes, reads of 8192, 8192 and 3616 bytes give 40, 81 and
                // 100.
                val percent = if (total > 0) (written * 100 / total).toInt() else 100
                if (percent != lastPercent) {
                    lastPercent = percent
                    onProgress(percent)
                }
            }
        }
    }
}
