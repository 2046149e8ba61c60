package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * A curated filter row of the store. AppUtils.buildCoursesFilterEntity serialises it back to
 * JSON and reads "label", "url" and "graphyCurated".
 */
data class StoreFilters(
	@SerializedName("label") val label: String? = null,
	@SerializedName("url") val url: String? = null,
	@SerializedName("graphyCurated") val graphyCurated: Boolean? = null
)
