package y5

import java.io.File
import java.util.Locale

/** File kinds by extension, as the chat upload sorts them. */
object FileUtils {
    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")
    private val VIDEO = setOf("mp4", "mov", "3gp", "mkv", "webm", "avi")
    private val AUDIO = setOf("mp3", "m4a", "aac", "wav", "ogg", "amr", "opus")
    private val DOCUMENT = setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "csv", "zip")

    /** "a/b/Photo.JPG" -> "jpg"; a bare extension is returned as is. */
    @JvmStatic
    fun getExtension(path: String?): String {
        if (path == null) return ""
        val name = path.substringAfterLast('/')
        return (if (name.contains('.')) name.substringAfterLast('.') else name).lowercase(Locale.ROOT)
    }

    @JvmStatic
    fun getFileName(path: String?): String = File(path ?: "").name

    @JvmStatic
    fun isImage(path: String?): Boolean = getExtension(path) in IMAGE

    @JvmStatic
    fun isVideo(path: String?): Boolean = getExtension(path) in VIDEO

    @JvmStatic
    fun isAudio(path: String?): Boolean = getExtension(path) in AUDIO

    /** Only images, videos, audio and common documents can be sent. */
    @JvmStatic
    fun isSupported(path: String?): Boolean = !path.isNullOrEmpty() && getExtension(path).let {
        it in IMAGE || it in VIDEO || it in AUDIO || it in DOCUMENT
    }

    /** "image", "video", "audio" or "document", for analytics. */
    @JvmStatic
    fun getFileType(path: String?): String = when {
        isImage(path) -> "image"
        isVideo(path) -> "video"
        isAudio(path) -> "audio"
        else -> "document"
    }

    /** The analytics attachment type of an uploaded asset's type ("image/png" or "image"). */
    @JvmStatic
    fun getAttachmentType(assetType: String?): String = when (assetType?.substringBefore('/')) {
        "image" -> "image"
        "video" -> "video"
        "audio" -> "audio"
        else -> "document"
    }
}
