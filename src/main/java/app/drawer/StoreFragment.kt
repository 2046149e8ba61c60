/*
 * Drives a store screen with a swipeable offers carousel, a course search box with live
 * suggestions, header buttons and a child fragment that lists the store items. onViewCreated wires
 * the listeners, the search box and the carousel, then loadStoreContent picks which listing
 * fragment fills frame_container. The carousel auto-advances through a self-reposting runnable on
 * one Handler; onPause, onResume and setupOffers each cancel it first so only one chain runs. All
 * view lookups go through getCachedView, whose cache onDestroyView empties so views from an old
 * layout are never reused.
 */
package app.drawer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.gdclive.courses.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.card.MaterialCardView
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.home.activities.HomeActivity
import utils.AppUtils
import app.common.AppUtils2
import app.common.UserSession
import app.store.OfferPagerAdapter
import app.library.StoreFilterFragment
import app.library.StoreItemsFragment
import ui.BaseFragment
import app.home.HomeTab
import app.search.SearchResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import wh.ApiService
import wh.ServiceClients
import org.json.JSONException
import java.util.ArrayList

class StoreFragment : BaseFragment() {

    private val logTag: String = "StoreFragment"
    /**
     * One Handler carries every autoScrollRunnable post, so removeCallbacks on it stops the whole
     * carousel timer.
     */
    private val handler = Handler()

    /**
     * Stays null until setupOffers finds offer data, and the auto-scroll runnable is only posted
     * after it is assigned.
     */
    private var offersAdapter: OfferPagerAdapter? = null
    private var searchAdapter: ArrayAdapter<String>? = null
    private var offerHeight = 0
    /**
     * Index that the next auto-scroll tick moves to; savedOfferPage copies it so setupOffers can
     * reopen the carousel on the same page.
     */
    private var currentOfferPage = 0
    private var savedOfferPage = 0

    companion object Factory{
        fun create() : StoreFragment = StoreFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = R.layout.fragment_store_old
        // Not attached here (false) because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(layout, container, false)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views from the destroyed layout so getCachedView looks them up again in the
        // next one.
        clearViews()
    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, "onPause: ")
        // Stops the carousel while the fragment is not visible; onResume restarts it.
        handler.removeCallbacks(autoScrollRunnable)
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume: ")
        hideKeyboard()
        updateNotificationBadge()
        // Cancels any pending tick before posting, because the runnable reposts itself and two
        // chains would advance the pager twice per interval.
        handler.removeCallbacks(autoScrollRunnable)
        if ((offersAdapter?.count ?: 0) > 0) {
            handler.postDelayed(autoScrollRunnable, 4000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        setupSearchAutoComplete()
        setupOffers()
        loadStoreContent()
    }

    /** Loads the store's content again (home shows this fragment again). */
    fun refreshLayout() = loadStoreContent()

    /**
     * Shows or hides the offers block, then replaces frame_container with StoreFilterFragment when
     * the app config's androidOptions has storeTheme "filterview" (any letter case) or a non-empty
     * storeFilters array, else with CoursesFragment.
     */
    private fun loadStoreContent() {
        val offerFields = AppUtils.getOfferFieldsJson(UserSession.getInstance(getContext()))
        (getCachedView(R.id.offer_container) as FrameLayout).visibility =
            if (offerFields != null && offerFields.length() > 0) View.VISIBLE else View.GONE

        val usess = UserSession.getInstance(requireActivity())

        // getJSONObject throws JSONException when androidOptions is absent; the catch below
        // then falls back to CoursesFragment.
        val targetFragment = try {
            val androidOptions = usess.getAppConfig().getJSONObject("androidOptions")
            val storeTheme = androidOptions.optString("storeTheme", "")

            when {
                storeTheme != null && storeTheme.equals("filterview", true) -> StoreFilterFragment()

                // getJSONArray throws JSONException when storeFilters is not an array, which also
                // lands in the CoursesFragment fallback.
                androidOptions.has("storeFilters") &&
                        androidOptions.getJSONArray("storeFilters").length() > 0 -> {
                    StoreFilterFragment()
                }

                else -> app.library.CoursesFragment()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            app.library.CoursesFragment()
        }

        val bundle = Bundle()
        // Every chosen fragment receives ITEM_TYPE "courses".
        bundle.putString("ITEM_TYPE", "courses")

        targetFragment.arguments = bundle
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_container, targetFragment)
            .commit()
    }

    private fun setupClickListeners() {
        (getCachedView(R.id.card_profile_pic) as MaterialCardView).setOnClickListener { view -> openDrawer(view) }
        (getCachedView(R.id.ib_search) as AppCompatImageButton).setOnClickListener { view -> openSearch(view) }
        (getCachedView(R.id.ib_close_new) as AppCompatImageButton).setOnClickListener { view -> closeSearch(view) }
        (getCachedView(R.id.ib_notifications) as AppCompatImageButton).setOnClickListener { view -> openNotifications(view) }
    }

    private fun updateNotificationBadge() {
        // Hidden first so a zero or negative count leaves no stale number showing.
        val countNotification = viewModel.getNotificationCount()
        (getCachedView(R.id.txt_notification_count) as AppCompatTextView).visibility = View.GONE

        if (countNotification > 0) {
            (getCachedView(R.id.txt_notification_count) as AppCompatTextView).visibility = View.VISIBLE
            (getCachedView( R.id.txt_notification_count) as TextView).text = "%d".format(countNotification)

        } else {
            (getCachedView(R.id.txt_notification_count) as AppCompatTextView).visibility = View.GONE
        }
    }

    private fun openDrawer(view: View) {
        val homeActivity = activity as HomeActivity
        val drawerLayout = homeActivity.findCachedViewById(R.id.drawer_layout) as DrawerLayout
        drawerLayout.openDrawer(3)
    }

    private fun openSearch(view: View) {
        startActivity(Intent(requireActivity(), SearchActivity::class.java))
    }

    /**
     * Empties the query, brings back the header buttons, hides the search frame and rebuilds the
     * listing, which also restores the offers block that a search result hid.
     */
    private fun closeSearch(view: View) {
        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).setText("")

        (getCachedView(R.id.ib_notifications) as AppCompatImageButton).visibility = View.VISIBLE
        (getCachedView(R.id.ib_search) as AppCompatImageButton).visibility = View.VISIBLE
        (getCachedView(R.id.card_profile_pic) as MaterialCardView).visibility = View.VISIBLE
        (getCachedView(R.id.frame_search) as FrameLayout).visibility = View.GONE

        hideKeyboard()
        loadStoreContent()
    }

