package app.livesessions

import com.google.gson.annotations.SerializedName

/**
 * The body of the live-session list calls (wh.ApiService getLiveSessions / getPublicLiveSessions):
 * a filter group or query of conditions, the page and its size, and the sort. Gson writes the
 * filter, query and sort objects by their own fields; null fields are left out.
 */
data class LiveSessionRequest(
	@SerializedName("filters") val filters: Any? = null,
	@SerializedName("pageIndex") val pageIndex: Int? = null,
	@SerializedName("query") val query: Any? = null,
	@SerializedName("pageSize") val pageSize: Int? = null,
	@SerializedName("page") val page: Int? = null,
	@SerializedName("sort") val sort: Any? = null,
	@SerializedName("search") val search: String? = null
)
