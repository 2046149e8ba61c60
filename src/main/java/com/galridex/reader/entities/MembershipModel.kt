package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

/**
 * The organisation's membership: its title, cover, benefits and the subscription plans that buy it.
 */
data class MembershipModel(
	@SerializedName("id") val id: String? = null,
	@SerializedName("title") val title: String? = null,
	@SerializedName("coverImageUrl") val coverImageUrl: String? = null,
	@SerializedName("currency") val currency: String? = null,
	@SerializedName("benefits") val benefits: ArrayList<String>? = null,
	@SerializedName("subscriptions") val subscriptions: ArrayList<Subscription>? = null
)
