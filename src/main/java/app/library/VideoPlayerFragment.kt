/*
 * Plays one video or audio item inside an ExoPlayerActivity host with ExoPlayer, and adds caption
 * and quality choices, IMA ad loaders, a moving watermark overlay and watch-time reporting.
 * onCreateView reads the host activity's intent into fields through initFromIntent. The lifecycle
 * callbacks then build the player with initializePlayer and tear it down with releasePlayer, which
 * first saves the track parameters, item index and position so the next build resumes there. While
 * an item plays, startSession runs a 60-second watch timer and a watermark timer, and stopSession
 * cancels both. Next, previous and completion all stop the session, release the player, send a
 * local OPEN_COURSE_ITEM broadcast and finish the host activity.
 */
package app.library

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import api.ApiClient
import app.binding.ExoPlayerTopSectionBinding
import ui.BaseFragment
import app.home.HomeTab
import app.listener.PdfStatusListener
import app.player.DownloadTracker
import app.player.IntentUtil
import app.player.PlayerUtil
import utils.AppUtils
import app.common.CompleteItemTask
import com.gdclive.courses.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.customviews.GraphyStyledPlayerControlView
import com.galridex.reader.customviews.GraphyStyledPlayerView
import com.galridex.reader.entities.FiltersEntity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.utility.CourseDecryptManager
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ext.ima.ImaServerSideAdInsertionMediaSource

