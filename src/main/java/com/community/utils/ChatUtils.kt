package com.community.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.FileProvider
import com.community.model.ChatGroup
import com.community.model.ChatItem
import com.community.model.MessageSender
import com.vdurmont.emoji.EmojiManager
import com.vdurmont.emoji.EmojiParser
import community.CommunitySdk
import zg.Reaction
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Helpers of the chat screens: names, formatting, the channel now open, URLs, keyboard, toasts and
 * media files.
 */
object ChatUtils {

    /** The entity and channel the user opened last (the chat list highlights it). */
    @JvmStatic
    var currentGroup: ChatGroup? = null

    @JvmStatic
    var currentChannel: ChatItem? = null

    /** true while a chat screen is in front, so pushes for it can be skipped. */
    @JvmStatic
    var isChatScreenOpen: Boolean = false
        private set

    @JvmStatic
    fun setChatScreenOpen(open: Boolean) {
        isChatScreenOpen = open
    }

    /** "First Last", or whichever of the two is set; "" when neither is. */
    @JvmStatic
    fun getDisplayName(sender: MessageSender?): String {
        val first = sender?.firstName?.trim().orEmpty()
        val last = sender?.lastName?.trim().orEmpty()
        return when {
            first.isNotEmpty() && last.isNotEmpty() -> "$first $last"
            first.isNotEmpty() -> first
            else -> last
        }
    }

    /** Group ids go to analytics without dashes, lower case. */
    @JvmStatic
    fun formatGroupId(id: String?): String? = id?.replace("-", "")?.lowercase(Locale.ROOT)

    @JvmStatic
    fun getChannelType(channel: ChatItem?): String =
        channel?.type ?: if (channel?.messagingAllowed == false) "announcement" else "discussion"

    /** Message content is HTML (mentions and links arrive formatted). */
    @JvmStatic
    fun formatText(text: String): Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)

    /** 1536 -> "1.5 KB"; bytes below 1024 stay bytes. */
    @JvmStatic
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    /** Seconds as m:ss, e.g. 75 -> "1:15". */
    @JvmStatic
    fun formatDuration(seconds: Int): String = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)

    @JvmStatic
    fun formatReplyCount(count: Int): String = if (count == 1) "1 reply" else "$count replies"

    /** An emoji given as text, or as its hex code point(s) ("1f44d" or "1f44d-1f3fb"), as text. */
    @JvmStatic
    fun formatReaction(reaction: String): String {
        if (reaction.isNotEmpty() && reaction.all { it.isLetterOrDigit() || it == '-' } && !reaction.any { it.code > 0x7f }) {
            return try {
                reaction.split("-").joinToString("") { String(Character.toChars(it.toInt(16))) }
            } catch (e: IllegalArgumentException) {
                reaction
            }
        }
        return reaction
    }

    /** The emoji for an alias such as "thumbsup" (or ":thumbsup:"); the alias itself when unknown. */
    @JvmStatic
    fun emojiFromName(name: String?): String {
        val alias = name?.trim(':') ?: return ""
        return EmojiManager.getForAlias(alias)?.unicode ?: alias
    }

    /** "👍" -> "thumbsup" (its first alias); the text itself when it is no known emoji. */
    @JvmStatic
    fun emojiName(unicode: String?): String? =
        unicode?.let { EmojiParser.parseToAliases(it).trim(':').substringBefore(':') }

    /** "👍" -> "1f44d". */
    @JvmStatic
    fun emojiToHex(unicode: String?): String? =
        unicode?.let { EmojiParser.parseToHtmlHexadecimal(it).replace("&#x", "").replace(";", "") }

    /** Reactions by emoji name, each group keeping the order the reactions came in. */
    @JvmStatic
    fun groupReactions(reactions: List<Reaction>?): HashMap<String, ArrayList<Reaction>> {
        val groups = LinkedHashMap<String, ArrayList<Reaction>>()
        reactions?.forEach { groups.getOrPut(it.emojiName ?: "") { ArrayList() }.add(it) }
        return HashMap(groups)
    }

    @JvmStatic
    fun extractUrls(text: String?): List<String> {
        val urls = ArrayList<String>()
        if (text.isNullOrEmpty()) return urls
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            val url = matcher.group()
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
                urls.add(url)
            }
        }
        return urls
    }

    @JvmStatic
    fun hasUrl(text: String?): Boolean = extractUrls(text).isNotEmpty()

    /** What a copied text is, for analytics: "link" when it holds a URL, else "text". */
    @JvmStatic
    fun contentType(text: String?): String = if (hasUrl(text)) "link" else "text"

    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
        showToast(context, "Copied")
    }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hideSoftKeyboard(activity, view)
    }

    @JvmStatic
    fun hideSoftKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        val full = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(full)))
        } catch (e: ActivityNotFoundException) {
            showToast(activity, "No app can open this link")
        }
    }

    @JvmStatic
    fun pathToUri(path: String): Uri = Uri.fromFile(File(path))

    /** A new file under the app's cache for a camera shot or a crop result, as a content Uri. */
    @JvmStatic
    fun createImageUri(): Uri {
        val context = CommunitySdk.context()
        val dir = File(context.cacheDir, "chat_images").apply { mkdirs() }
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }

    /** Whole seconds of an audio or video file; 0 when it can't be read. */
    @JvmStatic
    fun getMediaDuration(context: Context, path: String?): Long {
        if (path.isNullOrEmpty()) return 0L
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, pathToUri(path))
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.div(1000) ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                // already released
            }
        }
    }

    /** Writes the video's first frame as a JPEG next to the app's cache and returns its path. */
    @JvmStatic
    fun createVideoThumbnail(context: Context, uri: Uri): String {
        val file = File(context.cacheDir, "thumb_" + System.currentTimeMillis() + ".jpg")
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            val frame: Bitmap? = retriever.frameAtTime
            FileOutputStream(file).use { out -> frame?.compress(Bitmap.CompressFormat.JPEG, 80, out) }
        } catch (e: RuntimeException) {
            file.createNewFile()
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                // already released
            }
        }
        return file.absolutePath
    }
}
