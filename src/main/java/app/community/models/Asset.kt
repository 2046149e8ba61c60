package app.community.models

import com.community.model.JsonParcelable

/**
 * An uploaded file attached to a message. size is the byte count as text; duration is in
 * seconds for audio and video. localPath is set on this device only, for the file just uploaded.
 */
data class Asset(
    var url: String? = null,
    var type: String? = null,
    var name: String? = null,
    var size: String? = null,
    var thumbnail: String? = null,
    var duration: Long? = null,
    var localPath: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(Asset::class.java)
    }
}
