package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * A live session as the live-sessions API returns it. Every field is nullable.
 */
data class LiveSessionModel(
	@SerializedName("id") val id: String? = null,
	@SerializedName("title") val title: String? = null,
	@SerializedName("description") val description: String? = null,
	@SerializedName("coverPath") val coverPath: String? = null,
	@SerializedName("startTime") val startTime: String? = null,
	@SerializedName("endTime") val endTime: String? = null,
	@SerializedName("sessionStatus") val sessionStatus: String? = null,
	@SerializedName("isPaid") val isPaid: Boolean? = null,
	@SerializedName("currency") val currency: String? = null,
	@SerializedName("mrp") val mrp: Double? = null,
	@SerializedName("price") val price: Double? = null,
	@SerializedName("batchLimit") val batchLimit: Boolean? = null,
	@SerializedName("batchSize") val batchSize: Int? = null,
	@SerializedName("registrations") val registrations: Int? = null,
	@SerializedName("userRegistered") val userRegistered: Boolean? = null,
	@SerializedName("zoomResource") val zoomResource: zoomResource? = null,
	@SerializedName("outcomes") val outcomes: ArrayList<Outcome>? = null,
	@SerializedName("testimonials") val testimonials: ArrayList<Testimonial>? = null,
	@SerializedName("hosts") val hosts: ArrayList<Host>? = null
)
