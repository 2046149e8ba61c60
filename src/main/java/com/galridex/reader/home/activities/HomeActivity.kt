/*
 * Hosts the main screen: a bottom navigation bar whose home, library, community and account items
 * swap tab fragments in frame_container, plus a side drawer in frame_drawer. Each tab switch hides
 * every non-drawer fragment, then shows the cached tab fragment or adds a new one, and records the
 * tab key in fragmentsBackstackList, which onBackPressed walks instead of the FragmentManager back
 * stack. onCreate wires the views, then switchScreen routes after a one-second delay to the tab
 * named in the launching intent, and onResume retries it when fragment state was already saved. It
 * also drives Play in-app updates, the terms prompt, sign-up analytics, pending membership
 * checkout and the cart footer.
 */
package com.galridex.reader.home.activities

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.community.activities.AudioRoomsActivity
import com.community.activities.MessageActivity
import com.gdclive.courses.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CommunityActivity
import com.galridex.reader.activity.LoginLogoutWebViewActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.fragments.ReferNEarnActivity
import com.galridex.reader.onboarding.activities.CustomFieldsActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import app.library.TermsUpdatedDialog
import app.library.ProfileEditFragment as ProfileFragment
import app.home.HomeTab
import ui.BaseFragment
import app.drawer.DrawerFragment
import app.drawer.MembershipGate
import app.drawer.StoreFragment
import app.library.CartDialogFragment
import app.drawer.StoreFragment2 as HomeFragment
import app.library.LibraryFragment
import app.library.DiscussionsFragment as CommunityFragment
import app.drawer.MarketingConsentDialog
import app.binding.HomeActivityBinding
import wh.ApiErrorInfo
import app.common.AnalyticsKeys
import app.common.AnalyticsTracker
import utils.AppUtils
import app.common.AppUtils2
import app.common.MembershipCheckout
import app.common.PendingMembership
import app.common.StoreCartHelper
import app.common.UserSession
import app.common.HowlerMessageHandler
import app.common.StoreApi
import com.community.utils.Analytics as ClubAnalytics
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt

class HomeActivity : BaseActivity() {

    private  var drawerFragment:DrawerFragment?=null
    /**
     * Becomes true when the launching intent carries IS_SIGN_UP and is never cleared in this
     * class; other code reads it through isSignUpFlag.
     */
    private var signUpFlag: Boolean = false
    /**
     * Holds either a StoreFragment2 (imported as HomeFragment) or a StoreFragment, chosen once on
     * first creation; typed as BaseFragment so both fit, and checked with is StoreFragment before
     * refreshLayout is called.
     */
    private  var homeFragment: BaseFragment? =null
    /**
     * Tab fragments are kept so a later switch can show the same instance again; each is recreated
     * only when null or no longer added.
     */
    private var libraryFragment: LibraryFragment?=null
    private var communityFragment: CommunityFragment?=null
    private var profileFragment: ProfileFragment?=null
    /**
     * Set only when onAppUpdateInfoResult goes on past its early return, so onActivityResult may
     * find it null.
     */
    private var appUpdateInfo: AppUpdateInfo?=null



    /**
     * True for 2000 ms after the first back press on the home tab with an empty history; a second
     * press inside that window finishes the activity.
     */
    private var backPressedOnce = false

    // Set when switchScreen found the state saved; onResume routes again.
    private var switchPending = false

    /**
     * Initialised first in onCreate; every bottomNavigation access depends on that.
     */
    lateinit var binding: HomeActivityBinding

    private val TAG = "HomeActivity"

    /**
     * These keys are stored in fragmentsBackstackList, used as FragmentManager back-stack names
     * and sent to trackBottomNavClick.
     */
    private val HOME_TAB = "home"
    private val LIBRARY_TAB = "library"

    private val COMMUNITY_TAB = "community"

    private val ACCOUNT_TAB = "account"


    /**
     * Tab visit history, most recent last, kept free of duplicates by addToBackstack; with only
     * four tab keys it never holds more than four entries.
     */
    private val fragmentsBackstackList=ArrayList<String>()

    /**
     * Tab that was current before the last nav selection; restorePreviousTab goes back to it after
     * community opened as its own activity.
     */
    private var previousTab: String = HOME_TAB

    private var currentTab = HOME_TAB

    /**
     * Numeric position of the current tab as sent to analytics: home 1, library 2, community 3,
     * account 4.
     */
    private var previousTabId = 1

    /**
     * Receives updatePriority() from Play and is passed to isForceUpdate to decide whether an
     * update counts as mandatory.
     */
    private var updateType: Int = 1

    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult.
     */
    private val APP_UPDATE_REQUEST_CODE = 119

