/*
 * Id and name of one blocked user; both default to null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class BlockedUser(
	@SerializedName("userId") val userId: String? = null,
	@SerializedName("name") val name: String? = null
)
