package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The stored organisation JSON, as far as the app reads it through Gson.
 */
data class OrganizationData(
	@SerializedName("response") val response: OrganizationResponse? = null
)

data class OrganizationResponse(
	@SerializedName("androidOptions") val androidOptions: AndroidOptionsData? = null
)
