package app.models

import zg.UploadStatus

/**
 * A file picked in the composer (path on this device, uri when picked as a document) and the state
 * of its upload.
 */
data class AttachmentItem(
    var path: String? = null,
    var type: String? = null,
    var uri: String? = null,
    var status: UploadStatus = UploadStatus.STARTED,
    var progress: Int = 0,
    var isSelected: Boolean = false,
)
