/*
 * Wallet balance and credit figures as Doubles; a key missing from the JSON stays null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class Wallet(
	@SerializedName("walletBalance") val walletBalance: Double? = null,
	@SerializedName("creditsApplicable") val creditsApplicable: Double? = null,
	@SerializedName("creditsValue") val creditsValue: Double? = null
)
