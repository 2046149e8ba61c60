/*
 * One host listed on a live session: name, designation, about text and image URL, each nullable
 * and defaulting to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Host(
	@SerializedName("name") val name: String? = null,
	@SerializedName("designation") val designation: String? = null,
	@SerializedName("about") val about: String? = null,
	@SerializedName("imageUrl") val imageUrl: String? = null
)
