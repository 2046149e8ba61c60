package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * One page of live sessions. A missing hasMore or total must be read as false or zero.
 */
data class LiveSessionsListResponse(
	@SerializedName("total") val total: Int? = null,
	@SerializedName("hasMore") val hasMore: Boolean? = null,
	@SerializedName("data") val data: ArrayList<LiveSessionModel>? = null
)
