/*
 * One labelled home-feed group with its count and course list; every field defaults to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class HomeFeedCategories(
	@SerializedName("label") val label: String? = null,
	@SerializedName("count") val count: Int? = null,
	@SerializedName("courses") val courses: ArrayList<HomeCategoryItem>? = null
)
