/*
 * Shows two live-session lists on one scrolling screen. A horizontal strip is filled by
 * fetchSessions with page 0 of 20 sessions under an EQUALS true condition. A vertical list is
 * paged by loadPage and shows either the upcoming or the past filter, chosen by two chips.
 * Switching chips or pulling to refresh resets the paging fields and starts a cleared load.
 * Scrolling near the bottom of the NestedScrollView asks for the next page, guarded by isLoading
 * and hasMore, while loadGeneration lets only the newest cleared run's callbacks change state.
 */
package app.livesessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.torvobex.LiveSessionAdapter
import app.binding.LiveSessionBinding
import app.common.AppUtils2
import app.common.StoreApi
import wh.ApiErrorInfo
import com.gdclive.courses.R
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import ui.BaseFragment

class LiveSessionsFragment : BaseFragment() {

    companion object {
    }

    lateinit var binding: LiveSessionBinding

    /**
     * Emptied by clearViews when the view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Set in onCreate; colours below are read from it only when it is non-null.
     */
    private var activity: BaseActivity? = null
    private val tag = "MyLiveSessionsFragment"

    /**
     * upcomingAdapter backs the horizontal strip filled by fetchSessions, and pastAdapter backs
     * the vertical paged list for both chips.
     */
    var upcomingAdapter: LiveSessionAdapter? = null
    var pastAdapter: LiveSessionAdapter? = null

    /**
     * True from the start of a scroll-triggered page request until its response or error; together
     * with hasMore it keeps scrolling to one request at a time.
     */
    var isLoading = false
    /**
     * Size and zero-based index sent with each loadPage request; pageIndex goes up by one after
     * every accepted response, e.g. 0, 1, 2 for three pages of 12.
     */
    private var pageSize = 12
    var pageIndex = 0
    /**
     * Running sum of the total field of every accepted response since the last reset; only whether
     * it is above zero is used, to choose between the list and its empty view.
     */
    var totalItemCount = 0
    /**
     * Copied from the last accepted response and false before it, so no scroll load can start
     * before the first page arrives.
     */
    var hasMore = false
    /**
     * Which chip is selected; scroll loads pass it on so further pages come from the same filter.
     */
    private var isUpcoming = true
    /**
     * Raised by each cleared loadPage call and compared by every loadPage callback with the value
     * it captured when its request was made.
     */
    private var loadGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a BaseActivity.
        activity = getActivity() as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LiveSessionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Card heights are set before the lists start loading, so the shimmer placeholders already
        // have their size when first shown.
        applyCardHeights()
        setupRecyclerViews()
        setupClickListeners()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Sets every shimmer thumbnail height to sixtySixPercent of the screen width minus 80dp; on a
     * 1080px screen at density 3 that is sixtySixPercent of 840px.
     */
    fun applyCardHeights() {
        val screenWidth = AppUtils2.getScreenWidth(requireActivity())
        val shimmerWidth = screenWidth - AppUtils2.dpToPx(requireActivity(), 80f)
        val shimmerHeight = AppUtils2.sixtySixPercent(shimmerWidth)
        binding.shimmer.card1.thumbnail.layoutParams.height = shimmerHeight
        binding.shimmer.card2.thumbnail.layoutParams.height = shimmerHeight
        binding.shimmer.card3.thumbnail.layoutParams.height = shimmerHeight
        binding.shimmer.card4.thumbnail.layoutParams.height = shimmerHeight
    }

