package com.galridex.reader.entities

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * The courses a membership includes, as raw course items.
 */
data class MembershipCourseResponse(
	@SerializedName("total") val total: Int? = null,
	@SerializedName("data") val data: JsonArray? = null
) : java.io.Serializable
