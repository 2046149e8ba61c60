package y5

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * A file path for a picked Uri: file Uris give their path; content Uris are copied into the app's
 * cache under their display name, so the upload can read them as files.
 */
object PathUtils {
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        val resolver = context.contentResolver
        var name: String? = null
        try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) name = cursor.getString(0)
            }
        } catch (e: Exception) {
            // providers without OpenableColumns fall back to the last path segment
        }
        val fileName = (name ?: uri.lastPathSegment ?: ("file_" + System.currentTimeMillis())).replace('/', '_')
        val dir = File(context.cacheDir, "chat_uploads").apply { mkdirs() }
        val target = File(dir, fileName)
        return try {
            val input = resolver.openInputStream(uri) ?: return null
            input.use { source -> FileOutputStream(target).use { source.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
