// Stand-in for the meeting SDK's ZmFolder: the folder a chat's files tab shows (a file storage's root node, or all of the chat's files)
package com.belrozo.videobox.model

data class ZmFolder(val rootNodeId: String, val isAllFiles: Boolean = false, private val displayName: String? = null) : java.io.Serializable {
    // session files
    val id: String get() = rootNodeId

    /** All of the chat's files, searched by the messenger (no outside file storage). */
    val isZoomNormalSearchWithout3rdPartyFileIntegration: Boolean? get() = isAllFiles

    fun getName(): String? = displayName
}
