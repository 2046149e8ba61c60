package com.galridex.reader.models

import xf.c_2

/**
 * Every field is nullable and defaults to null, so readers must handle absent values.
 */
data class AlreadyEnrolled(

	@c_2("isEnrolled") val isEnrolled: Boolean? = null,
	@c_2("validTill") val validTill: Long? = null,
	@c_2("isValid") val isValid: Boolean? = null,
	@c_2("timeRemaining") val timeRemaining: Long? = null
)
