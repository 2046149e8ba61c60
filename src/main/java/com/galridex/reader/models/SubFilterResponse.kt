/*
 * Holds one filtered course page under its subHome key, or null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class SubFilterResponse(
	@SerializedName("subHome") val subHome: SubFilterData? = null
)
