package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The recording state of a live session's meeting.
 */
data class zoomResource(
	@SerializedName("meetingId") val meetingId: String? = null,
	@SerializedName("recordingCompleted") val recordingCompleted: Boolean? = null
)
