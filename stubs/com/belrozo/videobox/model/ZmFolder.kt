// Stand-in for the meeting SDK's ZmFolder: the folder a chat's files tab shows (a file storage's root node, or all of the chat's files)
package com.belrozo.videobox.model

data class ZmFolder(val rootNodeId: String, val isAllFiles: Boolean = false)
