/*
 * Loads an image from an http(s) URL or a local path into an ImageView on a two-thread pool and
 * posts the result back to the main thread. Each call tags the view with its URL, and a finished
 * load is applied only if the tag still matches, so a recycled view ends up with its latest
 * request's image. Decoded bitmaps are cached by URL. A missing URL or a failed load falls back to
 * showInitials.
 */
package app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads chat images (avatars, attachments, link previews) from a URL or a local path into an
 * ImageView, off the main thread, with a small memory cache. When there is no image, an initials
 * view shows the name's initials on the avatar colour instead.
 */
class FileStorage {
    /**
     * LruCache counts entries by default, so this holds at most 32 bitmaps whatever their size.
     */
    private val cache = LruCache<String, Bitmap>(32)
    private val executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "chat-images").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    @JvmOverloads
    fun loadImage(
        imageView: ImageView?, url: String?, initialsView: TextView? = null, name: String? = null, avatarColor: String? = null
    ) {
        if (imageView == null) return
        imageView.tag = url
        if (url.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            showInitials(imageView, initialsView, name, avatarColor)
            return
        }
        initialsView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // A cache hit is applied at once on the main thread with no background work. Only
        // successful decodes are stored, so a failed URL is tried again on the next call.
        cache.get(url)?.let {
            imageView.setImageBitmap(it)
            return
        }
        executor.execute {
            val bitmap = try {
                decode(url)
            } catch (e: Exception) {
                null
            }
            main.post {
                // A newer loadImage call on the same view has changed the tag, so this older
                // result is dropped.
                if (imageView.tag != url) return@post
                if (bitmap != null) {
                    cache.put(url, bitmap)
                    imageView.setImageBitmap(bitmap)
                } else {
                    showInitials(imageView, initialsView, name, avatarColor)
                }
            }
        }
    }

    fun loadProfileImage(imageView: ImageView?, url: String?) = loadImage(imageView, url)

    private fun decode(url: String): Bitmap? {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            val path = url.removePrefix("file://")
            return if (File(path).isFile) BitmapFactory.decodeFile(path) else null
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        return try {
            // A non-2xx response gives null, which the caller treats as a failure. The connection
            // is closed either way.
            if (connection.responseCode !in 200..299) null else connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun showInitials(imageView: ImageView, initialsView: TextView?, name: String?, avatarColor: String?) {
        // Without an initials view, the image view is left as it is.
        if (initialsView == null) return
        imageView.visibility = View.GONE
        initialsView.visibility = View.VISIBLE
        initialsView.text = initials(name)
        // A null or unparseable colour falls back to the default, because parseColor throws
        // IllegalArgumentException on unknown strings.
        val color = try {
            Color.parseColor(avatarColor ?: "#6A82E3")
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#6A82E3")
        }
        initialsView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    companion object {
        /** "Asha Rao" -> "AR", "asha" -> "A". */
        @JvmStatic
        fun initials(name: String?): String =
            name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }?.take(2)
                ?.joinToString("") { it.substring(0, 1).uppercase() } ?: ""
    }
}
