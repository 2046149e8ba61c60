/*
 * A testimonial's name, text and image URL; each stays null when absent.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Testimonial(
	@SerializedName("name") val name: String? = null,
	@SerializedName("text") val text: String? = null,
	@SerializedName("imageUrl") val imageUrl: String? = null
)
