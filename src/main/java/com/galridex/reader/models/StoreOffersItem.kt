package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class StoreOffersItem(
	@SerializedName("imageUrl") val imageUrl: String? = null,
	@SerializedName("url") val url: String? = null
) : java.io.Serializable
