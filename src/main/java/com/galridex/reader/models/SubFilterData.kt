package com.galridex.reader.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * One page of a filtered course list: the raw course items (read by AppUtils.parseBookEntities)
 * and the total number of matches.
 */
data class SubFilterData(
	@SerializedName("total") val total: Int = 0,
	@SerializedName("data") val data: JsonArray? = null
)
