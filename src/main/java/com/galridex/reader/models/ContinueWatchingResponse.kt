package com.galridex.reader.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * The items the learner started; AppUtils.parseContinueWatchingResponse reads the raw array.
 */
data class ContinueWatchingResponse(
	@SerializedName("data") val data: JsonArray? = null
)