    /**
     * Called before every tab fragment is shown or added.
     */
    fun clearFragmentsExceptDrawer() {
        // a tab added just before (home, selected first by switchScreen) is hidden too
        supportFragmentManager.executePendingTransactions()
        // All hides go in one transaction committed before the caller's show or add transaction;
        // committed transactions run in order, so re-showing the tab that is already visible first
        // hides it and then shows it again, leaving it visible.
        val transaction = supportFragmentManager.beginTransaction()
        val fragments = supportFragmentManager.fragments
        for(fragment in fragments){
            // The drawer lives in its own container and must stay visible while tabs change.
            if(fragment !is DrawerFragment ){
                transaction.hide(fragment)
            }
        }
        transaction.commit()

    }

    /**
     * Moves a tab key to the end of the history. Example: [home, library, account] plus library
     * skips the early return, removes library and appends it, giving [home, account, library].
     */
    private fun addToBackstack(tab:String){
        val size = fragmentsBackstackList.size
        // Reselecting the current tab, including the reselection done by onBackPressed, leaves the
        // history unchanged.
        if(size>0 && fragmentsBackstackList[size-1] == tab){
            return
        }else if(size==4){
            fragmentsBackstackList.removeAt(0)
        }
        fragmentsBackstackList.remove(tab)
        fragmentsBackstackList.add(tab)
    }

    /**
     * Shows TermsUpdatedDialog when the organisation's terms version is newer than the one stored
     * for the user; logged-out users are never prompted.
     */
    private fun showTermsOfUseDialog() {
        if (!sessionUtility.isLoggedIn()) {
            return
        }

        // Users with role course-admin are compared on a separate version key from everyone else.
        val key = if (sessionUtility.getUserString("role") != "course-admin") {
            "termsOfUseVersion"
        } else {
            "graphyTermsOfUseVersion"
        }

        // Both sides default to 0 when unset; organisation 3 and user 2 shows the dialog, while
        // equal values do not.
        val updatedTOUVersion = sessionUtility.getOrganizationInt(key, 0)
        val currentTOUVersion = sessionUtility.getUserInt(key, 0)

        if (updatedTOUVersion == 0 && currentTOUVersion == 0) {
            return
        }

        if (updatedTOUVersion > currentTOUVersion) {
            TermsUpdatedDialog().show(supportFragmentManager, "")
        }
    }



    /**
     * Runs 1500 ms after onCreate through showLoginMessageIfNeeded; the organisation's
     * msgAfterLogin value is handed over as the URL extra of the login web view.
     */
    private fun showLoginMessage(activity: HomeActivity) {


        val msg = activity.sessionUtility.getOrganizationValueByString("msgAfterLogin")

        activity.openLoginWebView(msg)

    }

    /**
     * Records the sign-up flag, and reports a social sign-up made after payment only once, guarded
     * by isSignUpTracked.
     */
    private fun handleSignUpPostPayment(){
        if(intent.getBooleanExtra("IS_SIGN_UP", false)){
            signUpFlag=true
        }
        if (intent.getBooleanExtra("IS_SIGN_UP", false) &&
            intent.getBooleanExtra("IS_SOCIAL_LOGIN", false) &&
            intent.getBooleanExtra("IS_POST_PAYMENT", false) &&
            !sessionUtility.isSignUpTracked()) {

            AppUtils.logSignUpEvent(this)
            val group = intent.getStringExtra("group")
            // The method comes from the group extra's prefix: a value starting with google maps to
            // the Google method, one starting with fb to Facebook, and anything else or a missing
            // group gives null.
            val signUpMethod = when {
                (group?.startsWith("google") == true) -> AnalyticsTracker.getGoogleSignUpMethod()
                (group?.startsWith("fb") == true) -> AnalyticsTracker.getFacebookSignUpMethod()
                else -> null
            }

            // When the organisation requires marketing consent, the dialog receives the method and
            // referral code instead of trackSignUp being called here.
            if(sessionUtility.getOrganizationBoolean("marketingConsentRequired")) {
                val mktgConsent = MarketingConsentDialog(
                    signUpMethod,
                    intent.getStringExtra("REFERRAL_CODE"),
                )

                mktgConsent.show(supportFragmentManager, mktgConsent.tag)
            }
            else {
                AnalyticsTracker.trackSignUp(signUpMethod, intent.getStringExtra("REFERRAL_CODE"), false)
            }
        }
    }

    /**
     * Opens at most one follow-up screen, checked in this order: incomplete profile, then
     * unverified phone, then unverified email, each verification only when the organisation
     * demands it. Runs each time the library tab is shown to a logged-in user.
     */
    private fun checkVerificationRedirect() {
        if (!AppUtils.isProfileComplete(this)) {
            startActivity(
                Intent(this, CustomFieldsActivity::class.java)
                    .putExtra("IS_PART_OF_COURSES", true),
            )
        } else if (sessionUtility.getOrganizationBoolean("userMobileVerify") &&
            !sessionUtility.getUserBoolean("phoneVerified")
        ) {
            startActivity(
                Intent(this, EmailPhoneLoginActivity::class.java).putExtra(
                    "IS_VERIFY_PHONE",
                    true,
                ),
            )
        } else if (sessionUtility.getOrganizationBoolean("userEmailVerify") &&
            !sessionUtility.getUserBoolean("emailVerified")
        ) {
            startActivity(
                Intent(this, EmailPhoneLoginActivity::class.java).putExtra(
                    "IS_VERIFY_EMAIL",
                    true,
                ),
            )
        }
    }

