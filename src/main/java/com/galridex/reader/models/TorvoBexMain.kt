package com.galridex.reader.models

import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.StoreHomeEntity

/**
 * One section of the store feed: its type key (a SectionType key), the section's data and the
 * paging state of its list.
 */
class TorvoBexMain(
    sectionType: String?,
    data: StoreHomeEntity? = null,
    val cloudFrontDomain: String? = null,
    val categories: ArrayList<HomeFeedCategories>? = null
) {
    val dataType: String? = sectionType
    var storeHomeEntity: StoreHomeEntity? = data
    var memberShipModel: MembershipModel? = null
    var continueWatchingResponse: ContinueWatchingResponse? = null

    var SKIP: Int = 0
    var lastSkip: Int = -1
    var LIMIT: Int = 10
    var TOTAL_ITEMS: Int = -1
    var TOTAL_ITEMS_PACKAGE: Int = -1
    var hasMore: Boolean = false

    var isDataListFetched: Boolean = false
    var isAllCoursesSection: Boolean = false
    var isAllLessCoursesSection: Boolean = false
    var isLiveSessionsSection: Boolean = false
    var shouldShowViewMore: Boolean = false
}