    /**
     * Wires both lists, starts the strip fetch, attaches the scroll listener and then requests the
     * first page of the vertical list, so every view it touches must already be bound.
     */
    private fun setupRecyclerViews() {

        val upcomingLayoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        upcomingAdapter = LiveSessionAdapter(getActivity() as BaseActivity, ArrayList(), false, false, true)
        binding.upcomingList.apply {
            layoutManager = upcomingLayoutManager
            adapter = upcomingAdapter
        }
        // Nested scrolling is off on both lists so the outer NestedScrollView does the scrolling
        // and its scroll position drives paging.
        binding.upcomingList.isNestedScrollingEnabled = false
        fetchSessions(false)

        val pastLayoutManager = WrapContentLinearLayoutManager(requireActivity(),RecyclerView.VERTICAL,false)
        pastAdapter = LiveSessionAdapter(getActivity() as BaseActivity,ArrayList(),true,false,true)
        binding.pastList.apply {
            layoutManager = pastLayoutManager
            adapter = pastAdapter
        }
        binding.pastList.isNestedScrollingEnabled = false
        // This fires on every scroll change. The guards in onScrollBottomReached keep it to one
        // page request at a time. The listener is held by scrollView itself, so it goes with the
        // view instead of staying on the window's ViewTreeObserver.
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            onScrollBottomReached()
        })
        // This first page is loaded without clear, so it keeps the current loadGeneration and
        // starts from pageIndex 0.
        loadPage(false, isUpcoming)
    }

    private fun setupClickListeners() {
        binding.upcomingChip.setOnClickListener {
            this.onUpcomingChipClick(it)
        }
        binding.pastChip.setOnClickListener {
            this.onPastChipClick(it)
        }
        binding.refreshLayout.setOnRefreshListener {
            this.onRefreshSessions()
        }
    }

    /**
     * Measures how far the bottom of the scroll view's last child lies below the visible bottom;
     * e.g. child bottom 2400, height 1800 and scrollY 550 give diff 50, under 100, so a load
     * starts if the flags allow it.
     */
    private fun onScrollBottomReached() {
        val view = binding.scrollView.getChildAt(binding.scrollView.childCount - 1) as View
        val diff = view.bottom - (binding.scrollView.height + binding.scrollView.scrollY)

        if (diff < 100 && !isLoading && hasMore) {
            // Both flags change before the request, so later scroll events don't start a second
            // load. A response, or a failed load, sets them again.
            hasMore = false
            isLoading = true
            // This indicator is used for page loads of both chips; the loadPage callbacks hide it
            // on error, or on a response when pageIndex is above 0.
            binding.upcomingLoadMore.visibility = View.VISIBLE
            loadPage(false, isUpcoming)
        }
    }

    /**
     * Does nothing if upcoming is already selected; otherwise it resets paging, starts a cleared
     * load with the upcoming filter and swaps the chip colours.
     */
    private fun onUpcomingChipClick(it: View) {
        if (!isUpcoming) {
            pageSize = 12
            pageIndex = 0
            totalItemCount = 0
            isUpcoming = true
            // Keeping hasMore false until the new first page answers stops a scroll from asking
            // for page 1 of the new filter early.
            hasMore = false
            loadPage(true, true)
            it.setBackgroundResource(R.drawable.bg_category_chip_selected)
            activity?.let {
                binding.upcomingChipText.setTextColor(it.getColor(R.color.white))
            }
            binding.pastChip.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            activity?.let {
                binding.pastChipText.setTextColor(it.getColor(R.color.colorNeutral30))
            }
        }
    }
    private
    /**
     * Mirror of onUpcomingChipClick for the past filter, whose pages are sorted by startTime
     * descending.
     */
    fun onPastChipClick(it: View) {
        if (isUpcoming) {
            pageSize = 12
            pageIndex = 0
            totalItemCount = 0
            isUpcoming = false
            hasMore = false
            loadPage(true, false)
            it.setBackgroundResource(R.drawable.bg_category_chip_selected)
            activity?.let {
                binding.pastChipText.setTextColor(it.getColor(R.color.white))
            }
            binding.upcomingChip.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            activity?.let {
                binding.upcomingChipText.setTextColor(it.getColor(R.color.colorNeutral30))
            }
        }

    }

    /**
     * Pull to refresh reloads both lists from the start: the strip with clear, and the vertical
     * list reset to the upcoming chip whichever chip was selected.
     */
    private fun onRefreshSessions() {
        // Both fetchSessions and loadPage stop the refresh spinner on response or error, so
        // whichever answers first ends it.
        fetchSessions(true)
        pageSize = 12
        pageIndex = 0
        isUpcoming = true
        hasMore = false
        totalItemCount = 0
        loadPage(true, true)
        binding.upcomingChip.setBackgroundResource(R.drawable.bg_category_chip_selected)
        activity?.let {
            binding.upcomingChipText.setTextColor(it.getColor(R.color.white))
        }
        binding.pastChip.setBackgroundResource(R.drawable.bg_category_chip_unselected)
        activity?.let {
            binding.pastChipText.setTextColor(it.getColor(R.color.colorNeutral30))
        }
    }

    /**
     * Ignores the paging fields; with clear the strip is emptied only when a response arrives, so
     * an error leaves the earlier items in place.
     */
    private fun fetchSessions(clear:Boolean) {
        val filterConditions = arrayListOf(
            LiveSessionCondition("EQUALS", true)
        )
        val publicFilterGroup = LiveSessionQuery()
        publicFilterGroup.setConditions(filterConditions)
        val request = LiveSessionRequest(
            filters = publicFilterGroup,
            pageIndex = 0,
            pageSize = 20
        )
        StoreApi.fetchLibraryLiveSessions(request, object : StoreApi.LiveSessionsDataCallback {
            override fun onError(error: ApiErrorInfo) {
                binding.refreshLayout.isRefreshing = false
            }

            override fun onResponse(response: LiveSessionsListResponse) {
                binding.refreshLayout.isRefreshing = false
                if (clear)
                    upcomingAdapter?.clear()
                // A total of 0 hides the strip and shows its empty view, while any positive total
                // shows the strip and appends data when present.
                if (response.total!! > 0) {
                    binding.upcomingList.visibility = View.VISIBLE
                    binding.upcomingEmpty.visibility = View.GONE
                    response.data?.let { upcomingAdapter?.addItems(it) }
                } else {
                    binding.upcomingList.visibility = View.GONE
                    binding.upcomingEmpty.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Requests one page of the vertical list, with an EQUALS false condition sorted by startTime
     * ascending when upcoming is true and an EQUALS true condition sorted descending otherwise;
     * pageIndex and pageSize are read from the fields at call time.
     */
    fun loadPage(clear: Boolean = false, upcoming: Boolean = true) {
        // A cleared load starts a new generation, so answers to earlier requests are dropped.
        val generation = if (clear) ++loadGeneration else loadGeneration
        if (upcoming) {
            val filterConditions = arrayListOf(
                LiveSessionCondition("EQUALS", false)
            )
            val sort = LiveSessionSort("startTime", "ascend")
            val filterGroup = LiveSessionQuery()
            filterGroup.setConditions(filterConditions)

            val request = LiveSessionRequest(
                filters = filterGroup,
                pageIndex = pageIndex,
                pageSize = pageSize,
                sort = sort
            )
            // The shimmer shows during every page load, not only the first, and each callback that
            // passes the generation check hides it.
            binding.shimmer.root.visibility = View.VISIBLE
            StoreApi.fetchLibraryLiveSessions(request, object : StoreApi.LiveSessionsDataCallback {
                override fun onError(error: ApiErrorInfo) {
                    // A stale answer returns before touching any state, so it can't restore flags
                    // for the newer run.
                    if (generation != loadGeneration) return
                    binding.refreshLayout.isRefreshing = false
                    binding.shimmer.root.visibility = View.GONE
                    binding.upcomingLoadMore.visibility = View.GONE
                    // Only a scroll load sets isLoading, so only then is hasMore restored to true,
                    // letting the next scroll retry the same pageIndex.
                    if (isLoading) {
                        isLoading = false
                        hasMore = true
                    }
                }

                override fun onResponse(liveSessionsListResponse: LiveSessionsListResponse) {
                    if (generation != loadGeneration) return
                    binding.refreshLayout.isRefreshing = false
                    if (clear)
                        // Old rows are dropped only once the new first page arrives, so a failed
                        // cleared load leaves the previous list on screen.
                        pastAdapter?.clear()
                    // pageIndex still holds the page just answered; above 0 it was a scroll load,
                    // whose indicator is hidden here.
                    if (pageIndex > 0) binding.upcomingLoadMore.visibility = View.GONE
                    isLoading = false
                    // The next scroll load asks for the following page; e.g. after pages 0 and 1
                    // it requests 2.
                    pageIndex++
                    totalItemCount += (liveSessionsListResponse.total ?: 0)
                    // A null hasMore counts as false and stops further scroll loads.
                    hasMore = liveSessionsListResponse.hasMore == true
                    // Because totals add up, once any page of this run reported a positive total
                    // the list stays visible for its later pages.
                    if (totalItemCount > 0) {
                        binding.pastList.visibility = View.VISIBLE
                        binding.pastEmpty.visibility = View.GONE
                        liveSessionsListResponse.data?.let { pastAdapter?.addItems(it) }
                    } else {
                        binding.pastList.visibility = View.GONE
                        binding.pastEmpty.visibility = View.VISIBLE
                    }
                    binding.shimmer.root.visibility = View.GONE
                }
            })
        } else {
            // This branch repeats the upcoming handling with only the condition value and sort
            // direction changed, so a change to one pair of callbacks belongs in both.
            val filterConditions = arrayListOf(
                LiveSessionCondition("EQUALS", true)
            )
            val sort = LiveSessionSort("startTime", "descend")
            val filterGroup = LiveSessionQuery()
            filterGroup.setConditions(filterConditions)

            val request = LiveSessionRequest(
                filters = filterGroup,
                pageIndex = pageIndex,
                pageSize = pageSize,
                sort = sort
            )
            binding.shimmer.root.visibility = View.VISIBLE
            StoreApi.fetchLibraryLiveSessions(request, object : StoreApi.LiveSessionsDataCallback {
                override fun onError(error: ApiErrorInfo) {
                    if (generation != loadGeneration) return
                    binding.refreshLayout.isRefreshing = false
                    binding.shimmer.root.visibility = View.GONE
                    binding.upcomingLoadMore.visibility = View.GONE
                    if (isLoading) {
                        isLoading = false
                        hasMore = true
                    }
                }

                override fun onResponse(liveSessionsListResponse: LiveSessionsListResponse) {
                    if (generation != loadGeneration) return
                    binding.refreshLayout.isRefreshing = false
                    if (clear)
                        pastAdapter?.clear()
                    if (pageIndex > 0) binding.upcomingLoadMore.visibility = View.GONE
                    isLoading = false
                    pageIndex++
                    totalItemCount += (liveSessionsListResponse.total ?: 0)
                    hasMore = liveSessionsListResponse.hasMore == true
                    if (totalItemCount > 0) {
                        binding.pastList.visibility = View.VISIBLE
                        binding.pastEmpty.visibility = View.GONE
                        liveSessionsListResponse.data?.let { pastAdapter?.addItems(it) }
                    } else {
                        binding.pastList.visibility = View.GONE
                        binding.pastEmpty.visibility = View.VISIBLE
                    }
                    binding.shimmer.root.visibility = View.GONE
                }
            })
        }
    }
}
