package app.livesessions

/**
 * The body of the live session list endpoints: a query (or filters) of conditions, paging and a
 * sort. Gson writes the fields that are set, e.g.
 * {"query":{"conditions":[{"operator":"EQUALS","isUpcoming":false}]},"page":0,"pageSize":20,
 *  "sort":{"field":"startTime","order":"ascend"}}.
 */
data class LiveSessionRequest(
    val query: Any? = null,
    val page: Int? = null,
    val pageIndex: Int? = null,
    val pageSize: Int? = null,
    val filters: LiveSessionQuery? = null,
    val sort: LiveSessionSort? = null,
    val search: String? = null
)

/** One condition on a session: with "EQUALS", whether it has ended (true) or is still to come (false), as both list screens send it. */
data class LiveSessionCondition(val operator: String, val isUpcoming: Boolean)

/** Sort by a session field, "ascend" or "descend". */
data class LiveSessionSort(val field: String, val order: String)
