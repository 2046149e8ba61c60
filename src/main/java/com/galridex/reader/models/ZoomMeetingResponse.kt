/*
 * A meeting's url, id and password and the SDK key fields, as Gson reads them; any key absent from
 * the JSON stays null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class ZoomMeetingResponse(
	@SerializedName("url") val url: String? = null,
	@SerializedName("meetingId") val meetingId: String? = null,
	@SerializedName("meetingPassword") val meetingPassword: String? = null,
	@SerializedName("sdkkey") val sdkkey: String? = null,
	@SerializedName("sdksecret") val sdksecret: String? = null
)