    /**
     * Handles the update info fetched by checkAppUpdate and starts an immediate update when one is
     * available.
     */
    private fun onAppUpdateInfoResult(
        activity: HomeActivity,
        appUpdateManager: AppUpdateManager,
        info: AppUpdateInfo
    ) {
        // Priority is stored before the early return so onActivityResult can judge a forced update
        // with it later.
        activity.updateType = info.updatePriority()
        // Continues only for a priority counted as forced or when the periodic prompt is due.
        if (!activity.sessionUtility.isForceUpdate(activity.updateType) && !activity.sessionUtility.isUpdatePromptDue()) return

        activity.appUpdateInfo = info

        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            appUpdateManager.startUpdateFlowForResult(
                info,
                AppUpdateType.IMMEDIATE,
                activity,
                activity.APP_UPDATE_REQUEST_CODE,
            )
            // The prompt time is saved only when the flow actually starts, in milliseconds since
            // the epoch.
            activity.sessionUtility.setLastUpdatePromptTime(Date().time)
        }
    }

    /**
     * Finishes a membership purchase left pending in PendingMembership; the pending id is cleared
     * on every path, whether the user already has a membership, the fetch fails or checkout opens.
     */
    private fun checkMembership() {
        PendingMembership.getMembershipId()?.let {
            if (sessionUtility.hasActiveMembership()) {
                PendingMembership.setMembershipId(null)
                return
            }
            StoreApi.fetchMembership(object : StoreApi.MembershipDataCallback {
                override fun onError(error: ApiErrorInfo?) {
                    PendingMembership.setMembershipId(null)
                }

                override fun onResponse(membershipModel: MembershipModel) {
                    // The id is read again here before being cleared on the next line; clearing
                    // first would pass null to the checkout.
                    MembershipCheckout.open(
                        this@HomeActivity,
                        PendingMembership.getMembershipId(),
                        membershipModel,
                    )
                    PendingMembership.setMembershipId(null)
                }
            })
        }
    }

    /**
     * Opens community for a logged-in user as a separate activity when access is allowed, else as
     * the in-app community fragment. Audio rooms take precedence over the club chat, which takes
     * precedence over CommunityActivity.
     */
    private fun openCommunity() {
        val isNotLoggedIn = AppUtils2.promptLoginIfNeeded(
            this,
            HomeTab.COMMUNITY.name,
            getString(R.string.login_discussion_alert),
            "community",
        )
        // promptLoginIfNeeded returns true when it has shown a login prompt instead, and then
        // nothing is opened here.
        if (!isNotLoggedIn) {
            if (canAccessCommunity()) {
                val intent = if (ApiClient.isAudioRoomsEnabled()) {
                    Intent(this, AudioRoomsActivity::class.java)
                } else {
                    if (sessionUtility.isClubEnabled()) {
                        // Club chat starts its own activity with a bottom-in animation and returns
                        // early, so the shared startActivity below is skipped.
                        startActivity(Intent(this, MessageActivity::class.java))
                        overridePendingTransition(R.anim.bottom_in_quick, R.anim.nothing)
                        ClubAnalytics.logEvent("bottom_bar", "Open club")
                        return
                    } else {
                        Intent(this, CommunityActivity::class.java)
                    }
                }
                startActivity(intent)
            } else {
                // Without access, for example community enabled but the user neither member nor
                // admin and club off, the fragment tab is shown instead.
                addToBackstack(COMMUNITY_TAB)
                clearFragmentsExceptDrawer()
                val transaction = if ((communityFragment != null) && communityFragment!!.isAdded) {
                    supportFragmentManager?.beginTransaction()?.show(communityFragment!!)
                } else {
                    Log.d(TAG, "loadCommunityFragment: ")
                    communityFragment = CommunityFragment.newInstance()
                    supportFragmentManager?.beginTransaction()
                        ?.addToBackStack(COMMUNITY_TAB)
                        ?.add(R.id.frame_container, communityFragment!!)
                }
                transaction?.commit()
            }
        } else {
            val activity = this
            // After a login prompt, currentTab is set to community again after 100 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    selectCommunityTabDelayed(activity)
                },
                100,
            )
        }
    }

    private fun selectCommunityTabDelayed(activity: HomeActivity) {
        activity.currentTab = activity.COMMUNITY_TAB
    }

    /**
     * True when club is enabled, or when community is enabled and the user is a member or an
     * admin.
     */
    private fun canAccessCommunity(): Boolean = (
        sessionUtility.isClubEnabled()
            ||
            (
                sessionUtility.isCommunityEnabled()
                    &&
                    (
                        sessionUtility.isCommunityMember()
                            ||
                            sessionUtility.isCommunityAdmin()
                    )
                )
        )

    private fun setupDrawer() {
        drawerFragment = DrawerFragment.create()

        // replace keeps only one drawer fragment in frame_drawer even if this is called again.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_drawer, DrawerFragment.create())
            .commit()
    }

    /**
     * Shows the home tab, refreshing the layout of an existing StoreFragment, or creates the home
     * fragment picked by isNewHomeEnabled.
     */
    private fun showHomeFragment() {
        clearFragmentsExceptDrawer()
        addToBackstack(HOME_TAB)
        if (homeFragment != null && homeFragment!!.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .show(homeFragment!!)
                .commit()
            // Only StoreFragment exposes refreshLayout; a StoreFragment2 home is shown as it is.
            if (homeFragment is StoreFragment) {
                (homeFragment as StoreFragment).refreshLayout()
            }
        } else {
            Log.d(TAG, "loadHomeFragment: ")
            // The new-home setting is read only on first creation; an existing instance is kept
            // even if the setting changes.
            homeFragment =
                if (sessionUtility.isNewHomeEnabled()) HomeFragment.newInstance() else StoreFragment.create()
            // onBackPressed never calls super, so these FragmentManager back-stack entries are not
            // popped by the back key; fragmentsBackstackList drives back navigation.
            supportFragmentManager
                .beginTransaction()
                .addToBackStack(HOME_TAB)
                .add(R.id.frame_container, homeFragment!!)
                .commit()
        }
    }

    /**
     * Shows the library tab to logged-in users and then runs checkVerificationRedirect, which may
     * open a verification screen on top.
     */
    private fun showLibraryFragment() {
        val isNotLoggedIn = AppUtils2.promptLoginIfNeeded(
            this,
            HomeTab.LIBRARY.name,
            getString(R.string.login_my_library_alert),
        )
        if (!isNotLoggedIn) {
            addToBackstack(LIBRARY_TAB)
            clearFragmentsExceptDrawer()
            val transaction =
                if (libraryFragment != null && libraryFragment!!.isAdded) {
                    supportFragmentManager.beginTransaction().show(libraryFragment!!)
                } else {
                    Log.d(TAG, "loadLibraryFragment: ")
                    libraryFragment = LibraryFragment.getInstance()
                    supportFragmentManager
                        .beginTransaction()
                        .addToBackStack(LIBRARY_TAB)
                        .add(R.id.frame_container, libraryFragment!!)
                }
            transaction.commit()
            checkVerificationRedirect()
        } else {
            val activity = this
            // When the login prompt is shown instead, currentTab is set to library after 100 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    selectLibraryTabDelayed(activity)
                },
                100,
            )
        }
    }

    private fun selectLibraryTabDelayed(activity: HomeActivity) {
        activity.currentTab = activity.LIBRARY_TAB
    }

    /**
     * Unlike library and community, the account tab is shown without a login check.
     */
    private fun showProfileFragment() {
        addToBackstack(ACCOUNT_TAB)
        clearFragmentsExceptDrawer()
        if (profileFragment != null && profileFragment!!.isAdded) {
            supportFragmentManager.beginTransaction().show(profileFragment!!).commit()
        } else {
            Log.d(TAG, "loadProfileFragment: ")
            profileFragment = ProfileFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .addToBackStack(ACCOUNT_TAB)
                .add(R.id.frame_container, profileFragment!!)
                .commit()
        }
    }

    /**
     * Posted 2000 ms after the first back press to close the exit window.
     */
    private fun resetBackPressedFlag(activity: HomeActivity) {
        activity.backPressedOnce = false
    }

    // Community may open as a separate screen; on return, select the tab that was active before it.
    private fun restorePreviousTab() {
        // Runs on each onResume. Only when currentTab is still community and the user can access
        // it, meaning community opened as an activity, is the previous tab reselected; that
        // selection goes through the nav listener, so its show logic and analytics run again.
        if (currentTab == COMMUNITY_TAB && canAccessCommunity()) {
            currentTab = previousTab
            selectBottomNavItem()
        }
    }

    /**
     * Runs on every onResume and only resumes an immediate update that was already started and is
     * still in progress, for example after the user left the update screen.
     */
    private fun checkForAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            onFlexibleUpdateResult(
                appUpdateManager,
                this,
                appUpdateInfo,
            )
        }
    }

    private fun onFlexibleUpdateResult(
        appUpdateManager: AppUpdateManager,
        activity: HomeActivity,
        info: AppUpdateInfo
    ) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            appUpdateManager.startUpdateFlowForResult(
                info,
                AppUpdateType.IMMEDIATE,
                activity,
                activity.APP_UPDATE_REQUEST_CODE,
            )
        }
    }

    /**
     * Applies localized titles, falling back to the given key names; any failure, such as the cast
     * of a null lookup, is swallowed so the menu keeps its default titles.
     */
    private fun setBottomNavTitles() {
        try {
            val nav = findCachedViewById(R.id.bottom_navigation) as BottomNavigationView
            nav.menu.findItem(R.id.home)?.title =
                applicationLevel.getLocalizedString(R.string.home, "home")
            nav.menu.findItem(R.id.library)?.title =
                applicationLevel.getLocalizedString(R.string.library, "library")
            nav.menu.findItem(R.id.community)?.title =
                applicationLevel.getLocalizedString(R.string.community, "community")
            nav.menu.findItem(R.id.account)?.title =
                applicationLevel.getLocalizedString(R.string.account, "account")
        } catch (_: Exception) {
        }
    }

    /**
     * Setting selectedItemId goes through the listener installed in setupListeners, so the chosen
     * tab's fragment and analytics logic run.
     */
    private fun selectBottomNavItem() {
        when (currentTab) {
            HOME_TAB -> binding.bottomNavigation.selectedItemId = R.id.home
            LIBRARY_TAB -> binding.bottomNavigation.selectedItemId = R.id.library
            COMMUNITY_TAB -> binding.bottomNavigation.selectedItemId = R.id.community
            ACCOUNT_TAB -> binding.bottomNavigation.selectedItemId = R.id.account
        }
    }

    private fun setupListeners() {
        val activity = this

        // Returning true marks the item as selected; each branch reports analytics with the old
        // currentTab and previousTabId before updating them.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home -> {
                    AnalyticsTracker.trackBottomNavClick(
                        HOME_TAB,
                        currentTab,
                        1,
                        previousTabId,
                    )
                    previousTab = currentTab
                    currentTab = HOME_TAB
                    previousTabId = 1
                    showHomeFragment()
                    true
                }

                R.id.library -> {
                    AnalyticsTracker.trackBottomNavClick(
                        LIBRARY_TAB,
                        currentTab,
                        2,
                        previousTabId,
                    )
                    previousTab = currentTab
                    currentTab = LIBRARY_TAB
                    previousTabId = 2
                    showLibraryFragment()
                    true
                }

                R.id.community -> {
                    // Community returns true at once and does its work 250 ms later in
                    // selectCommunityTabAfterDelay.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            selectCommunityTabAfterDelay(activity)
                        },
                        250,
                    )
                    true
                }

                R.id.account -> {
                    AnalyticsTracker.trackBottomNavClick(
                        ACCOUNT_TAB,
                        currentTab,
                        4,
                        previousTabId,
                    )
                    previousTab = currentTab
                    currentTab = ACCOUNT_TAB
                    previousTabId = 4
                    showProfileFragment()
                    true
                }

                else -> {
                    false
                }
            }
        }

        (findCachedViewById(R.id.rl_cart_footer) as RelativeLayout).setOnClickListener { view ->
            onCartFooterClick(view)
        }
        (findCachedViewById(R.id.btn_checkout) as MaterialButton).setOnClickListener { view ->
            onCheckoutClick(activity, view)
        }
        // With discussion, community and club all off, the community item is removed from the bar.
        if (!sessionUtility.getOrganizationBoolean("discussion") && !sessionUtility.isCommunityEnabled() &&
            !sessionUtility.isClubEnabled()
        ) {
            binding.bottomNavigation.menu.removeItem(R.id.community)
        }
    }

    /**
     * Deferred community handler: reports the click together with whether community is enabled,
     * moves currentTab to community and opens it.
     */
    private fun selectCommunityTabAfterDelay(activity: HomeActivity) {
        AnalyticsTracker.trackBottomNavClick(
            activity.COMMUNITY_TAB,
            activity.currentTab,
            3,
            activity.previousTabId,
            activity.sessionUtility.isCommunityEnabled(),
        )
        activity.previousTab = activity.currentTab
        activity.currentTab = activity.COMMUNITY_TAB
        activity.previousTabId = 3
        activity.openCommunity()
    }

    private fun onCartFooterClick(view: View) {
    }

    /**
     * The checkout button opens the order dialog from StoreCartHelper.
     */
    private fun onCheckoutClick(activity: HomeActivity, view: View) {
        StoreCartHelper.showOrderDialog(activity)
    }

    /**
     * Skips the launch if the activity is finishing, since it is reached from a delayed handler.
     */
    private fun openLoginWebView(msg: String) {
        if (!isFinishing) {
            val intent = Intent(this, LoginLogoutWebViewActivity::class.java)
            intent.putExtra("URL", msg)
            intent.putExtra("is_login", true)
            startActivity(intent)
        }
    }

    /**
     * Uses a Custom Tab when AppUtils provides one, otherwise an ACTION_VIEW intent; any
     * exception, such as no app handling the URL, is only printed.
     */
    private fun openExternalUrl(url: String) {
        try {
            val customTabsIntent = AppUtils.getCustomTabsIntent(this)
            if (customTabsIntent != null) {
                customTabsIntent.launchUrl(this, Uri.parse(url))
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes to the screen named by the GO_TO_TAB extra, one second after onCreate or onNewIntent.
     * The coroutine scope is not tied to the activity lifecycle, hence the finishing and destroyed
     * check after the delay.
     */
    fun switchScreen() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            if (isFinishing || isDestroyed) {
                return@launch
            }
            // Changing tabs after state is saved would commit fragment transactions too late; the
            // flag makes onResume call switchScreen again.
            if (supportFragmentManager.isStateSaved) {
                switchPending = true
                return@launch
            }
            // Without the extra the target is STORE; when the store is disabled every target
            // becomes LIBRARY.
            val to = intent.getStringExtra("GO_TO_TAB")
                ?: HomeTab.STORE.name
            val tab:String = if (!AppUtils.isStoreEnabled(this@HomeActivity)) {
                HomeTab.LIBRARY.name
            } else {
                to
            }
            // Home is always selected first, so it is in the history: GO_TO_TAB LIBRARY gives a
            // history of [home, library] and back returns to home. STORE and unmatched tabs end
            // here.
            binding.bottomNavigation.selectedItemId = R.id.home
            // valueOf throws IllegalArgumentException for a name not in HomeTab.
            when (HomeTab.valueOf(tab)) {
                HomeTab.ABOUT -> openAbout()
                HomeTab.LIBRARY -> binding.bottomNavigation.selectedItemId = R.id.library
                HomeTab.COMMUNITY -> {
                    if (sessionUtility.isClubEnabled()) {
                        startActivity(Intent(this@HomeActivity, MessageActivity::class.java))
                    } else {
                        binding.bottomNavigation.selectedItemId = R.id.community
                    }
                }

                HomeTab.COMMUNITY_CHAT -> {
                    val bundle = intent.extras
                    if (bundle != null) {
                        // Returns without starting anything when the chat in the extras is already
                        // open.
                        if (HowlerMessageHandler.isChatAlreadyOpen(bundle)) {
                            return@launch
                        }
                        startActivity(HowlerMessageHandler.buildChatIntent(this@HomeActivity, bundle))
                    }
                }
                HomeTab.BLOGS -> openBlogs()
                HomeTab.HELP -> openHelp()
                HomeTab.FACEBOOK -> openFacebook()
                HomeTab.INSTAGRAM -> openInstagram()
                HomeTab.TWITTER -> openTwitter()
                HomeTab.ORDER_DETAILS -> {
                    // Extras are present in this branch because the tab name was read from them;
                    // all of them are copied to the order screen.
                    startActivity(
                        Intent(this@HomeActivity, OrderDetailsActivity::class.java)
                            .putExtra("is_login", true)
                            .putExtras(intent.extras!!),
                    )
                }

                HomeTab.AFFILIATE -> {
                    startActivity(
                        Intent(this@HomeActivity, AffiliateActivity::class.java),
                    )
                }

                HomeTab.REFERRERS -> {
                    startActivity(
                        Intent(this@HomeActivity, ReferNEarnActivity::class.java),
                    )
                }
                HomeTab.LOGOUT -> AppUtils.logout(this@HomeActivity)
                else -> {
                }
            }
        }
    }

    fun openAbout() {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    fun openBlogs() {
        startActivity(Intent(this, BlogActivity::class.java))
    }

    fun openHelp() {
        startActivity(Intent(this, ContactUsActivity::class.java))
    }

    fun openFacebook() {
        openExternalUrl(sessionUtility.getOrganizationNestedString("footerOptions", "fbPage"))
    }

    fun openInstagram() {
        openExternalUrl(sessionUtility.getOrganizationNestedString("footerOptions", "instaPage"))
    }

    fun openLinkedin() {
        openExternalUrl(sessionUtility.getOrganizationNestedString("footerOptions", "linkedinPage"))
    }

    fun openTwitter() {
        openExternalUrl(sessionUtility.getOrganizationNestedString("footerOptions", "twitterPage"))
    }

    fun openYoutube() {
        openExternalUrl(sessionUtility.getOrganizationNestedString("footerOptions", "yPage"))
    }

    /**
     * Shows the cart footer when the cart has items and pads the fragment container by 70 dp so
     * content is not hidden behind it; otherwise removes the padding and hides the footer. Called
     * on each onResume.
     */
    fun updateCartFooter() {
        val orderList = CartDialogFragment.getInstance().getCartItems()
        if (!orderList.isNullOrEmpty()) {
            (findCachedViewById(R.id.rl_cart_footer) as RelativeLayout).visibility = View.VISIBLE
            (findCachedViewById(R.id.iv_cover_2) as AppCompatImageView).visibility = View.GONE
            (findCachedViewById(R.id.frame_container) as FrameLayout).setPadding(
                0,
                0,
                0,
                AppUtils.dpToPx(this, 70),
            )
            // The first item supplies the cover and title; the second cover stays hidden unless
            // there are two or more items.
            Glide.with(this@HomeActivity)
                .load(orderList[0].thumbnailUrl)
                .placeholder(R.drawable.bg_course_cover)
                .error(R.drawable.bg_course_cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findCachedViewById(R.id.iv_cover_1) as AppCompatImageView)
            (findCachedViewById(R.id.txt_cart_title) as AppCompatTextView).text =
                orderList[0].itemName
            // With two or more items the title becomes a count instead, for example three items
            // give 3 Items.
            if (orderList.size >= 2) {
                (findCachedViewById(R.id.iv_cover_2) as AppCompatImageView).visibility =
                    View.VISIBLE
                Glide.with(this@HomeActivity)
                    .load(orderList[1].thumbnailUrl)
                    .placeholder(R.drawable.bg_course_cover)
                    .error(R.drawable.bg_course_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findCachedViewById(R.id.iv_cover_2) as AppCompatImageView)
                (findCachedViewById(R.id.txt_cart_title) as AppCompatTextView).text =
                    "${orderList.size} Items"
            }

            // Sum of subTotal values as floats, rounded for display: 199.5 and 300 give 499.5,
            // shown as 500 after the currency symbol.
            var totalPrice = 0f
            for (order in orderList) {
                totalPrice += order.subTotal.toFloat()
            }

            var currencyCode = UserSession.getInstance(this@HomeActivity).getCurrencySymbol()
            // Falls back to the app's currency symbol resource when the session has none.
            if (currencyCode.isEmpty()) {
                currencyCode = resources.getString(R.string.currency_symbol)
            }

            (findCachedViewById(R.id.txt_cart_price) as AppCompatTextView).text =
                "$currencyCode${totalPrice.roundToInt()}"
        } else {
            (findCachedViewById(R.id.frame_container) as FrameLayout).setPadding(
                0,
                0,
                0,
                0,
            )
            (findCachedViewById(R.id.rl_cart_footer) as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Shows the organisation's after-login message 1500 ms later, only for a logged-in user
     * arriving from login or register with showMsgAfterLogin on.
     */
    fun showLoginMessageIfNeeded() {
        if (sessionUtility.isLoggedIn()) {
            if (intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false)) {
                if (sessionUtility.getOrganizationBoolean(
                        "showMsgAfterLogin",
                    )
                ) {
                    Handler(Looper.getMainLooper())
                        .postDelayed({ this@HomeActivity.showLoginMessage(this@HomeActivity) }, 1500)
                }
            }
        }
    }

    /**
     * Runs on every onResume; the extra is removed before showing MembershipGate so later resumes
     * with the same intent do not show it again.
     */
    fun showNotificationDialog() {
        if (!intent.getBooleanExtra(AnalyticsKeys.INSTANCE.membershipNotification, false)) {
            return
        }
        intent.removeExtra(AnalyticsKeys.INSTANCE.membershipNotification)
        val fragment = MembershipGate.newInstance("notification")
        fragment.show(supportFragmentManager, fragment.tag)
    }

    /**
     * Called from onCreate and again from onActivityResult after a forced update was cancelled or
     * failed, which prompts once more while the priority still counts as forced.
     */
    fun checkAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            onAppUpdateInfoResult(this, appUpdateManager, appUpdateInfo)
        }
    }

    /**
     * Lookups by view id are cached for the activity's life; a null result is not stored, so a
     * later call searches again.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun findCachedViewById(resId: Int): View? {
        val view = viewCache[resId]
        return if (view != null) {
            view
        } else {
            val inflatedView = findViewById<View>(resId)
            if (inflatedView != null) {
                viewCache[resId] = inflatedView
            }
            inflatedView
        }
    }

    fun isSignUpFlag(): Boolean{
        return signUpFlag
    }


    /**
     * Public hooks for other screens; the selection goes through the nav listener exactly like a
     * tap.
     */
    fun selectCommunityTab(){
        binding.bottomNavigation.selectedItemId = R.id.community
    }

    fun selectHomeTab(){
        binding.bottomNavigation.selectedItemId = R.id.home
    }

    /**
     * Builds a WhatsApp send link from the organisation's phone number and default message and
     * opens it in a new task.
     */
    fun openWhatsApp() {
        val uri =
            Uri.parse(
                "https://api.whatsapp.com/send?phone=${sessionUtility.getOrganizationValueByString("whatsappMobileNumber")}&text=${sessionUtility.getOrganizationValueByString(
                    "whatsappDefaultMessage",
                )}",
            )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Only the update request code is handled here; super is called for every request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            val activity = this
            val isHardUpdate = sessionUtility.isForceUpdate(activity.updateType)
            // Staleness days of the stored update info, null when appUpdateInfo was never set or
            // Play reports none.
            val priority = appUpdateInfo?.clientVersionStalenessDays()
            when (resultCode) {
                RESULT_OK -> {
                    AnalyticsTracker.trackUpdateStarted(isHardUpdate, priority)
                    Toast.makeText(
                        activity,
                        "App update starts...",
                        Toast.LENGTH_LONG,
                    ).show()
                }
                // Cancelling a forced update shows a warning and starts the check again, which
                // prompts again while the update is still available.
                RESULT_CANCELED -> {
                    AnalyticsTracker.trackUpdateCancelled(isHardUpdate,priority)
                    if (sessionUtility.isForceUpdate(activity.updateType)) {
                        Toast.makeText(
                            activity,
                            "Please update the app first before proceeding further",
                            Toast.LENGTH_LONG,
                        ).show()
                        activity.checkAppUpdate()
                    }
                }
                // A failed update shows a toast for every priority but re-checks only when the
                // update is forced.
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    Toast.makeText(activity, "App update failed.", Toast.LENGTH_LONG).show()
                    if (sessionUtility.isForceUpdate(activity.updateType)) {
                        activity.checkAppUpdate()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Closes an open drawer first. Otherwise drops the current tab from the history and reselects
     * the new last one: [home, library, account] becomes [home, library] and library is selected,
     * whose addToBackstack call returns early since library is already last.
     */
    override fun onBackPressed() {
        val drawerLayout = findCachedViewById(R.id.drawer_layout) as DrawerLayout
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            if(fragmentsBackstackList.size>0){
                fragmentsBackstackList.removeAt(fragmentsBackstackList.size - 1)
            }
            if(fragmentsBackstackList.size>0){
                val toShow = fragmentsBackstackList.last()
                Log.d(TAG, "onBackPressed: $fragmentsBackstackList")
                when (toShow) {
                    HOME_TAB -> {
                        binding.bottomNavigation.selectedItemId = R.id.home
                    }
                    LIBRARY_TAB -> {
                        binding.bottomNavigation.selectedItemId = R.id.library
                    }
                    COMMUNITY_TAB -> {
                        binding.bottomNavigation.selectedItemId = R.id.community
                    }
                    ACCOUNT_TAB -> {
                        binding.bottomNavigation.selectedItemId = R.id.account
                    }
                }

            } else {
                // With the history empty, back on home needs two presses within 2000 ms to finish:
                // history [home] is emptied by the first press, which shows the toast, and the
                // second finishes. Any other tab goes to home.
                if (currentTab == HOME_TAB) {
                    if (backPressedOnce) {
                        finish()
                    } else {
                        backPressedOnce = true
                        Toast.makeText(
                            this,
                            applicationLevel.getLocalizedString(
                                R.string.press_back_to_exit_msg,
                                "press_back_to_exit_msg",
                            ),
                            Toast.LENGTH_SHORT,
                        ).show()
                        val activity = this
                        Handler(
                            Looper.getMainLooper(),
                        ).postDelayed(
                            {
                                activity.resetBackPressedFlag(activity)
                            },
                            2000,
                        )
                    }
                } else  {
                    binding.bottomNavigation.selectedItemId = R.id.home
                }
            }
        }
    }

    /**
     * Runs only for changes the activity handles without being recreated; a StoreFragment home is
     * refreshed for portrait or landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (homeFragment) {
            is StoreFragment -> {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    (homeFragment as StoreFragment).refreshLayout()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupListeners and switchScreen touch bottomNavigation.
        binding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.d(TAG, "onCreate")
        applySecureFlag()
        setBottomNavTitles()
        setupDrawer()
        // Listeners are set before switchScreen selects tabs, so those selections reach the
        // fragment logic.
        setupListeners()
        switchScreen()
        showLoginMessageIfNeeded()
        showTermsOfUseDialog()
        // Only this check can begin a new update flow; the onResume check only resumes one already
        // in progress.
        checkAppUpdate()
        handleSignUpPostPayment()
        ApplicationLevel.getInstance().initCommunitySdk()
        checkMembership()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets switchScreen and the other extra readers see the new extras.
        setIntent(intent)
        setIntent(intent)
        switchScreen()
    }

    override fun onResume() {
        super.onResume()
        // Repeats a routing that switchScreen put off because state was saved.
        if (switchPending) {
            switchPending = false
            switchScreen()
        }
        showNotificationDialog()
        updateCartFooter()
        // Reselects the earlier tab when community returned as its own activity and left
        // currentTab on community.
        restorePreviousTab()
        checkForAppUpdate()
    }
}
