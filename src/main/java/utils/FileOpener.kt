/*
 * Sorts attachment types by the part before the slash, and opens an attachment with an ACTION_VIEW
 * intent. openAttachment records an analytics event first. It then takes the asset's type as the
 * MIME type when that type contains a slash, and otherwise derives one from the file name's
 * extension, or the URL's. A toast is shown when no app handles the intent.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import app.community.dialog.MessageFragment
import app.community.models.Asset
import app.community.models.MessageModel
import com.community.utils.Analytics
import com.community.utils.ChatUtils
import com.gdclive.courses.R
import y5.FileUtils

/** Opens a message attachment in the app that handles its type, and sorts attachment types. */
object FileOpener {
    @JvmField
    val instance: FileOpener = this

    /** Asset types are "image", "video", ... or a MIME type such as "image/png". */
    fun isImage(type: String?): Boolean = type?.substringBefore('/') == "image"

    fun isVideo(type: String?): Boolean = type?.substringBefore('/') == "video"

    fun isAudio(type: String?): Boolean = type?.substringBefore('/') == "audio"

    /**
     * Returns the same icon for every type.
     */
    fun getFileIcon(type: String?): Int = R.drawable.ic_chat_file

    @JvmStatic
    fun getMimeType(path: String?): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path)) ?: "application/octet-stream"

    fun openAttachment(
        activity: AppCompatActivity, fragment: MessageFragment?, file: Asset, message: MessageModel?,
        files: ArrayList<Asset>, source: String, replyTo: MessageModel?
    ) {
        // An asset without a URL is ignored, and no analytics event is recorded for it.
        val url = file.url ?: return
        // position is -1 when the file is not in files.
        Analytics.track(
            "attachment_opened", "messageUuid" to message?.uuid, "parentUuid" to replyTo?.uuid,
            "type" to file.type, "source" to source, "position" to files.indexOf(file)
        )
        // A bare type such as image is replaced by a MIME type derived from the name, so photo.png
        // gives image/png.
        val type = if (file.type?.contains('/') == true) file.type else getMimeType(file.name ?: url)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type))
        } catch (e: ActivityNotFoundException) {
            ChatUtils.showToast(activity, "No app can open this file")
        }
    }
}
