/*
 * One course entry of a home-feed category: id, cover version and default cover, each nullable and
 * defaulting to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class HomeCategoryItem(
	@SerializedName("id") val id: String? = null,
	@SerializedName("coverVersion") val coverVersion: Int? = null,
	@SerializedName("defaultCover") val defaultCover: String? = null
)
