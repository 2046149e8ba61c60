/*
 * One outcome listed on a live session: title, description and icon, all nullable and defaulting
 * to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Outcome(
	@SerializedName("title") val title: String? = null,
	@SerializedName("description") val description: String? = null,
	@SerializedName("icon") val icon: String? = null
)
