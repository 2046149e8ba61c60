/*
 * Drives the store screen inside HomeActivity: it fills one RecyclerView with feed sections
 * through TorvoBexAdapter2, offers course search suggestions, and wires the toolbar buttons. When
 * the network is up, onViewCreated first submits a local list of sections, then fetchHomeFeed asks
 * StoreApi for the home feed and submits further lists once the response arrives, ending with
 * loadTorvoBex. The adapter reports back through the SessionManager callbacks, handing over the
 * offers binding and welcome text view; updateWelcomeMessage and showLayout do nothing until those
 * callbacks have run. Each edit of the search field sends a query and refills the suggestion
 * adapter with the returned titles.
 */
package app.drawer

import ui.BaseFragment
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.drawerlayout.widget.DrawerLayout
import app.torvobex.TorvoBexAdapter2
import app.torvobex.FeedCategory
import app.torvobex.SectionType
import app.binding.StoreBinding
import app.binding.StoreOffersBinding
import utils.AppUtils
import app.common.AppUtils2
import app.common.StoreApi
import app.common.UserSession
import app.home.HomeTab
import app.library.StoreItemsFragment
import wh.ApiErrorInfo
import wh.ApiService
import wh.ServiceClients
import app.search.SearchResponse
import com.gdclive.courses.R
import com.galridex.applicationlevel.ApplicationLevel
import androidx.appcompat.widget.AppCompatTextView
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.models.TorvoBexMain
import com.galridex.reader.models.HomeFeedResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreFragment2 : BaseFragment(), SessionManager {

    private val logTag = "StoreFragment"
    /**
     * A getter, so every use reads applicationLevel again instead of keeping a copy.
     */
    private val app get() = applicationLevel
    private var session: UserSession? = null
    private var homeActivity: HomeActivity? = null
    /**
     * The adapter is made in setupFeed; until then it is null, and the safe calls in loadTorvoBex
     * and fetchHomeFeed skip their submits.
     */
    var adapter: TorvoBexAdapter2? = null
        private set

    /**
     * Set only by the adapter through onWelcomeText; null until that callback runs, in which case
     * updateWelcomeMessage changes nothing.
     */
    var welcomeText: TextView? = null
    /**
     * Set only by the adapter through onOffersBound; showLayout needs it to reveal the no-content
     * layout.
     */
    var homeLayoutBinding: StoreOffersBinding? = null


    /**
     * Starts empty and is refilled by searchCourses; the auto-complete field reads its suggestions
     * from here.
     */
    private var searchAdapter: ArrayAdapter<String>? = null

    private var layoutManager: WrapContentLinearLayoutManager? = null

    private var hasContinueWatching = false

    companion object {
        /**
         * Takes no arguments, so the fragment carries no Bundle state.
         */
        fun newInstance(): StoreFragment2 {
            val fragment = StoreFragment2()
            return fragment
        }
    }


    /**
     * Assigned in onCreateView; every method that touches a view through it must run after that,
     * or lateinit throws.
     */
    lateinit var binding: StoreBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = StoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen: focuses the search field and hides the keyboard,
        // refreshes the greeting and the notification badge.
        showKeyboard()
        updateWelcomeMessage()
        updateCartBadge()
    }


    private fun setupFeed() {
        // Stops before an adapter exists when the fragment is detached, so later submits fall
        // through their safe calls.
        if (activity == null) return

        val list = mutableListOf<TorvoBexMain>()

        // 1. Store carousel always first
        list.add(TorvoBexMain(sectionType = SectionType.STORE_CAROUSEL.key))

        // 2. Continue watching
        val hasCW = session?.isContinueWatchingEnabled ?: false
        hasContinueWatching = hasCW
        if (hasCW) {
            list.add(TorvoBexMain(sectionType = SectionType.CONTINUE_WATCHING.key))
        }

        // 3. Live sessions
        if (sessionUtility.getSpBoolean("UIConfig", "leftSidebar", false)) {
            // The live sessions row is added only when the stored UI config enables the left
            // sidebar; without the flag the key defaults to false.
            list.add(
                TorvoBexMain(
                    sectionType = SectionType.LIVE_SESSIONS.key,
                    data = createStoreHome(
                        sectionTitle = app.getSpString(R.string.live_sessions, "live_sessions"),
                        marginTop = 40,
                        storeViewIcon = R.drawable.ic_live_sessions,
                        feedCategory = FeedCategory.LIVE_SESSIONS
                    )
                )
            )
        }

        // 4. Membership
        if (session?.hasMembership() ?: false) {
            list.add(TorvoBexMain(sectionType = SectionType.MEMBERSHIP.key))
        }


        // A new layout manager and adapter are built on each call, replacing any earlier ones on
        // the list.
        layoutManager = WrapContentLinearLayoutManager(activity)
        adapter = TorvoBexAdapter2(requireActivity() as BaseActivity, this)

        binding.list.apply {
            this.layoutManager = this@StoreFragment2.layoutManager
            // With no item animator, rows swap without change animations when fetchHomeFeed later
            // submits new lists.
            itemAnimator = null
            adapter = this@StoreFragment2.adapter
        }
        // The cast succeeds because mutableListOf gives a java.util.ArrayList on the JVM.
        adapter!!.submitList(list as ArrayList<TorvoBexMain>)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be HomeActivity; with any other activity this cast throws.
        homeActivity = activity as HomeActivity
        session = UserSession.getInstance(requireActivity())

        setClickListeners()
        setupSearch()

        // Offline, the feed is never built and no request is made; only the no-internet layout
        // with its greeting is shown.
        if (AppUtils.isNetworkConnected(context)) {
            binding.list.visibility = View.VISIBLE
            binding.layoutNoInternet.root.visibility = View.GONE
            setupFeed()
            fetchHomeFeed()
        } else {
            binding.list.visibility = View.GONE
            binding.layoutNoInternet.root.visibility = View.VISIBLE
            showWelcomeFallback()
        }
    }


    /**
     * Fills the greeting in the no-internet layout as the welcome string, a newline and the
     * display name.
     */
    private fun showWelcomeFallback() {
        val uiH = binding.layoutNoInternet.titleLayout
        uiH.txtHello.text = buildString {
            append(app.getSpString(R.string.welcome_back_message, "welcome_back_message"))
            append('\n')
            append(session?.displayName)
        }
        // The greeting stays hidden unless the session reports continue watching as enabled.
        uiH.txtHello.visibility = if (session?.isContinueWatchingEnabled() == true) {
            View.VISIBLE
        } else View.GONE
    }


    /**
     * Called by the adapter when it binds the offers row; keeps the binding for showLayout.
     */
    override fun onOffersBound(binding: StoreOffersBinding) {
        homeLayoutBinding = binding
    }

    override fun onWelcomeText(text: AppCompatTextView) {
        welcomeText = text
    }

    /**
     * Once the offers row is shown, the greeting is filled into the text view received through
     * onWelcomeText.
     */
    override fun onOffersShown() = updateWelcomeMessage()

    /**
     * Looks up the string by resource id and key through getLocalizedString.
     */
    private fun ApplicationLevel.getSpString(id: Int, name: String): String = getLocalizedString(id, name)

    // one section of the feed, built by StoreApi.createStoreHome
    private fun createStoreHome(
        sectionTitle: String = "label",
        marginTop: Int = 10,
        filterName: String = "createdDate",
        storeViewIcon: Int = R.drawable.ic_courses_label,
        feedCategory: FeedCategory = FeedCategory.ALL_COURSES
    ) = StoreApi.createStoreHome(sectionTitle, if (feedCategory == FeedCategory.PACKAGE) "packages" else "courses",
        marginTop, filterName, "-1", storeViewIcon, feedCategory)

    /**
     * The greeting is normally the welcome-back string, a newline and the name; if the host
     * reports the sign-up flag, it becomes the welcome-again string, a space and the name on one
     * line.
     */
    fun updateWelcomeMessage() {

        var displayName = buildString {
            append(app.getSpString(R.string.welcome_back_message, "welcome_back_message"))
            append('\n')
            append(session?.displayName)
        }


        if (homeActivity?.isSignUpFlag() == true) {
            displayName = buildString {
                append(app.getSpString(R.string.welcome_again, "welcome_again"))
                append(' ')
                append(session?.displayName)
            }
        }

        welcomeText?.setText(displayName)
    }

    /**
     * A count of 3 shows the badge with "3"; zero or a negative count leaves it hidden.
     */
    private fun updateCartBadge() {
        val count: Int = sessionUtility.notificationCount

        // Hidden first, so the badge is visible only when the count check below passes.
        binding.txtNotificationCount.visibility = View.GONE
        if (count > 0) {
            binding.txtNotificationCount.visibility = View.VISIBLE

            binding.txtNotificationCount.text =
                String.format("%d", *arrayOf<Any?>(Integer.valueOf(count)))
        } else {
            binding.txtNotificationCount.visibility = View.GONE
        }
    }



    private fun setClickListeners() {

        binding.cardProfilePic.setOnClickListener { openDrawer(it) }
        binding.ibSearch.setOnClickListener { openSearch(it) }
        binding.ibCloseNew.setOnClickListener { clearSearch(it) }
        binding.ibNotifications.setOnClickListener { openNotifications(it) }
    }

    private fun openDrawer(view: View?) {
        // Opens the host's drawer from the left edge; if the host has no drawer_layout, nothing
        // happens.
        homeActivity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(Gravity.LEFT)
    }

    private fun openSearch(view: View?) {

        startActivity(Intent(requireActivity(), SearchActivity::class.java))
    }

    private fun clearSearch(view: View?) {
        // Clearing the text also fires the TextWatcher, so searchCourses runs once with an empty
        // query.
        binding.actvSearch.setText("")
        binding.ibNotifications.visibility = View.VISIBLE
        binding.ibSearch.visibility = View.VISIBLE
        binding.cardProfilePic.visibility = View.VISIBLE
        binding.frameSearch.visibility = View.GONE
        showKeyboard()
    }

    private fun openNotifications(view: View?) {
        // When promptLoginIfNeeded returns true, the notification screen is not opened.
        if (AppUtils2.promptLoginIfNeeded(
                requireActivity(), HomeTab.STORE.name,
                getString(R.string.login_notification_alert)
            )
        ) return

        startActivity(Intent(requireActivity(), NotificationActivity::class.java))
    }

    /**
     * With showAllSections six course and package rows are built, each with a top margin of 40 and
     * its own filter; otherwise only a single all-courses row using ALL_COURSES_LESS_COURSE.
     */
    fun loadTorvoBex(showAllSections: Boolean) {
        val list = mutableListOf<TorvoBexMain>()

        val allSections = if (showAllSections) {
            listOf(
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.available_free_title_torvobex, "available_free_title_torvobex"),
                    marginTop = 40, filterName = "freeOnSignup",
                    storeViewIcon = R.drawable.ic_torvobex_available_free, feedCategory = FeedCategory.AVAILABLE_FREE
                )),
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.popular_courses_title_torvobex, "popular_courses_title_torvobex"),
                    marginTop = 40, filterName = "popularCourse",
                    storeViewIcon = R.drawable.ic_torvobex_popular_icon, feedCategory = FeedCategory.POPULAR
                )),
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.newly_added_title_torvobex, "newly_added_title_torvobex"),
                    marginTop = 40, filterName = "createdDate",
                    storeViewIcon = R.drawable.ic_newly_added_any_feed, feedCategory = FeedCategory.NEWLY_ADDED
                )),
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.top_rated_title_torvobex, "top_rated_title_torvobex"),
                    marginTop = 40, filterName = "topRated",
                    storeViewIcon = R.drawable.ic_torvobex_top_rated_icon, feedCategory = FeedCategory.TOP_RATED
                )),
                TorvoBexMain(sectionType = SectionType.PACKAGE.key, data = createStoreHome(
                    app.getSpString(R.string.all_package_title_torvobex, "all_package_title_torvobex"),
                    marginTop = 40,
                    storeViewIcon = R.drawable.ic_torvobex_package, feedCategory = FeedCategory.PACKAGE
                )),
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.all_courses_title_any_feed, "all_courses_title_any_feed"),
                    marginTop = 40,
                    storeViewIcon = R.drawable.ic_courses_label, feedCategory = FeedCategory.ALL_COURSES
                ))
            )
        } else {
            listOf(
                TorvoBexMain(sectionType = SectionType.COURSE.key, data = createStoreHome(
                    app.getSpString(R.string.all_courses_title_any_feed, "all_courses_title_any_feed"),
                    marginTop = 40,
                    storeViewIcon = R.drawable.ic_courses_label, feedCategory = FeedCategory.ALL_COURSES_LESS_COURSE
                ))
            )
        }
        list.addAll(allSections)


        // The footer row is appended after the course sections only when sessionUtility allows it.
        if (sessionUtility.showPoweredByGraphy()) {
            list.add(TorvoBexMain(sectionType = SectionType.FOOTER.key))
        }

        // Submits a fresh list holding just these rows, without the sections built in setupFeed.
        adapter?.submitList(list)
    }


    /**
     * Reveals the no-content layout inside the offers row; without an earlier onOffersBound this
     * does nothing.
     */
    fun showLayout() {
        val root = homeLayoutBinding?.layoutNoContent?.root
        root?.visibility = View.VISIBLE
    }

    fun fetchHomeFeed() {

        StoreApi.fetchHomeFeed(object : StoreApi.HomeFeedDataCallback {
            override fun onResponse(homeFeedResponse: HomeFeedResponse) {

                val storeFilters = homeFeedResponse.storeFilters
                // The domain is stored on the application before any check, even when the store
                // turns out to have no courses.
                app.setCloudFrontDomain(homeFeedResponse.cloudFrontDomain)
                val list = mutableListOf<TorvoBexMain>()

                if (!storeFilters.isNullOrEmpty()) {
                    for (filter in storeFilters) {
                        // Each store filter becomes a curated course row with margin 40, no sort
                        // order, the courses icon and the CUSTOM_CURATED category.
                        val filterEntity = AppUtils.buildCoursesFilterEntity(filter).apply {
                            this.marginTop = 40
                            this.sortBy = null
                            this.sortDir = null
                            this.titleIcon = R.drawable.ic_courses_label
                            this.storeSection = FeedCategory.CUSTOM_CURATED
                        }
                        list.add(
                            TorvoBexMain(
                                SectionType.COURSE.key,
                                data = filterEntity,
                                cloudFrontDomain = homeFeedResponse.cloudFrontDomain
                            )
                        )
                    }
                }

                val courseCount = homeFeedResponse.courseCount
                // A null or zero course count shows the no-content layout and returns, so only the
                // list from setupFeed stays submitted.
                if ((courseCount ?: 0) < 1) {
                    showLayout()
                    return
                }
                val categories = homeFeedResponse.categories


                // Categories and curated sections are only shown for stores with more than four courses
                val showAllSections = (courseCount ?: 0) > 4

                // The category strip, the curated filters and loadTorvoBex are each submitted in
                // this order. loadTorvoBex always runs last for a store with at least one course.
                if (!categories.isNullOrEmpty() && showAllSections) {
                    // The category strip gets a copy of the returned categories, so later changes
                    // to the response list don't reach the adapter.
                    val torvoBexList = mutableListOf<TorvoBexMain>()
                    torvoBexList.add(
                        TorvoBexMain(
                            SectionType.CATEGORY.key,
                            cloudFrontDomain = homeFeedResponse.cloudFrontDomain,
                            categories = ArrayList(categories)
                        )
                    )
                    adapter?.submitList(torvoBexList)
                }

                if (list.isNotEmpty() && showAllSections) {
                    adapter?.submitList(list)
                }

                // With courseCount 3 the checks above skip categories and curated rows, and this
                // submits the single all-courses row; with 5 it submits all six sections.
                loadTorvoBex(showAllSections)
            }

            // On a failed request the no-content layout is shown and the setupFeed list stays.
            override fun onError(error: ApiErrorInfo) {
                showLayout()
            }
        })
    }

    /**
     * Gives the search field focus and then hides the keyboard through AppUtils2.
     */
    fun showKeyboard() {

        binding.actvSearch.requestFocus()
        AppUtils2.hideKeyboard(requireActivity(), binding.actvSearch)
    }





    private fun setupSearch() {

        // Rows use item_course_search with the text placed in autoCompleteItem.
        searchAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_course_search,
            R.id.autoCompleteItem,
            emptyList<String>()
        )

        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.actv_search).apply {
            // Suggestions drop down as soon as one character is typed.
            threshold = 1
            setAdapter(searchAdapter)

            setOnItemClickListener { _, _, position, _ ->
                showKeyboard()
                val bundle = Bundle()
                val courseListFragment = StoreItemsFragment()
                bundle.putString("ITEM_TYPE", "courses")
                bundle.putBoolean("IS_SEARCH", true)
                // The chosen title becomes the search query for StoreItemsFragment, which replaces
                // frame_container in the child fragment manager.
                bundle.putString("SEARCH_QUERY", searchAdapter?.getItem(position).toString())
                courseListFragment.arguments = bundle
                childFragmentManager.beginTransaction()
                    .replace(R.id.frame_container, courseListFragment).commit()

                // Cleared only after the title was read above, since getItem depends on the
                // current contents.
                searchAdapter?.clear()
            }

            addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each text change sends its own request; answers are applied to the adapter
                    // in the order they come back.
                    s?.let { searchCourses(it.toString()) }
                }
            })
        }
    }

    fun searchCourses(query: String) {
        // A client service is built on every call from the shared ServiceClients client.
        val api = ServiceClients.getClient().create(ApiService::class.java)
        ApiService.ApiServiceDefaults.searchCourses(api, null, query, "courses", 1, null).enqueue(object: Callback<SearchResponse> {
            override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                // Titles come from the response body, dropping entries without one; a missing body
                // yields an empty list that clears the suggestions.
                val titles = response.body()?.mapNotNull { it.title } ?: emptyList()
                searchAdapter?.clear()
                searchAdapter?.addAll(titles)
                searchAdapter?.notifyDataSetChanged()
            }

            // Failures are ignored, so the previous suggestions stay on screen.
            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
            }
        })
    }
}
