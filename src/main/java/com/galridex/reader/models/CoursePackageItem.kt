package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * A course inside a package, as read from the package's JSON.
 */
data class CoursePackageItem(
	@SerializedName("id") val id: String?,
	@SerializedName("title") val title: String?,
	@SerializedName("version") val version: Int?,
	@SerializedName("defaultCover") val defaultCover: String?
) : java.io.Serializable
