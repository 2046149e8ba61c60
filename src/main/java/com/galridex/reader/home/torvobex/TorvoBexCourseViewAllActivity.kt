/*
 * Shows a paged vertical list of course cards for one store home section or one category, with
 * optional chip rows of categories and sub-categories that filter it. onCreate sizes the shimmer
 * placeholders, reads the entities from the intent, builds the list, starts the first page load
 * and then fetches the category chips. Every load goes through StoreApi.fetchSubFilters and
 * SubFilterCallback, which writes pageOffset, totalCount and loading back onto the activity. Chip
 * selections reset pageOffset and request a refresh, which clears the list before new items are
 * added. Scrolling near the bottom asks for the next page while no page load is running and fewer
 * items are shown than totalCount.
 */
package com.galridex.reader.home.torvobex

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import app.torvobex.CategoryListingAdapter
import app.torvobex.CourseCardAdapter
import app.torvobex.SubCategoryItemAdapter
import app.binding.TorvoBexCourseViewAllBinding
import app.binding.CategoryChipBinding
import app.binding.SubCategoryListItemBinding
import app.common.AnalyticsKeys
import app.common.AnalyticsTracker
import utils.AppUtils
import app.common.AppUtils2
import app.common.ProgressDialogHelper
import app.common.StoreApi
import app.common.UserSession
import wh.ApiErrorInfo

import com.gdclive.courses.R
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.SubFilterResponse

import java.util.ArrayList
import java.util.HashMap

class TorvoBexCourseViewAllActivity : BaseActivity() {

    /**
     * Position of the chosen chip in the top row; it is set back to 0 whenever a sub-category row
     * is shown or reset.
     */
    var categoryIndex: Int = 0
    var subCategoryIndex: Int = 0
    /**
     * Items asked for per request, and the step pageOffset grows by after each successful
     * response.
     */
    var pageSize = 12
    /**
     * Offset of the next page to request; after two successful responses it is 24, and a refresh
     * sets it back to 0.
     */
    var pageOffset = 0
    /**
     * Total reported by the last response, or 0 when it is missing, which stops any further
     * paging.
     */
    var totalCount = 0
    private var isPackageView = false
    /**
     * Set only by scroll paging and cleared by either callback outcome, so scroll events cannot
     * start a second page load while one is running.
     */
    var loading = false
    private val TAG = "TorvoBexCourseViewAllActivity"

    lateinit var binding: TorvoBexCourseViewAllBinding

    private var storeHome: StoreHomeEntity? = null
    private var category: StoreCategoryEntity? = null

    var bookAdapter: CourseCardAdapter? = null
        private set

    var categoryChipView: CategoryChipBinding? = null
    var subCategoryChipView: SubCategoryListItemBinding? = null