class VideoPlayerFragment : BaseFragment(), GraphyStyledPlayerControlView.PlayerEventsListener,
    CaptionsDialogFragment.CaptionListener, SpeedDialogFragment.SpeedListener, NextPrevBottomSheet.NextPrevListener,
    PdfStatusListener, QualityDialogFragment.QualityListener {

    //region Fields
    var lastUpdateTime: Long = System.currentTimeMillis()
    /**
     * Course time left, as read in onResume. Each report lowers it by the seconds reported. Null
     * means no limit is tracked, because onResume only turns on timeTrackingEnabled when a value
     * comes back.
     */
    private var remainingTime: Int? = null
    private var autoPlay = true
    private var allowDiscussion = true
    /**
     * Only onResume sets this to true, and only when a remaining time exists. onStop and
     * onCourseExpired set it back to false, and then remaining time is no longer counted down or
     * persisted.
     */
    private var timeTrackingEnabled = false
    /**
     * Only isScreenCasting sets this, and this class never clears it. Once it is true, onStart and
     * onResume return early, so no player is built again for this fragment.
     */
    private var isCasting = false
    private var sessionTimer: Timer? = null
    private var sessionTimerTask: TimerTask? = null
    lateinit var exoPlayerActivity: ExoPlayerActivity
    lateinit var binding: ExoPlayerTopSectionBinding
    var playerView: GraphyStyledPlayerView? = null
    var player: com.google.android.exoplayer2.ExoPlayer? = null
    private var dataSourceFactory: com.google.android.exoplayer2.upstream.DataSource.Factory? = null
    private var mediaItems: List<MediaItem>? = null
    private var trackSelector: com.google.android.exoplayer2.trackselection.DefaultTrackSelector? = null
    private var trackSelectionParams: com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters? = null
    private var tracksInfo: Tracks? = null

    /**
     * Start position in milliseconds for the next player build. It comes from SEEK_TO seconds
     * times 1000, from the saved state, or from saveRuntimeState when a player is released.
     */
    private var position = 0L
    /**
     * Playlist index to seek to. The value -1, set by resetPosition, means initializePlayer does
     * no seek and lets setMediaItems reset the position.
     */
    private var itemIndex = 0
    private var isDownloaded = false
    private var isItemDownloaded = false
    /**
     * Set once the user leaves through completion or next. reportWatchTimeOnStop then skips its
     * report, because the onStop that follows must not send time a second time.
     */
    private var navigating = false
    /**
     * Set when the intent carries ERROR_MESSAGE. initializePlayer then returns false at once, so
     * no player is ever built.
     */
    private var hasError = false
    private var isCompleted = false
    private var forceCompletion: Boolean = false
    private var fromNotification: Boolean = false
    private var isSample = false
    private var isItemDownloadable = false
    var isLiveSession = false
    /**
     * Kept so that onResume can apply the speed again to a newly built player when speedChanged is
     * set.
     */
    private var playbackSpeed = 1.0f
    /**
     * Label of the chosen quality. When it is empty, onQualityClicked works out a label from the
     * bitrate that is playing now.
     */
    private var quality = ""
    /**
     * Keeps startSession from scheduling a second pair of timers while a session is running.
     * stopSession clears it.
     */
    private var sessionActive = false
    private var captionsSelected = false
    private var watermarkTimer: Timer? = null
    private var watermarkTask: TimerTask? = null
    /**
     * Pixel height of the player box in portrait. initFromIntent sets it to 9/16 of the screen
     * width, with 200 as the floor.
     */
    private var playerHeight = 200
    private var playerContainer: FrameLayout? = null

    private var allowWatermark = true
    /**
     * Milliseconds the watermark stays visible each time it is shown.
     */
    private var watermarkDuration = 0
    /**
     * Milliseconds between watermark showings. This counts the visible time plus the gap, so the
     * hidden gap is the difference between this value and watermarkDuration.
     */
    private var watermarkInterval = 0
    var hasCourseId: Boolean = false
    var itemId: String = ""
    var itemTitle: String? = ""
    /**
     * Item length from VIDEO_DURATION. onNext compares time spent against it to work out a
     * percentage, and zero turns that check off.
     */
    private var videoDuration = 0

    private var courseType: String? = null
    private var itemDescription: String? = ""
    private var index: String? = null
    private var courseId: String = ""
    /**
     * Caption choices shown in the dialog. It is null when the intent has no CAPTIONS extra. When
     * the array is not empty, the first entry is the off choice, whose key is empty.
     */
    private var captions: ArrayList<FiltersEntity>? = null
    private var speedChanged = false
    /**
     * Subtitle URL passed to the next player build. An empty value makes initializePlayer remove
     * the subtitle extras from the intent.
     */
    private var captionUri = ""
    private var captionLabel: String? = null
    private var watermarkView: TextView? = null
    private var isAudio = false
    var itemType: String? = ""
    private var hasVideoFiles = false
    /**
     * Quality choices. They are filled from VIDEO_FILES, where each key is a file URL, or by
     * buildQualityOptions from the stream's bitrates, where labels line up with the indexes of
     * bitRates.
     */
    private var qualityOptions: ArrayList<FiltersEntity>? = null
    private var qualityOptionsBuilt = false
    /**
     * Video bitrates of the current tracks, sorted ascending. Index i matches qualityLabel(i) and
     * the i-th entry of qualityOptions.
     */
    private var bitRates = ArrayList<Int>()
    /**
     * The completion request in flight from onNext. A new tap cancels the old one before starting
     * another.
     */
    private var downloadTask: CompleteItemTask? = null
    /**
     * Client-side IMA loader. getAdsLoader creates it on first use and keeps it until releaseAds.
     */
    private var adsLoader: com.google.android.exoplayer2.source.ads.AdsLoader? = null
    /**
     * Server-side ad loader made by buildMediaSourceFactory for the current player. releasePlayer
     * turns it into adsLoaderState.
     */
    private var factory: ImaServerSideAdInsertionMediaSource.AdsLoader? = null
    /**
     * Server-side ad state kept across player builds and saved state. The next loader builder is
     * given it so ad progress carries on.
     */
    private var adsLoaderState: ImaServerSideAdInsertionMediaSource.AdsLoader.State? = null
    /**
     * Shared parameter map that is reused across watch-time posts. Only the keys written for each
     * request change between posts.
     */
    val requestParams = hashMapOf<String, String>()
    //endregion

    //region Companion
    companion object {
        @JvmStatic
        fun create(): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
    //endregion

    //region Overrides

    //region Players Options
    override fun showPlayerOptions(spaceFree: Boolean, isExplicit: Boolean) {
        // Shows the options sheet as a child fragment, so it is tied to this fragment's lifecycle.
        val optionsSheet = PlayerOptionsSheet.newInstance(spaceFree, isExplicit)
        optionsSheet.show(childFragmentManager, optionsSheet.tag)
    }
    //endregion

    //region PDF Events
    override fun onItemCompleted(title: String?, completedItemId: String) {
        // Ignores completion events for any other item. The id comparison is case-insensitive.
        if (!completedItemId.equals(itemId, true)) {
            return
        }

        // Setting this first means the onStop caused by finishing does not report watch time
        // again.
        navigating = true

        stopSession()

        // When opened from a notification, the course contents screen is opened only if this
        // activity is on top. In every case the activity finishes below.
        if (fromNotification) {
            if (AppUtils.isTopActivity(requireContext())) {
                openTocAndFinish()
            }
        } else {
            releasePlayer()
            // Marks the item complete locally and asks listeners to open the next item, with
            // ENABLE_NEXT_ITEM set to true.
            getSessionUtility().markItemCompleted(courseId, itemId)
            broadcastItemAction(itemId, "next", true)
        }

        exoPlayerActivity.finish()
    }
    //endregion

    //region Captions Dialog
    override fun onCaptionsClicked() {
        // Passes the current label and the caption list. The dialog reports a choice back through
        // onCaptionSelected.
        val captionsDialog = CaptionsDialogFragment()
        val args = Bundle()
        args.putString("CAPTION", captionLabel)
        args.putSerializable("CAPTIONS", captions)
        captionsDialog.arguments = args
        captionsDialog.setListener(this)
        captionsDialog.show(
            childFragmentManager,
            captionsDialog.tag
        )
    }
    //endregion

    //region Speed Dialog
    override fun onSpeedClicked() {
        val speedFragment = SpeedDialogFragment()
        speedFragment.setListener(this)
        speedFragment.setSpeed(playbackSpeed)
        speedFragment.show(childFragmentManager, speedFragment.tag)
    }

    /**
     * A pitch of 1.0 changes only speed, not pitch. speedChanged lets onResume apply the speed
     * again, because a player rebuilt after onStop starts at normal speed.
     */
    override fun onSpeedSelected(speed: Float) {
        if (player == null) {
            return
        }
        playbackSpeed = speed
        val parameters = com.google.android.exoplayer2.PlaybackParameters(speed, 1.0f)
        player!!.setPlaybackParameters(parameters)
        speedChanged = true
    }
    //endregion

    //region Quality Dialog
    override fun onQualityClicked() {
        val qualityDialog = QualityDialogFragment()
        val args = Bundle()
        // The first time the dialog opens for an adaptive stream, the label is found from the
        // bitrate playing now. For example, if bitRates is [400000, 800000, 1500000] and the
        // current format is 800000, index 1 gives the medium label, and that option is checked.
        if (quality.isEmpty() && player != null) {
            buildQualityOptions()
            val format = player!!.videoFormat
            val index = if (format != null) bitRates.indexOf(format.bitrate) else -1
            if (index >= 0) {
                if (qualityOptions!!.size >= index) {
                    quality = qualityOptions!![index].label
                    qualityOptions!![index].setChecked(true)
                }
            }
        }
        // The dialog gets the current label and all options, and reports a choice through
        // onQualitySelected.
        args.putString("QUALITY", quality)
        args.putSerializable("QUALITY_URLS", qualityOptions)
        qualityDialog.arguments = args
        qualityDialog.setListener(this)
        qualityDialog.show(childFragmentManager, qualityDialog.tag)
    }
    //endregion

    //region Navigation
    override fun next() = onNext()

    /**
     * Same path as previous().
     */
    override fun onPrevious() {
        previous()
    }

    /**
     * From a notification this exits to the contents screen. Otherwise it asks listeners for the
     * previous item, with ENABLE_NEXT_ITEM set to false, stops timers, frees the player and
     * finishes.
     */
    override fun previous() {
        if (fromNotification) {
            exitPlayer()
        } else {
            broadcastItemAction(itemId, "prev", false)
            stopSession()
            releasePlayer()
            exoPlayerActivity.finish()
        }
    }
    //endregion

    //region Lifecycle
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding and exoPlayerActivity must be set before initFromIntent, because that method
        // reads both.
        binding = ExoPlayerTopSectionBinding.inflate(inflater, container, false)
        exoPlayerActivity = activity as ExoPlayerActivity
        initFromIntent()

        return binding.rootLayout
    }

    /**
     * Releases the client-side ad loader and cancels any timers that are still running when the
     * fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseAds()
        stopSession()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Once casting has been detected, nothing is resumed or rebuilt.
        if (isCasting) {
            return
        }

        // Screen capture checks run only when offline mode is on. isScreenCasting shows the alert
        // that finishes the activity, and the player is stopped meanwhile.
        if (getApplicationLevel().isOfflineEnabled && isScreenCasting()) {
            player?.stop()
            return
        }

        // When Util.SDK_INT is 23 or less, the player is built here and released in onStop. Above
        // that, onStart and onStop do this instead.
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
            playerView?.onResume()
        }

        if (isLiveSession) {
            return
        }

        // Remaining course time is read again on every resume, so the value onStop persisted is
        // picked up.
        if (hasCourseId) {
            remainingTime = getSessionUtility().getCourseTimeRemaining(courseId)

            if (remainingTime != null) {
                timeTrackingEnabled = true
            }

            // This applies the chosen speed to the player just rebuilt in this same callback.
            if (speedChanged) {
                onSpeedSelected(playbackSpeed)
            }
        }

        // Live sessions and standalone resumes both reach this point unless one of the earlier
        // returns was taken.
        startSession()
    }

    /**
     * Above SDK 23 the player is built here and freed in onStop, so it can keep playing while the
     * fragment is visible but not resumed, as in multi-window.
     */
    override fun onStart() {
        super.onStart()

        if (isCasting) {
            return
        }

        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            initializePlayer()
            playerView?.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        // This must run before stopSession and releasePlayer, because it needs sessionActive and a
        // live player to send the final seconds.
        reportWatchTimeOnStop()

        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            playerView?.onPause()
            releasePlayer()
        }

        if (!isLiveSession) {
            // Persists the counted-down remaining time, but only when updateValidityInCache
            // accepts it. AppFlags.hasValidityChanges then tells other screens that validity
            // changed.
            if (hasCourseId && timeTrackingEnabled && remainingTime != null) {
                timeTrackingEnabled = false

                if (AppUtils.updateValidityInCache(
                        requireContext(),
                        courseId,
                        remainingTime ?: 0
                    )
                ) {
                    getSessionUtility().saveCourseTimeRemaining(courseId, remainingTime ?: 0, false)
                    AppFlags.hasValidityChanges = true
                }
            }
            stopSession()
        }

        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            playerView?.onPause()
            releasePlayer()
        }

        // Lets the screen turn off again once playback is no longer in front.
        exoPlayerActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    //endregion

    //region Other Stuff
    override fun onError(msg: String?) = Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()

    /**
     * The localized string is looked up with a key name as a fallback, in the same way as the
     * other labels here.
     */
    override fun onNoInternet() = Toast.makeText(requireContext(), getApplicationLevel().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show()

    override fun onPipClicked() = exoPlayerActivity.enterPipMode()

    override fun onControllerEvent() {
    }

    /**
     * Flips between sensor landscape and fixed portrait, based on the orientation in use now.
     */
    override fun onOrientationToggle() {
        exoPlayerActivity.requestedOrientation = if (Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
    }

    override fun onCloseClicked() = exitPlayer()

    override fun onQualitySelected(item: FiltersEntity) {
        // Downloaded content has fixed files, so quality choices are ignored. Choosing the current
        // label again also does nothing.
        if (isDownloaded || isItemDownloaded) {
            return
        }

        val label = item.label

        if (quality.equals(label, true)) {
            return
        }

        val p = player ?: return

        quality = label

        // Adaptive streams keep the same player and only change track-selection limits. For
        // example, medium caps the maximum video bitrate at bitRates[1], and low forces the lowest
        // bitrate. A label that matches no branch returns without changing anything.
        if (!hasVideoFiles) {
            val settings: TrackSelectionParameters.Builder

            if (label.equals(getApplicationLevel().getLocalizedString(R.string.low, "low"), true)) {
                settings = p.trackSelectionParameters.buildUpon().setForceLowestBitrate(true)
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.high, "high"), true) &&
                bitRates.size != 3) {
                    settings = p.trackSelectionParameters.buildUpon().setForceLowestBitrate(false).setMaxVideoBitrate(bitRates[2])
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.medium, "medium"), true)) {
                settings = p.trackSelectionParameters.buildUpon().setForceLowestBitrate(false).setMaxVideoBitrate(bitRates[1])
            } else if (label.equals(getApplicationLevel().getLocalizedString(R.string.high, "high"), true) || label
                    .equals(getApplicationLevel().getLocalizedString(R.string.hd, "hd"), true)) {
                    settings = p.trackSelectionParameters.buildUpon().setForceLowestBitrate(false).setForceHighestSupportedBitrate(true)
            } else {
                return
            }

            p.trackSelectionParameters = settings.build()

        } else {
            // With explicit files, each quality is its own URL. The player is rebuilt from the
            // activity intent with the chosen file as its data and then seeks back to the same
            // position.
            val position = p.currentPosition
            releasePlayer()
            // Instantiate variable uri with download url
            val uri = Uri.parse(item.languageKey)
            // Substitute data field with the URL of the uri variable
            exoPlayerActivity.intent.data = uri
            initializePlayer()
            player!!.seekTo(position)
        }
    }

    override fun onCaptionSelected(caption: FiltersEntity, selected: Boolean) {
        // If video downloaded or item downloaded, return
        if (isDownloaded || isItemDownloaded) {
            // Downloaded items keep their bundled captions, so choices are ignored.
            return
        }

        if (player == null) {
            return
        }

        if (captions == null) {
            return
        }

        val language = caption.label

        // Choosing the caption already in use does nothing. The comparison ignores case.
        if (captionLabel.equals(language, true)) {
            return
        }

        captionLabel = language
        // The off entry has an empty key, so captionUri becomes empty and initializePlayer removes
        // the subtitle extras instead of adding them.
        captionUri = caption.languageKey

        // Subtitles are attached when the playlist is built, so the player is rebuilt and seeks
        // back to where it was.
        val position = player!!.currentPosition
        releasePlayer()
        captionsSelected = selected
        playerView!!.setCaptionsEnabled(captionsSelected)
        initializePlayer()
        player!!.seekTo(position)
    }
    //endregion

    //endregion

    //region Private stuff
    private fun isScreenCasting(): Boolean {
        // Checks for an external display only when there is more than one display. A display
        // counts when its state is 2 and its name is not built-in or one of the two excluded
        // names. It returns true and shows a blocking alert when one is found.
        var casting = false

        val mgr = androidx.core.hardware.display.DisplayManagerCompat.getInstance(
            requireContext()
        )

        if (mgr.displays.size > 1) {
            var message = ""
            val displays = androidx.core.hardware.display.DisplayManagerCompat.getInstance(
                requireContext()
            ).displays
            for (display in displays) {
                if (display.state == 2) {
                    val contains = display.name.contains("Built-in")
                    if (!contains &&
                        !display.name.equals("Digital Pen off-screen display", true) &&
                        !display.name.equals("screencap", true)
                    ) {
                        isCasting = true
                        // Names are joined with a leading comma that substring(1) removes below.
                        // For example, ",TV,Box" becomes "TV,Box".
                        message += ",${display.name}"
                    }
                }
            }

            if (isCasting) {
                casting = true
                val namesCsv = message.substring(1)
                val alert = getString(
                    R.string.screen_cast_alert,
                    namesCsv
                )
                showScreenCastAlert(alert)
            }
        }

        return casting
    }

    /**
     * Uses a local broadcast, so only receivers inside this app process get it. ACTION is "next"
     * or "prev", and ENABLE_NEXT_ITEM tells the receiver whether the item was completed.
     */
    private fun broadcastItemAction(itemId: String?, action: String, completed: Boolean) {
        val intent = Intent("OPEN_COURSE_ITEM")
        intent.putExtra("CURRENT_ITEM_ID", itemId)
        intent.putExtra("ACTION", action)
        intent.putExtra("ENABLE_NEXT_ITEM", completed)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Opens the course contents only when this activity is on top and a course id exists. The
     * activity finishes in every case.
     */
    private fun exitPlayer() {
        if (AppUtils.isTopActivity(requireContext())) {
            if (courseId.isNotEmpty()) {
                openTocAndFinish()
            }
        }
        exoPlayerActivity.finish()
    }

    /**
     * Runs on the UI thread after a report. When updateValidityInCache accepts the remaining time,
     * it shows the expiry toast and replaces the task with the home screen on the library tab.
     * Otherwise it stops time tracking.
     */
    private fun onCourseExpired() {
        if (AppUtils.updateValidityInCache(requireContext(), courseId, remainingTime!!)) {
            Toast.makeText(requireContext(), getString(R.string.course_expired_msg), Toast.LENGTH_SHORT).show()

            val intent = Intent(requireContext(), HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name)
            startActivity(intent)
            exoPlayerActivity.finish()
        } else {
            timeTrackingEnabled = false
        }
    }

    /**
     * The ad overlay views are cleared only when a client-side loader existed.
     */
    private fun releaseAds() {
        if (adsLoader != null) {
            adsLoader?.release()
            adsLoader = null
            if (playerView!!.adViewGroup != null) {
                playerView!!.adViewGroup!!.removeAllViews()
            }
        }
    }

    /**
     * Settings are in seconds and turned into milliseconds. With the default of 10 for both, the
     * watermark shows for 10000 ms, and the interval is 20000 ms, so it is hidden for 10 seconds
     * between showings.
     */
    private fun initFromIntent() {
        watermarkDuration = getSessionUtility().getIntSetting(
            "videoWatermarkDuration",
            10
        ) * 1000
        watermarkInterval =
            watermarkDuration + getSessionUtility().getIntSetting(
                "videoWatermarkTimeInterval",
                10
            ) * 1000
        val intent = exoPlayerActivity.intent
        var isLink = false

        // Without a course id, only the item id, type and title are read. Every other field keeps
        // its default, and hasCourseId turns off course time tracking.
        if (!intent.hasExtra("COURSE_ID")) {
            this.position = 0
            this.hasCourseId = false
            this.itemId = intent.getStringExtra("ITEM_ID") ?: ""
            this.itemType = intent.getStringExtra("ITEM_TYPE")
            this.itemTitle = intent.getStringExtra("ITEM_TITLE")
        } else {
            this.hasCourseId = true
            this.isLiveSession = intent.getBooleanExtra("is_live_session", false)
            this.itemId = intent.getStringExtra("ITEM_ID") ?: ""
            this.index = intent.getStringExtra("INDEX")
            this.courseId = intent.getStringExtra("COURSE_ID") ?: ""
            this.courseType = intent.getStringExtra("COURSE_TYPE")
            this.itemTitle = intent.getStringExtra("ITEM_TITLE")
            // SEEK_TO is in seconds, and the player needs milliseconds.
            this.position = intent.getLongExtra("SEEK_TO", 0) * 1000
            this.isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false)
            this.itemDescription = intent.getStringExtra("ITEM_DESCRIPTION")

            isLink = if (intent.hasExtra("IS_LINK")) {
                    intent.getBooleanExtra("IS_LINK", false)
                } else {
                        false
                    }

            // The error dialog ends setup at once, before the player view is configured. hasError
            // keeps initializePlayer from building anything, and OK goes back.
            if (intent.hasExtra("ERROR_MESSAGE")) {
                this.hasError = true
                // Show error message
                AlertDialog.Builder(requireContext()).setMessage(intent.getStringExtra("ERROR_MESSAGE"))
                    .setCancelable(true)
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        exoPlayerActivity.onBackPressed()
                    }
                    .show()
                return
            }

            // If the array is not empty, captions turn on and the list starts with an off entry,
            // followed by one entry per caption object. An empty array leaves an empty list with
            // captions turned off.
            if (intent.hasExtra("CAPTIONS")) {
                captions = ArrayList<FiltersEntity>()
                try {
                    val captionsArr = JSONArray(intent.getStringExtra("CAPTIONS"))
                    // If captions array is not empty
                    if (captionsArr.length() > 0) {
                        this.captionsSelected = true
                        FiltersEntity().also { // Entry that turns captions off
                            it.languageKey = ""
                            it.label =
                                getApplicationLevel().getLocalizedString(R.string.turn_off_captions,
                                    "turn_off_captions"
                                )
                            it.setChecked(false)

                            if (captions != null) {
                                captions?.add(it)
                            }
                        }

                        // Fill captions array
                        for (i in 0 until captionsArr.length()) {
                            val captionObj = captionsArr.getJSONObject(i)
                            val filter = FiltersEntity().also {
                                it.label = captionObj.getString("label")
                                // The caption URL is built from the item id and the caption
                                // object's file path.
                                it.languageKey = "https://media.example/readerapi/publicapis/videos/$itemId/caption/get/" + captionObj.getJSONObject("file").getString("path")
                                it.setChecked(captionObj.optBoolean("default"))
                            }

                            // The object marked default becomes the starting caption. If several
                            // are marked, the last one wins.
                            if (captionObj.optBoolean("default")) {
                                captionUri = filter.languageKey ?: ""
                                captionLabel = filter.label
                            }

                            if (captions != null) {
                                captions?.add(filter)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            qualityOptions = ArrayList()

            // VIDEO_FILES maps quality labels to file URLs. Empty or "null" values are dropped,
            // and the label equal to KEY starts checked. hasVideoFiles switches quality changes to
            // rebuilding the player and stops buildQualityOptions from running.
            if (intent.hasExtra("VIDEO_FILES")) {
                val initialQuality = intent.getStringExtra("KEY") ?: ""
                this.hasVideoFiles = true

                try {
                    val qualitiesObj = JSONObject(intent.getStringExtra("VIDEO_FILES"))
                    val iter = qualitiesObj.keys()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        try {
                            val value = qualitiesObj.getString(key)
                            if (value != null && value.isNotEmpty() && !value.equals("null", ignoreCase = true)) {
                                if (this.qualityOptions != null) {
                                    this.qualityOptions!!.add(FiltersEntity().also {
                                        it.label = key
                                        it.languageKey = value
                                        it.setChecked(key == initialQuality)
                                    })
                                }
                            }
                        } catch (e: JSONException) {
                            // Entries that cannot be read are skipped
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // The decrypt manager is set up only if none exists yet, for the folder made of the
            // download base path, user id and course id. fromNotification is set only on that same
            // path.
            if (intent.hasExtra("FROM_NOTIFICATION") && CourseDecryptManager.instance == null) {
                val downloadFolderPath = "${getSessionUtility().getDownloadBasePath("")}${File.separator}${
                        getApplicationLevel().getUserId()
                    }${File.separator}$courseId"

                CourseDecryptManager.initialize(courseId, downloadFolderPath)
                this.fromNotification = true
            }

            if (intent.hasExtra("IS_ITEM_DOWNLOADED")) {
                isItemDownloaded = intent.getBooleanExtra("IS_ITEM_DOWNLOADED", false)
            }

            if (intent.hasExtra("IS_AUDIO")) {
                isAudio = intent.getBooleanExtra("IS_AUDIO", false)
            }

            if (intent.hasExtra("IS_ITEM_DOWNLOADABLE")) {
                isItemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false)
            }

            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
            }

            // These flags are read for every course item, whatever extras were present above.
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false)
            forceCompletion = intent.getBooleanExtra("FORCE_VIDEO_COMPLETION", false)
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", true)
            videoDuration = intent.getIntExtra("VIDEO_DURATION", 0)
        }

        dataSourceFactory = PlayerUtil.getDataSourceFactory(requireContext())

        // 16:9 height of the screen width. For example, 1080 px of width gives 607 px, and
        // anything under 200 px is raised to 200.
        playerHeight =
            resources.displayMetrics.widthPixels * 9 / 16

        if (playerHeight < 200) playerHeight = 200

        playerContainer = binding.playerContainer
        watermarkView = binding.debugTextView

        playerView = binding.playerView

        playerView!!.setErrorMessageProvider(
            ErrorMessageProvider()
        )
        playerView!!.requestFocus()

        // In offline mode the window blocks screenshots and capture. If an external display is
        // already active, setup stops here.
        if (getApplicationLevel().isOfflineEnabled) {
            exoPlayerActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
            if (isScreenCasting()) {
                return
            }
        }

        updateLayoutForOrientation()

        // Samples get no watermark text. Otherwise the text is the user identity, with the phone
        // number on a line above it when one is stored.
        if (!isSample) {
            val hint: String = getSessionUtility().getUserDetail("phone")
            if (hint.isEmpty()) {
                watermarkView!!.text = getSessionUtility().getUserIdentity()
            } else {
                watermarkView!!.text = Html.fromHtml("<p>$hint<br>${getSessionUtility().getUserIdentity()}</p>")
            }
        }

        val fullScreen = resources.configuration.orientation != 2
        // The next button is shown only for course items that are not live and are downloaded,
        // item-downloaded or from an SD card.
        val showNext = hasCourseId && (!isLiveSession && (isDownloaded ||
                isItemDownloaded || AppUtils.isSdcard(courseType)))
        // Items not yet completed, and not samples or SD card items, get the complete-and-continue
        // label. All others get the plain next label.
        val nextBtnLabel = if (!isCompleted && !isSample && !AppUtils.isSdcard(courseType)) {
                getApplicationLevel().getLocalizedString(R.string.complete_and_continue, "complete_and_continue")
            } else {
                getApplicationLevel().getLocalizedString(R.string.next_item, "next_item")
            }

        playerView!!.setPlayerEventsListener(this,
            fullScreen,
            showNext,
            isLink,
            itemTitle,
            isAudio,
            captionsSelected
        )
        playerView!!.setPortraitMode(fullScreen)
        playerView!!.setNextPrevButtonLabel(nextBtnLabel,
            getApplicationLevel().getLocalizedString(R.string.prev_item, "prev_item")
        )

        // INDEX tells where the item sits in the course. Standalone playback hides both navigation
        // buttons.
        if (courseId.isNotEmpty()) {
            when (index) {
                "last" -> {
                    playerView!!.disableNextButton()
                }

                "first" -> {
                    playerView!!.disablePreviousButton()
                }

                "disable" -> {
                    playerView!!.disablePreviousButton()
                    playerView!!.disableNextButton()
                }

                else -> {
                    // Do nothing.
                }
            }
        } else {
            playerView!!.hideNavigationButtons()
        }

        // When this is false, the orientation is set to 0 and the fullscreen button is hidden.
        val isAudioAndTranscript = hasCourseId && (allowDiscussion || !itemDescription.isNullOrEmpty())

        if (!isAudioAndTranscript) {
            exoPlayerActivity.requestedOrientation = 0
            playerView!!.hideFullscreenButton()
        }

        // Saved state from the host restores track parameters, index, position and ad state.
        // Without it, default parameters for this context are used.
        val savedState = exoPlayerActivity.savedState

        if (savedState != null) {
            val paramsBundle = savedState.getBundle("track_selection_parameters")
            trackSelectionParams = if (paramsBundle != null) com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.CREATOR.fromBundle(paramsBundle) else null
            autoPlay = savedState.getBoolean("auto_play")
            itemIndex = savedState.getInt("item_index")
            position = savedState.getLong("position")

            val adsBundle = savedState.getBundle("server_side_ads_loader_state")
            if (adsBundle != null) {
                adsLoaderState = ImaServerSideAdInsertionMediaSource.AdsLoader.State.CREATOR.fromBundle(adsBundle)
            }
        } else {
            trackSelectionParams = com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder(requireContext()).build()
        }

        // A zero position, such as a new item with no SEEK_TO, becomes the no-seek marker, so
        // playback starts at the default position. autoPlay is then forced on even when a saved
        // value existed.
        if (position == 0L) resetPosition()
        autoPlay = true

        FirebaseAnalytics.getInstance(requireContext()).apply {
            this.logEvent("view_item", Bundle().apply {
                this.putString("item_name", "Video Player Screen")
                this.putString("item_id", getSessionUtility().getUserIdentity())
            })
        }
    }

    /**
     * Reopens the course contents for this course with its download flags, then finishes this
     * activity.
     */
    private fun openTocAndFinish() {
        val courseIntent = Intent(requireContext(), CourseTocActivity2::class.java)
        courseIntent.putExtra("IS_DOWNLOADED", isDownloaded)
        courseIntent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable)
        courseIntent.putExtra("TITLE", "")
        courseIntent.putExtra("COURSE_ID", courseId)
        courseIntent.putExtra("COURSE_TYPE", courseType)
        courseIntent.putExtra("IS_SAMPLE", false)
        startActivity(courseIntent)
        exoPlayerActivity.finish()
    }

    /**
     * The alert cannot be cancelled, so only OK closes it, and OK also finishes the activity.
     */
    private fun showScreenCastAlert(message: String) {
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog, _ ->
                dialog.dismiss()
                exoPlayerActivity.finish()
            }
            .show()
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    // Collects the distinct video bitrates of the current tracks and offers them as quality options
    private fun buildQualityOptions() {
        // This runs at most once per fragment. If one or fewer formats have a bitrate, it returns
        // without setting qualityOptionsBuilt, so a later call tries again.
        if (!hasVideoFiles && player != null && bitRates.size <= 0 && !qualityOptionsBuilt) {
            val trackGroups = player!!.currentTrackGroups
            val formats = ArrayList<Format>()
            for (i in 0 until trackGroups.length) {
                val trackGroup = trackGroups.get(i)
                for (j in 0 until trackGroup.length) {
                    val format = trackGroup.getFormat(j)
                    // Formats with a bitrate of -1 are left out.
                    if (format.bitrate != -1) {
                        formats.add(format)
                    }
                }
            }
            if (formats.size <= 1) {
                return
            }
            // For example, formats at 1500000 and 400000 give bitRates [400000, 1500000] after
            // sorting, with the labels low and medium.
            for (i in 0 until formats.size) {
                bitRates.add(formats[i].bitrate)
            }
            if (bitRates.size > 1) {
                Collections.sort(bitRates)
                if (qualityOptions == null) qualityOptions = ArrayList()
                for (i in 0 until bitRates.size) {
                    val option = FiltersEntity()
                    option.label = qualityLabel(i)
                    option.setChecked(false)
                    qualityOptions!!.add(option)
                }
            }
            qualityOptionsBuilt = true
        }
    }

    /**
     * Indexes 0 to 3 map to low, medium, high and hd. Any higher index gets a null label.
     */
    private fun qualityLabel(index: Int): String? {
        return when (index) {
            0 -> getApplicationLevel().getLocalizedString(R.string.low, "low")
            1 -> getApplicationLevel().getLocalizedString(R.string.medium, "medium")
            2 -> getApplicationLevel().getLocalizedString(R.string.high, "high")
            3 -> getApplicationLevel().getLocalizedString(R.string.hd, "hd")
            else -> null
        }
    }

    /**
     * Builds a new task each time, because a java.util.TimerTask can be scheduled only once. The
     * timer thread hands the move to the UI thread and stops once the activity is finishing.
     */
    private fun createWatermarkTask() {
        watermarkTask = object: TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing) {
                        return
                    }
                    exoPlayerActivity.runOnUiThread { showWatermarkAtRandomPosition() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The server-side IMA loader is built first, with any saved ad state, and kept in factory so
     * releasePlayer can save its state. Items with an ads configuration get the client-side
     * loader, and the player view hosts the ad overlays.
     */
    private fun buildMediaSourceFactory(): MediaSource.Factory {
        val builder = ImaServerSideAdInsertionMediaSource.AdsLoader.Builder(requireContext(), playerView!!)

        if (adsLoaderState != null) builder.setAdsLoaderState(adsLoaderState!!)

        val serverSideAdsLoader = builder.build()

        this.factory = serverSideAdsLoader

        val serverSideAdInsertionMediaSourceFactory =
            ImaServerSideAdInsertionMediaSource.Factory(serverSideAdsLoader, com.google.android.exoplayer2.source.DefaultMediaSourceFactory(dataSourceFactory!!))

        val playerSource = com.google.android.exoplayer2.source.DefaultMediaSourceFactory(dataSourceFactory!!)
            .setAdsLoaderProvider {
                getAdsLoader(
                    it
                )
            }
            .setAdViewProvider(playerView)
            .setServerSideAdInsertionMediaSourceFactory(serverSideAdInsertionMediaSourceFactory)

        return playerSource
    }

    /**
     * The client-side loader is created once and reused. It is pointed at the current player on
     * every request, because the player changes each time it is rebuilt.
     */
    private fun getAdsLoader(item: MediaItem.AdsConfiguration): com.google.android.exoplayer2.source.ads.AdsLoader? {
        // Return the AdsLoader instance, creating it if necessary.
        var adsLoader = adsLoader
        if (adsLoader == null) {
            adsLoader = com.google.android.exoplayer2.ext.ima.ImaAdsLoader.Builder(requireContext()).build()
            this.adsLoader = adsLoader
        }
        adsLoader.setPlayer(player)
        return this.adsLoader
    }

    /**
     * Content position is used, not the position inside an ad, and it is clamped at 0 so a
     * negative value is never saved.
     */
    private fun saveRuntimeState() {
        player?.apply {
            autoPlay = playWhenReady
            itemIndex = currentMediaItemIndex
            position = Math.max(0L, this.contentPosition)
        }
    }

    /**
     * Announces a standalone session once per startSession on a background AsyncTask. Network and
     * state errors are only logged.
     */
    private fun sendSessionCreate() {
        object : AsyncTask<Void?, Void?, Void?>() {
            protected override fun doInBackground(vararg params: Void?): Void? {
                val requestParams: MutableMap<String, String> = HashMap()
                requestParams["videoId"] = itemId
                requestParams["videoTitle"] = itemTitle!!
                requestParams["videoType"] = itemType!!
                requestParams["pubId"] = ""

                try {
                    ApiClient.post("users/videoSession/create", requestParams)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                return null
            }
        }.execute(null, null, null)
    }

    /**
     * The stored parameters are read back in initializePlayer and saveState.
     */
    private fun saveTrackParams() {
        player?.apply { trackSelectionParams = this.trackSelectionParameters as com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters }
    }
    //endregion

    //region Public methods
    fun resetPosition() {
        // Index -1 means no seek. The position is a matching marker value that initializePlayer
        // does not use when the index is -1.
        autoPlay = true
        itemIndex = -1
        position = -9223372036854775807L
    }

    /**
     * Frees the player and ads, and clears a zero position, so the next initializePlayer starts
     * from the default position.
     */
    fun restartPlayer() {
        releasePlayer()
        releaseAds()
        if (position == 0L) {
            resetPosition()
        }
    }

    fun onPermissionResult(grantResults: IntArray) {
        // An empty result array does nothing. A grant builds the player. A denial shows a message
        // and closes the player.
        if (grantResults.isEmpty()) {
            return
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        } else {
            showToastRes(R.string.storage_permission_denied)
            exoPlayerActivity.finish()
        }
    }

    fun releasePlayer() {
        if (player != null) {
            // Parameters, position and ad state are read before release, while the player and
            // loader can still report them.
            saveTrackParams()
            saveRuntimeState()
            if (factory != null) {
                adsLoaderState = factory!!.release()
            }
            factory = null
            player!!.release()
            player = null
            // The view is detached and the items cleared, so a later initializePlayer builds a new
            // player and playlist.
            playerView!!.setPlayer(null)
            mediaItems = emptyList()
        }
        // The client-side loader is kept for reuse but detached from the player that was released.
        if (adsLoader != null) {
            adsLoader!!.setPlayer(null)
        } else {
            if (playerView?.adViewGroup != null) {
                playerView!!.adViewGroup!!.removeAllViews()
            }
        }
    }

    fun showToastRes(messageId: Int) {
        val message = getString(messageId)
        showToast(message)
    }

    /**
     * The branch that turns on portrait mode gives the container a fixed playerHeight and a
     * portrait controller. The other branch fills the screen, uses the landscape controller and
     * enters immersive mode.
     */
    fun updateLayoutForOrientation() {
        if (resources.configuration.orientation == 1) {
            exoPlayerActivity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN)
            val videoViewLayoutParams = LinearLayout.LayoutParams(
                -1, playerHeight
            )
            playerContainer!!.setLayoutParams(videoViewLayoutParams)
            playerView!!.setPortraitMode(true)
            playerView!!.setControllerViewForPortrait()
        } else {
            val videoContainerLayoutParams = LinearLayout.LayoutParams(
                -1, -1
            )
            playerContainer!!.setLayoutParams(videoContainerLayoutParams)
            playerView!!.setPortraitMode(false)
            playerView!!.setControllerViewForLandscape()
            exoPlayerActivity.enterImmersiveMode()
        }
    }

    fun saveState(outState: Bundle) {
        saveTrackParams()
        saveRuntimeState()
        // trackSelectionParams must already be set, either by initFromIntent or by
        // saveTrackParams.
        outState.putBundle("track_selection_parameters", trackSelectionParams!!.toBundle())
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("item_index", itemIndex)
        outState.putLong("position", position)
        if (adsLoaderState != null) {
            outState.putBundle("server_side_ads_loader_state", adsLoaderState!!.toBundle())
        }
    }
    //endregion

    //region Controller
    fun showWatermark() {
        // For audio, the artwork view is shown instead of video frames.
        if (isAudio) {
            binding.pipArtwork.visibility = View.VISIBLE
        }
    }

    fun onPlaybackEnded() {
    }

    /**
     * Hides the controls and stops touches from bringing them back until resumeController runs.
     */
    fun pausePlayback() {
        showWatermark()
        playerView?.hideController()
        playerView?.setUseController(false)
    }

    fun hideController() {
        binding.pipArtwork.visibility = View.GONE
    }

    /**
     * Clears the artwork and brings back the controls that pausePlayback turned off.
     */
    fun resumeController() {
        hideController()
        playerView?.setUseController(true)
        playerView?.showController()
    }
    //endregion

    //region Session
    fun startSession() {
        // Samples and items of type fromReader never start a session, and sessionActive blocks a
        // second start. Standalone items that are not live announce the session first.
        if (!isSample && !sessionActive) {
            if (!itemType.equals("fromReader", true)) {
                if (!hasCourseId && !isLiveSession) {
                    sendSessionCreate()
                }
                sessionActive = true
                // A new Timer and task are made on every start, because a cancelled
                // java.util.Timer cannot schedule again. The first report comes after 60 seconds.
                sessionTimer = Timer()
                lastUpdateTime = System.currentTimeMillis()
                createWatchTimer()
                sessionTimer!!.schedule(
                    sessionTimerTask,
                    60000L, // Delay in milliseconds before task is to be executed.
                    60000L // Time in milliseconds between successive task executions.
                )
                // The watermark first shows 15 seconds in, then every watermarkInterval
                // milliseconds.
                if (allowWatermark) {
                    watermarkTimer = Timer()
                    createWatermarkTask()
                    watermarkTimer!!.schedule(
                        watermarkTask,
                        15000,
                        watermarkInterval.toLong()
                    )
                }
            }
        }
    }

    fun stopSession() {
        // The flag is cleared in every case, but the timers are only created, and so only
        // cancelled, for items that are not samples or fromReader.
        sessionActive = false
        if (!isSample && !itemType.equals("fromReader", true)) {
            if (sessionTimer != null) {
                sessionTimer!!.cancel()
                sessionTimer = null
            }
            if (watermarkTimer != null) {
                watermarkTimer!!.cancel()
            }
            watermarkTimer = null
        }
    }

    fun reportWatchTimeOnStop() {
        // Reports the seconds since the last report, together with the current position in
        // seconds. For example, a report 45000 ms ago sends 45. Both values are read here before
        // the background task posts them.
        if (sessionActive && !isSample && !navigating && player != null && courseId.isNotEmpty()) {
            val position = player!!.currentPosition / 1000
            val timeStamp = ((System.currentTimeMillis() - lastUpdateTime) / 1000).toInt()
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    reportWatchTime(timeStamp, position)
                    return null
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null)
        }
    }

    fun exitPipControls() {
        // The overlays are hidden only while the activity is in picture-in-picture, and only above
        // SDK 24.
        if (Build.VERSION.SDK_INT > 24) {
            if (exoPlayerActivity.isInPictureInPictureMode) {
                if (playerView != null) {
                    playerView!!.hideOverlays()
                }
            }
        }
    }
    //endregion

    fun getPlaylist(intent: Intent): List<MediaItem>? {
        // Only the two view actions are accepted. Any other action shows a toast, finishes the
        // activity and returns an empty list, which makes initializePlayer return false.
        val action = intent.action
        val actionVn = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        val actionV = "com.google.android.exoplayer.demo.action.VIEW"

        val isPlaylistIntent = actionVn == action || actionV == action
        if (!isPlaylistIntent) {
            showToast(getString(R.string.unexpected_intent_action, action))
            exoPlayerActivity.finish()
            return emptyList()
        }

        val downloadTracker = PlayerUtil.getDownloadTracker(requireContext())
        val mediaItems =
            buildItems(intent, downloadTracker) ?: return null
        for (item in mediaItems) {
            val psi = item.localConfiguration
            // If the cleartext check rejects an item, the cleartext error is shown and the activity ends.
            // Items with a DRM configuration go through the DRM checks below.
            if (!com.google.android.exoplayer2.util.Util.checkCleartextTrafficPermitted(item)) {
                showToastRes(R.string.error_cleartext_not_permitted)
                exoPlayerActivity.finish()
                return emptyList()
            }
            // When storage permission has to be requested, an empty list is returned.
            // onPermissionResult builds the player again after the user answers.
            if (com.google.android.exoplayer2.util.Util.maybeRequestReadExternalStoragePermission(exoPlayerActivity, item)) {
                return emptyList()
            }
            // DRM items need SDK 18 or later and a crypto scheme the device supports. Otherwise a
            // toast is shown and the activity finishes.
            if (psi!!.drmConfiguration != null) {
                if (com.google.android.exoplayer2.util.Util.SDK_INT < 18) {
                    showToastRes(R.string.error_drm_unsupported_before_api_18)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
                if (!com.google.android.exoplayer2.drm.FrameworkMediaDrm.isCryptoSchemeSupported(
                        psi.drmConfiguration!!.scheme
                    )
                ) {
                    showToastRes(R.string.error_drm_unsupported_scheme)
                    exoPlayerActivity.finish()
                    return emptyList()
                }
            }
        }
        return mediaItems
    }

    /**
     * Turns the intent into media items. Any item that the download tracker knows about plays from
     * its downloaded copy and that download's stream keys.
     */
    fun buildItems(intent: Intent, downloadTracker: DownloadTracker): List<MediaItem> {
        val mediaItems: MutableList<MediaItem> = ArrayList()
        for (item in IntentUtil.createMediaItemsFromIntent(intent)) {
            var item = item
            val download = downloadTracker.getDownload(item.localConfiguration!!.uri)
            // Items with a download record are rebuilt from it. The c block is rebuilt too, with
            // the download's key set id, when the item has one.
            if (download != null) {
                val builder = item.buildUpon()
                builder
                    .setMediaId(download.id)
                    .setUri(download.uri)
                    .setCustomCacheKey(download.customCacheKey)
                    .setMimeType(download.mimeType)
                    .setStreamKeys(download.streamKeys)
                if (item.localConfiguration!!.drmConfiguration != null) {
                    builder.setDrmConfiguration(
                        item.localConfiguration!!.drmConfiguration!!.buildUpon()
                            .setKeySetId(download.keySetId)
                            .build()
                    )
                }
                item = builder.build()
            }
            mediaItems.add(item)
        }
        return mediaItems
    }

    fun initializePlayer(): Boolean {
        // An intent error means no player, and the result is false.
        if (hasError) {
            return false
        }
        val isCaptionsEnabled: Boolean = captions != null && captionsSelected

        if (player == null) {
            val intent: Intent = requireActivity().intent

            // Subtitle extras are written to or removed from the activity intent before the
            // playlist is built, so the new items carry the current caption choice.
            if (isCaptionsEnabled && captionUri.isNotEmpty()) {
                intent.putExtra("subtitle_uri", captionUri)
                intent.putExtra("subtitle_mime_type", "text/vtt")
                intent.putExtra("subtitle_language", "en")
            } else if (intent.hasExtra("subtitle_uri")) {
                intent.removeExtra("subtitle_uri")
                intent.removeExtra("subtitle_mime_type")
                intent.removeExtra("subtitle_language")
            }

            mediaItems = getPlaylist(intent)

            // An empty playlist, from a bad action, a refusal or a permission request, leaves
            // player null and returns false.
            if (mediaItems!!.isEmpty()) {
                return false
            }

            val preferExtensionDecoders =
                intent.getBooleanExtra("prefer_extension_decoders", false)
            val renderersFactory: RenderersFactory =
                PlayerUtil.buildRenderersFactory(
                    requireContext(),
                    preferExtensionDecoders
                )
            trackSelector = com.google.android.exoplayer2.trackselection.DefaultTrackSelector(requireContext())
            tracksInfo = Tracks.EMPTY

            val playerBuilder: com.google.android.exoplayer2.ExoPlayer.Builder =
                com.google.android.exoplayer2.ExoPlayer.Builder(requireContext())
                    .setRenderersFactory(renderersFactory)
                    .setMediaSourceFactory(buildMediaSourceFactory())

            // The seek back and seek forward buttons move 10 seconds.
            player = playerBuilder
                .setTrackSelector(trackSelector!!)
                .setSeekBackIncrementMs(10000L)
                .setSeekForwardIncrementMs(10000L)
                .build()

            player?.apply {
                // Restores the saved or default track parameters. Passing true as the second
                // argument of setAudioAttributes lets the player handle audio focus.
                this.trackSelectionParameters = trackSelectionParams!!
                this.addListener(PlayerListener())
                this.addAnalyticsListener(com.google.android.exoplayer2.util.EventLogger(trackSelector as com.google.android.exoplayer2.trackselection.MappingTrackSelector?))
                this.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT, true)
                this.playWhenReady = autoPlay

                playerView!!.setPlayer(this)
            }

            // The server-side loader just made by buildMediaSourceFactory is linked to the new
            // player.
            val adsLoader = factory

            val localPlayer = player

            if (localPlayer != null) {
                adsLoader?.setPlayer(localPlayer)
            }
        }
        // When itemIndex is -1 (see resetPosition), no seek happens and the position is reset by setMediaItems.
        // Otherwise the saved index and position are used.
        val haveStartPosition = itemIndex != -1

        if (haveStartPosition) {
            player!!.seekTo(itemIndex, position)
        }
        // When a player already exists, only the media items are set again and prepared.
        player!!.setMediaItems(mediaItems!!, !haveStartPosition)

        player!!.prepare()

        exitPipControls()

        return true
    }

    //region Errors
    inner class ErrorMessageProvider : com.google.android.exoplayer2.util.ErrorMessageProvider<PlaybackException> {
        /**
         * Shows a generic message unless the cause is a decoder setup failure. That failure gets a
         * decoder-query message, a secure-decoder message, a no-decoder message or a
         * decoder-instantiation message, chosen by codec info and flags. The first value of the
         * pair is always 0.
         */
        override fun getErrorMessage(e: PlaybackException): Pair<Int, String> {
            var errorString = getString(R.string.error_generic)
            if (e.cause is com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                val decoderInitializationException = e.cause as com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException?
                errorString =
                    when {
                        decoderInitializationException!!.codecInfo == null -> if (decoderInitializationException.cause is com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                            getString(R.string.error_querying_decoders)
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType
                            )
                        } else {
                            getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType
                            )
                        }
                        else -> getString(
                            R.string.error_instantiating_decoder,
                            decoderInitializationException.codecInfo!!.name
                        )
                    }
            }
            return Pair.create(0, errorString)
        }
    }
    //endregion

    //region Listeners
    inner class PlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // State 4 calls onPlaybackEnded and hides the overlays.
            if (state == 4) {
                onPlaybackEnded()

                playerView?.hideOverlays()
            }

            // On state 3 for a non-live item, a session starts when autoPlay is set. Otherwise the
            // last seconds are reported and the session stops. autoPlay holds the playWhenReady
            // value saved at the last release.
            if (state == 3 && !isLiveSession) {
                if (autoPlay) {
                    startSession()
                } else {
                    reportWatchTimeOnStop()
                    stopSession()
                }
            }

            // When state 4 arrives while a session is running, the final time is sent and the
            // timers are stopped.
            if (state == 4 && sessionActive && !isLiveSession) {
                reportWatchTimeOnStop()
                stopSession()
            }

            exitPipControls()
        }

        override fun onPlayerError(e: PlaybackException) {
            // For error code 1002, the same player seeks to the default position and prepares again and playback carries
            // on. All other errors end playback.
            if (e.errorCode == 1002) {
                if (player != null) {
                    player?.seekToDefaultPosition()
                    player?.prepare()
                }
            } else {
                exitPipControls()
                onPlaybackEnded()
            }
        }

        override fun onTracksChanged(tracksInfo: Tracks) {
            exitPipControls()
            // initializePlayer sets tracksInfo to Tracks.EMPTY, so the first report always passes.
            // Repeats of the same object are skipped, so the toasts are not shown again.
            if (tracksInfo === this@VideoPlayerFragment.tracksInfo) {
                return
            }
            // Track type 2 is checked for the video message and type 1 for the audio message.
            if (!tracksInfo.isTypeSupported(2, true)) {
                showToastRes(R.string.error_unsupported_video)
            }
            if (!tracksInfo.isTypeSupported(1, true)) {
                showToastRes(R.string.error_unsupported_audio)
            }
            this@VideoPlayerFragment.tracksInfo = tracksInfo
        }
    }
    //endregion

    //region Watch Timer Task
    fun createWatchTimer() {
        // Runs on the timer thread but reads the player on the UI thread. The latch makes the
        // timer wait for that read, and countDown sits in finally, so the wait always ends. Course
        // items send 60 seconds with the position, matching the timer period. Standalone items
        // post 60 to the session time endpoint.
        sessionTimerTask = object : TimerTask() {
            override fun run() {
                try {
                    if (exoPlayerActivity.isFinishing || player == null) {
                        return
                    }

                    var seekTime = 0L
                    val latch = CountDownLatch(1)
                    exoPlayerActivity.runOnUiThread {
                        try {
                            seekTime = player!!.currentPosition / 1000
                            lastUpdateTime = System.currentTimeMillis()
                        } finally {
                            latch.countDown()
                        }
                    }
                    latch.await()

                    if (hasCourseId) {
                        reportWatchTime(60, seekTime)
                    } else {
                        requestParams["videoId"] = itemId
                        requestParams["time"] = "60"

                        try {
                            ApiClient.post(
                                "users/videoSession/time/update",
                                requestParams
                            )
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    //endregion

    //region Reader
    override fun onDismissed() {
        // A closed dialog may have left the layout in the other orientation, so the layout is
        // applied again.
        updateLayoutForOrientation()
    }

    fun dispatchKey(event: KeyEvent): Boolean {
        // Without a player view, key events are not handled.
        return if (playerView != null) playerView!!.dispatchKeyEvent(event) else false
    }

    fun showWatermarkAtRandomPosition() {
        val random = Random()
        val metrics = resources.displayMetrics
        // x falls in [0, width/2). In the branch for orientation 1, y falls in [0, 160). In the
        // other branch it falls in a band around the middle: a 1080 px height gives 340 + [0,
        // 350), so 340 to 689.
        val x = random.nextInt(metrics.widthPixels / 2)
        val y =
            if (resources.configuration.orientation == 1) {
                random.nextInt(160)
            } else {
                ((metrics.heightPixels / 2) - 200) + random.nextInt(350)
            }
        // The band can start below zero on short screens, and a negative y becomes 10.
        val randomY = if (y < 0) 10 else y
        val layoutParams =
            FrameLayout.LayoutParams(-2, -2)
        layoutParams.setMargins(x, randomY, 0, 0)
        watermarkView!!.layoutParams = layoutParams
        watermarkView!!.visibility = View.VISIBLE

        // Runs on the UI thread, so the Handler is tied to the main looper, and the text hides
        // after watermarkDuration milliseconds.
        Handler().postDelayed(
            {
                watermarkView!!.visibility = View.INVISIBLE
            },
            watermarkDuration.toLong()
        )
    }

    /**
     * Called off the UI thread, by the timer or an AsyncTask. Online, it posts the seconds and
     * position and lets the server's timeRemaining replace the local count. When the status is not
     * 200 or the key is missing, it subtracts locally. Offline, it stores progress and time spent
     * and counts down locally.
     */
    private fun reportWatchTime(timeStamp: Int, position: Long) {
        if (courseId.isNotEmpty()) {
            try {
                if (AppUtils.isNetworkConnected(requireContext())) {
                    // The shared map is locked while it is filled and posted, so the
                    // reportWatchTime calls made from the timer and the stop task cannot
                    // interleave their keys.
                    val response2 = synchronized(requestParams) {
                        requestParams["itemId"] = itemId
                        requestParams["videoSeekTime"] = "$position"
                        requestParams["time"] = timeStamp.toString()
                        requestParams["apiVersion"] = "2"
                        ApiClient.post(
                            "/courses/" + courseId + "/time/update",
                            requestParams
                        )
                    }
                    if (timeTrackingEnabled) {
                        if (response2!!.statusCode != 200) {
                            remainingTime = (remainingTime ?: 0) - timeStamp
                        } else if (!response2.response
                                .contains("timeRemaining")
                        ) {
                            remainingTime = (remainingTime ?: 0) - timeStamp
                        } else {
                            remainingTime = JSONObject(response2.response)
                                .getInt("timeRemaining")
                            getSessionUtility().saveCourseTimeRemaining(courseId, remainingTime ?: 0, false)

                            // onCourseExpired decides, through updateValidityInCache, whether the
                            // course has really run out.
                            exoPlayerActivity.runOnUiThread {
                                onCourseExpired()
                            }
                        }
                    }
                } else {
                    getSessionUtility().saveVideoProgress(
                        courseId,
                        itemId,
                        position,
                        timeStamp
                    )
                    if (!isSample) {
                        getSessionUtility().saveCourseTimeSpent(
                            courseId,
                            timeStamp
                        )
                    }

                    if (timeTrackingEnabled) {
                        // For example, 100 remaining minus 60 leaves 40, and the next report
                        // leaves -20, which reaches the expiry check.
                        remainingTime = (remainingTime ?: 0) - timeStamp
                        getSessionUtility().saveCourseTimeRemaining(courseId, remainingTime ?: 0, false)
                        if (remainingTime!! <= 0) {
                            exoPlayerActivity.runOnUiThread {
                                onCourseExpired()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onNext() {
        // Completion is only recorded for items that are not completed, not samples and not SD
        // card items. Any other item just moves on.
        if (!isCompleted && !isSample && !AppUtils.isSdcard(courseType)) {
            // With no session running there is nothing to count, so 0 seconds are sent.
            val timeStamp: Long = if (sessionActive) (System.currentTimeMillis() - lastUpdateTime) / 1000 else 0
            if (!AppUtils.isNetworkConnected(requireContext())) {
                // Offline forced completion needs 86 percent watched. For example, 400 seconds
                // stored plus 100 now, against a duration of 600, gives 500 * 100 / 600 = 83, so
                // the move is refused. Any total above the duration counts as 100.
                if (forceCompletion && videoDuration > 0) {
                    val timeSpent: Int
                    val previousSpent: Int = getSessionUtility().getVideoTimeSpent(courseId, itemId)
                    val timeToCheck = previousSpent + timeStamp.toInt()
                    timeSpent = if (timeToCheck > videoDuration) 100 else {
                            timeToCheck * 100 / videoDuration
                        }

                    if (timeSpent < 86) {
                        showToast(
                            getString(R.string.fore_video_completion_message)
                        )
                        return
                    }
                }
                // Offline, progress is stored, the item is marked complete locally and the next
                // item is requested. navigating keeps onStop from reporting the same seconds
                // again.
                navigating = true

                if (timeStamp > 0 && player != null) {
                    val position = player!!.currentPosition / 1000
                    getSessionUtility().saveVideoProgress(courseId, itemId, position, timeStamp.toInt())
                }
                stopSession()
                releasePlayer()
                getSessionUtility().completeItemOffline(courseId, itemId, timeStamp.toInt(), true)

                broadcastItemAction(itemId, "next", true)
            } else {
                // Online, the clock restarts and any earlier completion request is cancelled
                // before a new one runs on the thread pool. This path returns without finishing
                // the activity here.
                lastUpdateTime = System.currentTimeMillis()
                if (downloadTask != null) {
                    downloadTask!!.cancel(true)
                }
                downloadTask = CompleteItemTask(this, requireContext(), courseId, itemId, timeStamp)
                downloadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                return
            }
        } else {
            // Notification launches go back to the contents screen. Otherwise the next item is
            // asked for with ENABLE_NEXT_ITEM set to false.
            if (fromNotification) {
                exitPlayer()
                return
            }
            broadcastItemAction(itemId, "next", false)
            stopSession()
            releasePlayer()
        }

        // Both the offline completion path and the no-completion path end here.
        exoPlayerActivity.finish()
    }
    //endregion

}
