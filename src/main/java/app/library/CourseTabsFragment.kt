/*
 * Shows the panel under the video player: a title plus, for course items, discussion and
 * description tabs. When the view is created, the fragment inflates its binding, takes the host
 * ExoPlayerActivity and reads that activity's intent extras into its fields. Those fields decide
 * whether the pager is built and feed the arguments of each tab page.
 * updateVisibilityForOrientation is public and reads hasCourse, so it gives the right answer only
 * after the extras have been read.
 */
package app.library

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VideoBottomSectionBinding
import ui.BaseFragment
import com.gdclive.courses.R
import com.galridex.reader.activity.ExoPlayerActivity

class CourseTabsFragment : BaseFragment() {

    /**
     * Host activity, cast in onCreateView; its intent is the only source of the item data below.
     */
    lateinit var playerActivity: ExoPlayerActivity

    lateinit var binding: VideoBottomSectionBinding

    /**
     * Passed to the description page as IS_ITEM_DOWNLOADED; nothing in this class sets it.
     */
    var itemDownloaded: Boolean = false
        private set

    var itemDescription: String? = ""
        private set

    /**
     * Defaults to true, so a course intent without ALLOW_DISCUSSION still gets the discussion tab.
     */
    var allowDiscussion: Boolean = true
        private set

    private var hasCourse : Boolean = false
    var sample: Boolean = false
        private set

    var itemId: String = ""
        private set

    var courseId: String = ""
        private set

    private var itemTitle: String? = ""

    companion object Factory {
        @JvmStatic
        fun newInstance(): CourseTabsFragment =
                CourseTabsFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }

    /**
     * The presence of COURSE_ID alone decides whether the item belongs to a course. In the
     * non-course branch, description, sample, courseId and allowDiscussion keep their defaults.
     */
    private fun readIntentExtras() {
        playerActivity.intent.also {
            if(it.hasExtra("COURSE_ID")) { // Course item
                hasCourse = true
                itemDescription = it.getStringExtra("ITEM_DESCRIPTION")
                // A missing IS_SAMPLE extra reads as false.
                sample = if (it.getBooleanExtra("IS_SAMPLE", false)) true else false
                itemId = it.getStringExtra("ITEM_ID") ?: ""
                courseId = it.getStringExtra("COURSE_ID") ?: ""
                itemTitle = it.getStringExtra("ITEM_TITLE")
                if (it.hasExtra("ALLOW_DISCUSSION")) {
                    allowDiscussion = it.getBooleanExtra("ALLOW_DISCUSSION", true)
                }
            } else { // Item without a course
                hasCourse = false
                itemId = it.getStringExtra("ITEM_ID") ?: ""
                itemTitle = it.getStringExtra("ITEM_TITLE")
            }
        }

        binding.titleText.text = itemTitle

        // A course item gets tabs if it has discussion or a non-empty description. For example,
        // allowDiscussion false with a null description falls through and only recolours the
        // divider and pager.
        if (hasCourse && (allowDiscussion || !itemDescription.isNullOrEmpty())) {
            setupViewPager()
        } else {
            binding.divider.setBackgroundColor(resources.getColor(R.color.white_bg))
            binding.viewPager.setBackgroundColor(resources.getColor(R.color.white_bg))
        }
    }

    /**
     * Portrait shows tabs and pager only for course items, while the title always shows. Landscape
     * hides all three views.
     */
    fun updateVisibilityForOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (hasCourse) {
                binding.tabLayout.visibility = View.VISIBLE
                binding.viewPager.visibility = View.VISIBLE
            } else {
                binding.viewPager.visibility = View.GONE
                binding.tabLayout.visibility = View.GONE
            }
            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.viewPager.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
            binding.titleText.visibility = View.GONE
        }
    }

    fun setupViewPager() {
        val adapter = CoursePagerAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Without discussion, the pager has a single page, and both getItem and getPageTitle send
     * every position to the description slot.
     */
    inner class CoursePagerAdapter(fm : androidx.fragment.app.FragmentManager): androidx.fragment.app.FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return if (allowDiscussion) 2 else 1
        }

        /**
         * Built once, when the adapter is constructed; index 0 is discussion and index 1 is
         * description, matching the positions in getItem.
         */
        private val titles = arrayOf(
                getApplicationLevel().getLocalizedString(R.string.coursediscussion, "coursediscussion"),
                getApplicationLevel().getLocalizedString(R.string.coursedescription, "coursedescription"))

        override fun getItem(position: Int): androidx.fragment.app.Fragment {

            var frag : androidx.fragment.app.Fragment? = null

            // Without discussion only the description page exists
            val myPos = if (allowDiscussion) position else 1

            when(myPos) {
                0 -> {
                    frag = DiscussionFragment()
                    frag.arguments = Bundle().apply {
                        putString("FEED_TYPE", "All")
                        putBoolean("FROM_COURSE_TAB", true)
                        putBoolean("IS_SAMPLE", sample)
                        putString("CIRCLE_ID", "")
                        putString("ITEM_ID", itemId)
                        putString("COURSE_ID", courseId)
                        putString("DISCUSSION_TYPE", "")
                        putBoolean("IS_DOWNLOADED", false)
                        putBoolean("IS_VIDEO", true)
                    }
                }
                1 -> {
                    frag = ItemDescriptionFragment()
                    frag.arguments = Bundle().apply {
                        putSerializable("ITEM_DESCRIPTION", itemDescription)
                        putString("ITEM_ID", itemId)
                        putString("COURSE_ID", courseId)
                        putBoolean("IS_SAMPLE", sample)
                        putBoolean("IS_ITEM_DOWNLOADED", itemDownloaded)
                    }
                }
            }

            // myPos is always 0 or 1 while the pager respects getCount, so frag is set before this
            // non-null assertion.
            return frag!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (allowDiscussion) {
                titles[position]
            } else {
                titles[1]
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The binding must exist before readIntentExtras, which writes the title and may attach
        // the adapter.
        binding = VideoBottomSectionBinding.inflate(inflater, container, false)

        // Throws ClassCastException if the fragment is hosted by any other activity.
        playerActivity = activity as ExoPlayerActivity

        readIntentExtras()

        return binding.container
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
