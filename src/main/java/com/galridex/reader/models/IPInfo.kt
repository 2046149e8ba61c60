package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The caller's IP lookup; the login screen reads "ip" from it.
 */
data class IPInfo(
	@SerializedName("ip") val ip: String? = null,
	@SerializedName("city") val city: String? = null,
	@SerializedName("region") val region: String? = null,
	@SerializedName("country") val country: String? = null,
	@SerializedName("timezone") val timezone: String? = null
)
