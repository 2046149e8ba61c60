package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The store home feed. Every field is nullable; a missing courseCount counts as zero.
 */
data class HomeFeedResponse(
	@SerializedName("cloudFrontDomain") val cloudFrontDomain: String? = null,
	@SerializedName("courseCount") val courseCount: Int? = null,
	@SerializedName("storeFilters") val storeFilters: List<StoreFilters>? = null,
	@SerializedName("categories") val categories: List<HomeFeedCategories>? = null
)