    private var selectedCategory: StoreCategoryEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TorvoBexCourseViewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setItemHeights()
        setupContent()
        setupListeners()
        loadCategories()
    }

    /**
     * The cover height comes from the screen width less 40dp of padding; for example a 1080px
     * screen with 110px of padding gives 970px, which is passed to sixtySixPercent.
     */
    fun setItemHeights() = with(binding.shimmerLayout) {
        val screenWidth = AppUtils2.getScreenWidth(this@TorvoBexCourseViewAllActivity)
        val totalPadding = AppUtils2.dpToPx(this@TorvoBexCourseViewAllActivity, 40f)
        val usableWidth = screenWidth - totalPadding
        val itemHeight = AppUtils2.sixtySixPercent(usableWidth)

        card1.cover.layoutParams.height = itemHeight
        card2.cover.layoutParams.height = itemHeight
        card3.cover.layoutParams.height = itemHeight
        card4.cover.layoutParams.height = itemHeight
    }

    private fun setupContent() {

        // Either entity may be null; loadBooks uses storeHome when it is present and falls back to
        // category otherwise.
        storeHome = intent.getSerializableExtra(AnalyticsKeys.instance.storeHomeEntity) as StoreHomeEntity?
        category = intent.getSerializableExtra(AnalyticsKeys.instance.storeCategoryEntity) as StoreCategoryEntity?
        isPackageView = intent.getBooleanExtra(AnalyticsKeys.instance.packageViewAll, false)

        val title: String? = if (storeHome?.title != null) storeHome?.title else category?.title
        val screenTitle = if(isPackageView) applicationLevel.getLocalizedString(R.string.all_package_title_torvobex, "all_package_title_torvobex") else title
        binding.title.text = screenTitle

        val gridLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val sourceDetails = AnalyticsTracker.buildEventProperties("category_page", screenTitle, false, null, "vertical")
        bookAdapter = CourseCardAdapter(this, arrayListOf(), true, true,sourceDetails)

        binding.list.layoutManager = gridLayoutManager
        binding.list.adapter = bookAdapter
        // The list scrolls inside the outer scrollView, and that view's scroll changes drive the
        // paging below.
        binding.list.isNestedScrollingEnabled = false

        val loadMoreActivity = this
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            loadMoreIfAtBottom(loadMoreActivity)
        }
        // First page, with pageOffset still at 0.
        loadBooks()
    }

    // Loads the next page once the scroll view is within 100px of its bottom
    private fun loadMoreIfAtBottom(activity: TorvoBexCourseViewAllActivity) {
        // diff is the gap between the last child's bottom and the visible bottom edge; a bottom of
        // 3000 with height 1800 and scrollY 1150 gives 50, which is below 100 and triggers a load.
        val view = activity.binding.scrollView.getChildAt(activity.binding.scrollView.childCount - 1)
        val diff = view.bottom - (activity.binding.scrollView.height + activity.binding.scrollView.scrollY)

        if (diff < 100 && !activity.loading) {
            val currentSize = activity.bookAdapter?.getBooks()?.size ?: 0

            // When every item is already shown, or totalCount is 0, no further page is requested.
            if (currentSize < activity.totalCount) {
                // Set before the request, so repeated scroll events during the load are ignored.
                activity.loading = true
                activity.bookAdapter?.showLoading()
                activity.loadBooks()
            }
        }
    }

    private fun setupListeners() {
        binding.back.setOnClickListener(::onBackButtonClick)
    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    /**
     * The chip row is shown only when a category was passed in; load errors are ignored, and an
     * empty result leaves the row as it is.
     */
    fun loadCategories() {
        if (category == null) {
            binding.categoryList.visibility = View.GONE
            return
        }

        val categoryListCallback: StoreApi.CategoryDataCallback = object : StoreApi.CategoryDataCallback {
            override fun onError(error: ApiErrorInfo) {}

            override fun onSuccess(categoryDataResponse: List<StoreCategoryEntity>) {
                if (categoryDataResponse.isEmpty()) return

                val horizontalLayoutManager = LinearLayoutManager(this@TorvoBexCourseViewAllActivity, RecyclerView.HORIZONTAL, false)
                    // An "All" entry whose only field is its localized title goes first, ahead of
                    // the fetched categories.
                    val categories = arrayListOf<StoreCategoryEntity>().apply {
                    add(
                        StoreCategoryEntity().apply {
                            title = applicationLevel.getLocalizedString(R.string.all, "all")
                        }
                    )
                    addAll(categoryDataResponse)
                }

                binding.categoryList.visibility = View.VISIBLE
                val categoryAdapter = CategoryListingAdapter(this@TorvoBexCourseViewAllActivity, categories)
                binding.categoryList.layoutManager = horizontalLayoutManager
                binding.categoryList.adapter = categoryAdapter
            }
        }

        StoreApi.fetchCategories(categoryListCallback,category)
    }

    fun hideCategoryViews() {
        binding.subDivider.visibility = View.GONE
        binding.subCategoryList.visibility = View.GONE
    }

    /**
     * The query comes from selectedCategory first, then from category when there is no storeHome,
     * and otherwise from storeHome; isRefresh tells the callback to clear the list before adding
     * items.
     */
    fun loadBooks(isRefresh: Boolean = false) {

        val queryParams: MutableMap<String, String> = HashMap<String, String>()
        val queryMap = if (selectedCategory != null) {
            StoreApi.buildCategoryQuery(selectedCategory!!,pageSize, pageOffset)
        } else {
            if (storeHome == null) StoreApi.buildCategoryQuery(category, pageSize, pageOffset) else
                StoreApi.buildStoreQuery(storeHome!!, pageSize, pageOffset, isPackageView)
        }

        StoreApi.fetchSubFilters(queryMap, SubFilterCallback(isRefresh, this))
    }

    /**
     * pageOffset is reset so that the query starts from the first page of the new filter.
     */
    fun selectCategory(category: StoreCategoryEntity?, index: Int) {
        pageOffset = 0
        selectedCategory = category
        categoryIndex = index
        loadBooks(isRefresh = true)
    }

    fun selectSubCategory(category: StoreCategoryEntity?, index: Int, subCategories: List<StoreCategoryEntity>?) {
        pageOffset = 0
        selectedCategory = category
        subCategoryIndex = index
        // A new sub-category row starts on its first chip, the selected category itself.
        categoryIndex = 0
        loadBooks(isRefresh = true)

        showSubCategories(subCategories)
    }

    /**
     * The chosen position is stored in subCategoryIndex; the sub-category row is hidden and its
     * chip reference is dropped, so unselectSubCategoryChip then has no effect.
     */
    fun resetToCategory(category: StoreCategoryEntity?, position: Int) {
        pageOffset = 0
        selectedCategory = category
        subCategoryIndex = position
        loadBooks(true)
        hideCategoryViews()
        subCategoryChipView = null
        categoryIndex = 0
    }

    /**
     * The row starts with selectedCategory itself, whose title is replaced in place by the
     * localized "all", followed by the given sub-categories.
     */
    fun showSubCategories(subCategories: List<StoreCategoryEntity>?) {
        if (subCategories.isNullOrEmpty()) {
            binding.subDivider.visibility = View.GONE
            binding.subCategoryList.visibility = View.GONE
            return
        }

        val horizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val subCategorySelectable = arrayListOf<StoreCategoryEntity>().apply {
            selectedCategory?.title = applicationLevel.getLocalizedString(R.string.all, "all")
            // This return leaves showSubCategories entirely, so with no selected category the row
            // views keep their current state.
            if (selectedCategory == null) return
            add(selectedCategory!!)
            addAll(subCategories)
        }

        binding.subDivider.visibility = View.VISIBLE
        binding.subCategoryList.visibility = View.VISIBLE
        val horizontalCategoryAdapter = SubCategoryItemAdapter(this, subCategorySelectable)
        binding.subCategoryList.layoutManager = horizontalLayoutManager
        binding.subCategoryList.adapter = horizontalCategoryAdapter
    }

    /**
     * Restores the unselected colours on the remembered chip; nothing happens when none is stored.
     */
    fun unselectCategoryChip() {
        categoryChipView?.txtTitle?.setTextColor(ContextCompat.getColor(this, R.color.colorNeutral30))
        categoryChipView?.chipLayout?.setBackgroundResource(R.drawable.bg_category_chip_unselected)
    }

    fun unselectSubCategoryChip() {
        subCategoryChipView?.title?.setTextColor(ContextCompat.getColor(this, R.color.colorNeutral30))
        subCategoryChipView?.chipLayout?.setBackgroundResource(R.drawable.bg_category_chip_unselected)
    }

    /**
     * Records a back event for the package or category screen before the default back handling.
     */
    override fun onBackPressed() {
        val screenType = if (isPackageView) "package_page" else "category_page"
        AnalyticsTracker.trackPageBack(screenType)
        super.onBackPressed()
    }

    /**
     * Here loading is the refresh flag passed to loadBooks, not the activity's loading field.
     */
    internal class SubFilterCallback(loading: Boolean, activity: TorvoBexCourseViewAllActivity) :
        StoreApi.SubFilterDataCallback {
            val loading: Boolean
            val activity: TorvoBexCourseViewAllActivity

            init {
                this.loading = loading
                this.activity = activity
            }

        override fun onResponse(subFilterResponse: SubFilterResponse) {
            ProgressDialogHelper.INSTANCE.dismiss()
            // A refresh empties the list and zeroes pageOffset, so the next check does not remove
            // an item.
            if (loading) {
                activity.bookAdapter?.clearItems()
                activity.pageOffset = 0
            }
            // On a later page the last item is the loading row added by showLoading, and it is
            // removed before the new items are appended.
            if (activity.pageOffset > 0) activity.bookAdapter?.removeLastItem()
            activity.loading = false
            // The offset advances by a full pageSize, however many items came back.
            activity.pageOffset += activity.pageSize
            activity.totalCount = subFilterResponse.subHome?.total ?: 0
            // The books are parsed with the current user session; when subHome is missing, an
            // empty list is added.
            val books: ArrayList<BookEntity> = subFilterResponse.subHome?.let {
                AppUtils.parseBookEntities(UserSession.getSession(activity), it.data)
            } ?: arrayListOf()
            activity.bookAdapter?.addItems(books)

            // The shimmer placeholder is hidden once any response arrives.
            activity.binding.shimmerLayout.root.visibility = View.GONE
        }

        override fun onError(error: ApiErrorInfo) {
            // The progress dialog shown by a chip tap is closed on a failed load too.
            ProgressDialogHelper.INSTANCE.dismiss()
            // Removes the loading row only for a paged load past the first page; pageOffset is not
            // advanced, so the next scroll asks for the same page again.
            if (!loading && activity.pageOffset > 0) activity.bookAdapter?.removeLastItem()
            activity.loading = false
            activity.binding.shimmerLayout.root.visibility = View.GONE
        }
    }
}
