/*
 * Shows a paged list of live sessions inside a scroll view, with a shimmer placeholder while the
 * first page loads. Two chips switch the sort direction, and swipe-to-refresh resets to the
 * ascending view. Near the bottom of the scroll view, the next page is requested. The scroll
 * listener, the chip and refresh handlers, and the API callbacks all share page, total, hasMore,
 * loading and loadGeneration. Each reset sets this state before calling loadSessions, and
 * callbacks from a load that a later reset replaced are ignored.
 */
package com.galridex.reader.home.livesessions

import app.torvobex.LiveSessionAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.AppUtils2
import app.common.StoreApi
import app.binding.ViewAllLiveSessionsBinding
import com.gdclive.courses.R
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import wh.ApiErrorInfo
import app.livesessions.LiveSessionCondition
import app.livesessions.LiveSessionQuery
import app.livesessions.LiveSessionRequest
import app.livesessions.LiveSessionSort

class ViewAllLiveSessionsActivity :BaseActivity() {

    lateinit var binding: ViewAllLiveSessionsBinding

    var adapter: LiveSessionAdapter? = null
    /**
     * Number of items asked for per request; every reset puts it back to 12.
     */
    private var pageSize = 12
    private val TAG = "ViewAllLiveSessionsActivity"


    /**
     * Picks both the query condition and the start-time sort order in loadSessions.
     */
    var ascending=true



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViewAllLiveSessionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setShimmerHeights()
        setupRecyclerView()
        setupListeners()

    }


    /**
     * Set just before a scroll-triggered load and cleared by its response (or its error when page
     * > 0), so only one page load runs at a time.
     */
    var loading = false
    /**
     * Raised only by reset loads; each callback compares it with the value it captured, so
     * responses from a replaced request are dropped.
     */
    private var loadGeneration = 0
    var page = 0
    /**
     * Sum of the total field from every page received since the last reset.
     */
    var total = 0
    var hasMore=false
    private fun setupRecyclerView() {

        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = LiveSessionAdapter(this,ArrayList(),true,true,false)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter
        // The list sits inside binding.scrollView, so the outer view does the scrolling and paging
        // is driven by its scroll listener instead of the RecyclerView.
        binding.list.isNestedScrollingEnabled = false


        // Fires on every scroll change, so onScrollNearBottom relies on loading and hasMore to
        // avoid starting duplicate requests.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            // This listener will be called whenever the scroll position changes
            onScrollNearBottom()
        }


        loadSessions(false,ascending)

    }




    private fun onScrollNearBottom() {

        val childView = binding.scrollView.getChildAt(binding.scrollView.childCount - 1)
        // Pixels left between the bottom of the scroll view's last child and the bottom of the
        // visible area, e.g. bottom 2000 − (height 1500 + scrollY 420) = 80, which is under 100
        // and loads the next page.
        val diff = childView.bottom - (binding.scrollView.height + binding.scrollView.scrollY)

        if (diff < 100 && !loading && hasMore) {
            // Cleared at once so later scroll events cannot fire another request; a failed page
            // load sets it back.
            hasMore = false
            loading = true
            binding.footerProgressBar.visibility = View.VISIBLE
            loadSessions(false,ascending)
            // Load more
        }


    }



    private fun setupListeners() {
        binding.back.setOnClickListener {
            onBackClicked(it)
        }

        binding.upcomingChipLayout.setOnClickListener {
            onAscendingChipClicked(it)
        }

        binding.pastChipLayout.setOnClickListener {
            onDescendingChipClicked(it)
        }

        binding.swipeList.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onAscendingChipClicked(view: View){
        if(!ascending) {

            // The paging state must be reset before loadSessions, because it builds the request
            // from page and pageSize at call time.
            pageSize=12
            page=0
            ascending = true
            hasMore=false
            total=0
            loadSessions(true,ascending)

            view.setBackgroundResource(R.drawable.bg_category_chip_selected)
            binding.upcomingTitle.setTextColor(getColor(R.color.white))
            binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            binding.pastTitle.setTextColor(getColor(R.color.colorNeutral30))

        }
    }

    private fun onDescendingChipClicked(view: View){
        if(ascending) {

            pageSize=12
            page=0
            ascending = false
            hasMore=false
            total=0
            loadSessions(true,ascending)

            view.setBackgroundResource(R.drawable.bg_category_chip_selected)
            binding.pastTitle.setTextColor(getColor(R.color.white))
            binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
            binding.upcomingTitle.setTextColor(getColor(R.color.colorNeutral30))

        }
    }

    private fun onRefresh(){
        pageSize=12
        page=0
        ascending = true
        hasMore=false
        total=0
        // Always goes back to ascending, whichever chip was selected, and restyles the chips to
        // match.
        loadSessions(true,true)

        binding.upcomingChipLayout.setBackgroundResource(R.drawable.bg_category_chip_selected)
        binding.upcomingTitle.setTextColor(getColor(R.color.white))
        binding.pastChipLayout.setBackgroundResource(R.drawable.bg_category_chip_unselected)
        binding.pastTitle.setTextColor(getColor(R.color.colorNeutral30))
    }

    fun loadSessions(isInitialLoad: Boolean = false,ascending: Boolean =true) {

        val conditions = ArrayList<LiveSessionCondition>()
        val query = LiveSessionQuery()
        val sort: LiveSessionSort
        val condition: LiveSessionCondition

        if(ascending==true){
            condition = LiveSessionCondition(operator = "EQUALS", isUpcoming = false)
            sort = LiveSessionSort(field = "startTime", order = "ascend")
        }else{
            condition = LiveSessionCondition(operator = "EQUALS", isUpcoming = true)
            sort = LiveSessionSort(field = "startTime", order = "descend")
        }

        conditions.add(condition)
        query.conditions = conditions

        val request = LiveSessionRequest(
            query = query,
            page = page,
            pageSize = pageSize,
            sort = sort,
        )





        // The shimmer appears only for the first page; later pages use the footer progress bar.
        if(page == 0){
            binding.shimmerLayout.root.visibility = View.VISIBLE
        }

        if (isInitialLoad) {
            loadGeneration++
        }
        val requestGeneration = loadGeneration


        StoreApi.fetchLiveSessions(
            sessionUtility,
            request,
            object : StoreApi.LiveSessionsDataCallback{

                override fun onError(error: ApiErrorInfo) {
                    // Stale response from a load that a later reset replaced.
                    if (requestGeneration != loadGeneration) return
                    // page was not advanced, so turning hasMore back on lets the next near-bottom
                    // scroll retry the same page. A failed first page leaves paging off.
                    if (page > 0) {
                        loading = false
                        hasMore = true
                    }
                    binding.swipeList.isRefreshing = false
                    binding.shimmerLayout.root.visibility = View.GONE
                    binding.footerProgressBar.visibility = View.GONE
                }

                override fun onResponse(
                    liveSessionsListResponse: LiveSessionsListResponse
                ) {
                    if (requestGeneration != loadGeneration) return
                    binding.swipeList.isRefreshing = false

                    // The old items are cleared only when the new first page arrives, so the list
                    // is not left empty while the request is pending.
                    if (isInitialLoad){
                        adapter?.clear()
                    }

                    if(page > 0){
                        binding.footerProgressBar.visibility = View.GONE
                    }
                    loading = false
                    // page advances only on success, so the next request asks for the following
                    // page.
                    page++
                    total += liveSessionsListResponse.total ?: 0
                    // A missing hasMore counts as false and stops further paging.
                    hasMore = liveSessionsListResponse.hasMore ?: false

                    // Because total only grows within a load sequence, once any page reports a
                    // positive total the list stays visible, even if a later page has no data.
                    if (total > 0) {
                        binding.list.visibility = View.VISIBLE
                        binding.emptyState.visibility = View.GONE
                        liveSessionsListResponse.data?.let { adapter?.addItems(it) }
                    } else {
                        binding.list.visibility = View.GONE
                        binding.emptyState.visibility = View.VISIBLE
                    }

                    binding.shimmerLayout.root.visibility = View.GONE

                }

            }
        )
    }






    /**
     * Sizes the four placeholder card covers: width is the screen width minus 40dp, and height is
     * that width passed through AppUtils2.sixtySixPercent. This runs in onCreate before the first
     * layout, so setting layoutParams.height directly is enough.
     */
    private fun setShimmerHeights() {

        val screenWidth = AppUtils2.getScreenWidth(this)

        val padding = AppUtils2.dpToPx(this, 40f)

        val width = screenWidth - padding

        val height67 = AppUtils2.sixtySixPercent(width)


        binding.shimmerLayout.card1.cover.layoutParams.height = height67
        binding.shimmerLayout.card2.cover.layoutParams.height = height67
        binding.shimmerLayout.card3.cover.layoutParams.height = height67
        binding.shimmerLayout.card4.cover.layoutParams.height = height67


    }



}