    private fun openNotifications(view: View) {
        // The notification screen opens only when this call returns false.
        val isToastAlert = AppUtils2.promptLoginIfNeeded(requireActivity(), HomeTab.STORE.name, getString(R.string.login_notification_alert))
        if (!isToastAlert) {
            startActivity(Intent(requireActivity(), NotificationActivity::class.java))
        }
    }

    /**
     * Focus moves to the search box first so its window token is the one the keyboard is hidden
     * from.
     */
    fun hideKeyboard() {
        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).requestFocus()
        val inputMgr = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.hideSoftInputFromWindow((getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).windowToken, 0)
    }

    /**
     * Each call starts a separate request; the names in the response replace the whole suggestion
     * list, and a failed request leaves the current list untouched.
     */
    fun fetchSearchSuggestions(query: String) {
        ServiceClients.getReaderClient().create(ApiService::class.java)
            .searchCourses(ApplicationLevel.getInstance().organisationId, query, "courses").enqueue(object : Callback<SearchResponse?> {
                override fun onFailure(call: Call<SearchResponse?>, t: Throwable) {}

                override fun onResponse(call: Call<SearchResponse?>, response: Response<SearchResponse?>) {
                    val suggestions = ArrayList<String>()

                    // A null body is treated as no results, and entries without a name are
                    // skipped.
                    for (item in response.body() ?: emptyList()) {
                        val name = item.getName()
                        if (name != null) {
                            suggestions.add(name)
                        }
                    }

                    searchAdapter?.clear()
                    searchAdapter?.addAll(suggestions)
                    searchAdapter?.notifyDataSetChanged()
                }

            })
    }

    fun setupSearchAutoComplete() {
        searchAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.item_course_search,
            R.id.autoCompleteItem,
            mutableListOf()
        )
        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).setThreshold(1)
        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).setAdapter(searchAdapter)
        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                hideKeyboard()

                // Picking a suggestion replaces the listing with a StoreItemsFragment in search
                // mode, using the picked text as the query.
                val b = Bundle()
                val fragment = StoreItemsFragment()
                b.putString("ITEM_TYPE", "courses")
                b.putBoolean("IS_SEARCH", true)
                b.putString("SEARCH_QUERY", searchAdapter?.getItem(position).toString())

                fragment.setArguments(b)

                childFragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit()

                // Clears the suggestions and hides the carousel so the search results take the
                // screen.
                searchAdapter?.clear()
                (getCachedView(R.id.offer_container) as FrameLayout).visibility = View.GONE
            }

        (getCachedView(R.id.actv_search) as AppCompatAutoCompleteTextView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, so typing "java" sends four suggestion requests, one per
            // length.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    fetchSearchSuggestions(s.toString())
                }

            }

        })
    }

    /**
     * Builds the carousel only when the session has offer data, sizes its container for the
     * orientation and returns the pager to savedOfferPage.
     */
    fun setupOffers() {
        handler.removeCallbacks(autoScrollRunnable)

        val jsonArray = AppUtils.getOfferFieldsJson(UserSession.getInstance(getContext()))
        if (jsonArray == null || jsonArray.length() == 0) {
            (getCachedView(R.id.offer_container) as FrameLayout).visibility = View.GONE
            return
        }

        (getCachedView(R.id.offer_container) as FrameLayout).visibility = View.VISIBLE

        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses a fixed 260 dp block and an adapter ratio of 1.0.
            offerHeight = AppUtils.dipToPixels(getResources(), 260.0f).toInt()

            offersAdapter = OfferPagerAdapter(
                childFragmentManager,
                requireContext(),
                1.0f
            )
        } else {
            // Landscape passes height over width, e.g. 1080 / 1920 = 0.5625 on a 1920x1080 screen,
            // with a 220 dp block.
            offerHeight = AppUtils.dipToPixels(getResources(), 220.0f).toInt()
            offersAdapter = OfferPagerAdapter(
                childFragmentManager,
                requireContext(),
                height.toFloat() / width
            )
        }
        (getCachedView(R.id.store_offers_pager) as ViewPager).setAdapter(offersAdapter)

        try {
            if (offersAdapter!!.count > 0) {
                (getCachedView(R.id.store_offers_pager) as ViewPager).setOffscreenPageLimit(offersAdapter!!.count)
                setupPageIndicators()
                handler.postDelayed(autoScrollRunnable, 4000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cast requires offer_container to sit directly in a CollapsingToolbarLayout; the
        // height is written back through setLayoutParams so the new size takes effect.
        val offerContainerParams =
            (getCachedView(R.id.offer_container) as FrameLayout).layoutParams as CollapsingToolbarLayout.LayoutParams
        offerContainerParams.height = offerHeight
        (getCachedView(R.id.offer_container) as FrameLayout).layoutParams = offerContainerParams

        (getCachedView(R.id.store_offers_pager) as ViewPager).setCurrentItem(savedOfferPage)
    }

    /**
     * Draws one dot per offer page, marks the first as selected and keeps the highlight on the
     * page the pager shows; it is only called when there is at least one page, so dots[0] exists.
     */
    private fun setupPageIndicators() {
        (getCachedView(R.id.viewPagerCountDots) as LinearLayout).removeAllViews()

        val count = offersAdapter!!.count
        val dots = arrayOfNulls<ImageView>(count)

        for (i in 0..<count) {
            dots[i] = ImageView(requireContext())
            dots[i]?.setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot))

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // These margins are raw pixels, not dp.
            params.setMargins(4, 0, 4, 0)
            (getCachedView(R.id.viewPagerCountDots) as LinearLayout).addView(dots[i], params)
        }

        dots[0]?.setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot))

        (getCachedView(R.id.store_offers_pager) as ViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Resets every dot, then highlights the one for the new position, so exactly one dot
            // is selected at a time.
            override fun onPageSelected(position: Int) {
                for (i in 0..<count) {
                    dots[i]!!.setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot))
                }
                dots[position]!!.setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    // Advances the offers pager every 4 seconds until it runs past the last page.
    private val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            // Skips the tick and stops reposting when the fragment is detached, the activity is
            // finishing or there is only one offer.
            if (isAdded && !requireActivity().isFinishing && offersAdapter!!.count > 1) {
                // With 3 offers, ticks call setCurrentItem with 0, 1, 2 and 3, and the tick that
                // finds the counter at 4 ends the chain.
                if (currentOfferPage > offersAdapter!!.count) {
                    handler.removeCallbacks(this)
                } else {
                    (getCachedView(R.id.store_offers_pager) as ViewPager).setCurrentItem(currentOfferPage, true)
                    // Reposting before the increment keeps the 4-second rhythm even though the
                    // page index advances after the post.
                    handler.postDelayed(this, 4000)

                    currentOfferPage++
                    savedOfferPage = currentOfferPage
                }
            }
        }
    }

    /**
     * Keys are layout resource ids; only lookups that found a view are stored.
     */
    private var viewCache: MutableMap<Int?, View?> = linkedMapOf()

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for id, or searches the current root view and caches a hit; it
     * returns null before onCreateView or after onDestroyView, when there is no view to search.
     */
    fun getCachedView(id: Int): View? {
        var v = viewCache.get(id)
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache.put(id, v)
            }
        }
        return v
    }
}
