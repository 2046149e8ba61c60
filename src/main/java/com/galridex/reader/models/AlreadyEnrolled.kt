/*
 * Gson model for a user's enrollment status, validity end time and remaining time; every field is
 * nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class AlreadyEnrolled(

	@SerializedName("isEnrolled") val isEnrolled: Boolean? = null,
	@SerializedName("validTill") val validTill: Long? = null,
	@SerializedName("isValid") val isValid: Boolean? = null,
	@SerializedName("timeRemaining") val timeRemaining: Long? = null
)
