package app.community.dialog

import android.Manifest
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ViewTreeObserver
import com.canhub.cropper.CropImageContractOptions
import com.community.activities.AudioRoomsActivity
import com.community.model.MessageSender
import com.community.utils.ChatUtils
import com.github.florent37.runtimepermission.PermissionResult
import utils.AttachmentPicker
import app.adapters.MembersAdapter
import v5.LogTags
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.community.utils.FlowLayout
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.material.card.MaterialCardView
import com.vanniktech.emoji.EmojiImageView
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.listeners.OnEmojiClickListener
import com.vdurmont.emoji.EmojiParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.adapters.MessageAdapter
import com.gdclive.courses.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.adapters.AttachmentsAdapter
import t5.FragmentMessageBinding
import unnamed.SocketEmitter
import com.community.viewmodel.BaseFragment
import v5.ChannelState
import v5.LinkPreviewState
import v5.MessageIntent
import v5.MessageViewModel
import v5.MessageViewState
import v5.MessagesState
import v5.RepliesState
import v5.SuggestionsState
import v5.logTag
import app.network.ApiClient
import app.network.ChannelApi
import app.network.NetworkHelper
import x5.SocketEvent
import com.community.utils.Analytics
import y5.AudioRecorder
import y5.FileUtils
import y5.LoaderDialog
import y5.MediaUtils
import y5.PathUtils
import y5.ProgressRequestBody
import y5.SessionManager
import com.community.utils.ChatUtils.createVideoThumbnail
import com.community.utils.ChatUtils.dpToPx
import com.community.utils.ChatUtils.emojiFromName
import com.community.utils.ChatUtils.emojiToHex
import com.community.utils.ChatUtils.extractUrls
import com.community.utils.ChatUtils.formatDuration
import com.community.utils.ChatUtils.formatReplyCount
import com.community.utils.ChatUtils.getMediaDuration
import com.community.utils.ChatUtils.groupReactions
import com.community.utils.ChatUtils.hasUrl
import com.community.utils.ChatUtils.hideKeyboard
import com.community.utils.ChatUtils.hideSoftKeyboard
import com.community.utils.ChatUtils.isNetworkAvailable
import com.community.utils.ChatUtils.openAppSettings
import com.community.utils.ChatUtils.openUrl
import com.community.utils.ChatUtils.pathToUri
import com.community.utils.ChatUtils.setChatScreenOpen
import com.community.utils.ChatUtils.showMessage
import com.community.utils.ChatUtils.showToast
import app.community.models.Asset
import app.models.AttachmentItem
import app.models.BlockStatusEvent
import model.BlockedUsers
import com.community.model.ChatGroup
import com.community.model.ChatItem
import model.LinkPreview
import model.LinkPreviewRequest
import zg.LinkPreviewUpdate
import zg.MessageDeletedEvent
import app.community.models.MessageModel
import zg.Reaction
import zg.ReplyToggledEvent
import model.UploadedFile
import zg.UploadStatus
import zg.UserBlockedEvent
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * Chat screen for one channel: the message list, a reply thread view, and a composer with
 * attachments, recording, reactions and link previews. It is driven by MessageViewModel states
 * through render and by socket events from EventBus.
 */
class MessageFragment : BaseFragment<MessageViewState, MessageIntent, MessageViewModel>() {

    private var imageAdapter: ChooseAttachmentDialog? = null
    var attachmentAdapter: AttachmentsAdapter? = null
        private set
    private var linkPreviews: ArrayList<LinkPreview>? = null
    private var isStopRecording = false
    private var recordingPath: String? = null
    private var openedFromNotification = false
    private var pickDocumentLauncher: ActivityResultLauncher<Intent>? = null
    private var mediaPlayer: MediaPlayer? = null
    private var stoppedCurrentAudio = false
    private var recordingTimer: CountDownTimer? = null
    private var audioTimer: CountDownTimer? = null
    private var keyboardRoot: View? = null
    private val keyboardListeners = ArrayList<ViewTreeObserver.OnGlobalLayoutListener>()
    private var playingPosition = -1
    private var audioSeekBar: AppCompatSeekBar? = null
    private var audioDurationView: AppCompatTextView? = null
    private var audioPlayPauseButton: AppCompatImageButton? = null
    val TAG: String = "MessageFragment"
    lateinit var binding: FragmentMessageBinding
    private var showSuggestions = true
    private val attachments = ArrayList<String>()
    val pendingLinks = ArrayList<Asset>()
    private var isLoadingTop = false
    private var reachedEnd = false
    private var isLoadingReplies = false
    private var allRepliesLoaded = false
    var isReplying: Boolean = false
        private set
    var replyToMessage: MessageModel? = null
        private set
    var reactionTargetMessage: MessageModel? = null
        private set
    var channel: ChatItem? = null
        private set
    var entity: ChatGroup? = null
        private set
    var messagesAdapter: MessageAdapter? = null
        private set
    private var repliesAdapter: MessageAdapter? = null
    private var socketConnected = false
    private var parentMessageFragment: MessageItemFragment? = null
    var mentionsFragment: MentionsFragment? = null
        private set
    private var replyCount = 0
    lateinit var emojiPopup: EmojiPopup
    private var wasDisconnected = false
    private var isConnected = true
    private var canSendMessage = true
    private var blockedUserList: BlockedUsers? = null

    // true while the emoji popup is used to pick a reaction
    private var isReactionPickerOpen = false
    val reactionAdapter: HashMap<Int, (Int) -> Unit> = HashMap()
    private var isVisibleToUser = false

    // cleared when the keyboard opens and the list jumps to the newest message
    private var isScrolledToBottom = true

    private val messageViewModel: MessageViewModel by viewModels()

    /**
     * Registered as a property initializer so the launcher exists before the fragment reaches
     * STARTED.
     */
    private val cropImageLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            handleCroppedImage(result)
        } else {
            Log.d(TAG, "Crop Error: " + result.error)
        }
    }

    /**
     * The picked content Uri is resolved to a file path. Unsupported types are rejected before
     * anything is added; a null Uri does nothing.
     */
    private val pickAudioLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Log.d(TAG, ": RESULT_OK")
                val uri = result.data?.data
                if (uri != null) {
                    Log.d(TAG, "uri: $uri")
                    val path = PathUtils.getPath(requireActivity(), uri)
                    if (!FileUtils.isSupported(path)) {
                        showToast(requireActivity(), "File type not supported")
                        return@registerForActivityResult
                    }
                    addAndUploadAttachment(path)
                }
            }
        }

    companion object {
        private const val ARG_PARENT = "ENTITY"
        private const val ARG_CHANNEL = "CHANNEL"
        private const val ARG_BLOCK = "BLOCKED_USER_LIST"
        private const val ARG_NOTIFICATION_EXTRA = "NOTIFICATION_EXTRAS"

        /**
         * Any argument may be null. A notification bundle with "rootMessageUuid" opens that thread
         * after the first messages load.
         */
        fun newInstance(
            entity: ChatGroup?, channel: ChatItem?, blockedUserList: BlockedUsers?,
            notificationExtras: Bundle?
        ): MessageFragment {
            val f = MessageFragment()
            val b = Bundle()
            b.putParcelable(ARG_CHANNEL, channel)
            b.putParcelable(ARG_PARENT, entity)
            b.putParcelable(ARG_BLOCK, blockedUserList)
            b.putBundle(ARG_NOTIFICATION_EXTRA, notificationExtras)
            f.arguments = b
            return f
        }
    }

    override fun getViewModel(): MessageViewModel {
        return messageViewModel
    }

    private fun onListUpdated() {}

    /**
     * This does nothing while a thread is open. An empty list shows the empty-channel layout and
     * onboarding.
     */
    private fun updateEmptyState() {
        if (isReplying) {
            return
        }
        val adapter = binding.rvMessages.adapter as MessageAdapter
        if (adapter.items.isNullOrEmpty()) {
            binding.layoutLoading.root.visibility = View.GONE
            binding.layoutEmptyChannel.visibility = View.VISIBLE
            showChannelOnboarding()
        } else {
            binding.layoutLoading.root.visibility = View.GONE
            binding.layoutEmptyChannel.visibility = View.GONE
            binding.rvMessages.visibility = View.VISIBLE
        }
    }

    /**
     * indexOfFirst returns -1 when there is no placeholder, and then nothing is removed.
     */
    private fun removeLoadingItem() {
        val index = messagesAdapter?.items?.indexOfFirst { it.isPlaceholder }
        if ((index ?: -1) >= 0) {
            messagesAdapter?.items?.removeAt(index!!)
            messagesAdapter?.let { adapter ->
                adapter.notifyItemRemoved(adapter.items?.size ?: 0)
            }
        }
    }

    /**
     * The notification carries only the root message uuid. A stub MessageModel with that uuid is
     * enough to request the thread, and openedFromNotification makes render open it from the
     * returned parent.
     */
    private fun handleNotificationExtras() {
        val bundle = arguments?.getBundle(ARG_NOTIFICATION_EXTRA)
        if (bundle != null) {
            if (!bundle.getString("rootMessageUuid").isNullOrEmpty()) {
                // Taken once, so later pages of messages do not reopen the thread.
                arguments?.remove(ARG_NOTIFICATION_EXTRA)
                openedFromNotification = true
                val message = MessageModel()
                message.uuid = bundle.getString("rootMessageUuid")
                fetchReplies(message)
            }
        }
    }

    /**
     * Builds one reaction chip of three kinds. "more" shows the hidden-group count and expands on
     * tap, "add" opens the reaction picker, and any other name shows one emoji group with its
     * count.
     */
    private fun createReactionView(
        activity: AppCompatActivity, emojiName: String, message: MessageModel,
        reactions: ArrayList<Reaction>, flowLayout: FlowLayout, moreCount: Int? = null
    ): View {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_reactions_flow, null)
        val txtReactionsCount = view.findViewById<AppCompatTextView>(R.id.txt_reactions_count)
        val cardReaction = view.findViewById<MaterialCardView>(R.id.card_reaction)
        val ibAddReaction = view.findViewById<AppCompatImageView>(R.id.ib_add_reaction)
        val txtMore = view.findViewById<AppCompatTextView>(R.id.txt_more)
        if (emojiName == "more") {
            txtMore.visibility = View.VISIBLE
            txtMore.text = "$moreCount more"
            cardReaction.setOnClickListener {
                message.isReactionsExpanded = true
                setReactions(message, flowLayout)
            }
        } else if (emojiName != "add") {
            txtReactionsCount.visibility = View.VISIBLE
            // The stored unicode is a hex code point. Wrapping it as an HTML hex entity lets
            // EmojiParser turn it into the emoji text.
            val emoji = EmojiParser.parseToUnicode("&#x" + reactions[0].unicode + ";")
            txtReactionsCount.text =
                (if (emoji.length >= 4) emojiFromName(reactions[0].emojiName).toString() else emoji) + " " + reactions.size
            Log.d(TAG, "setReactions: " + reactions.firstOrNull { (it.user?.id ?: "") == SessionManager.userId })
            val ownReaction = reactions.firstOrNull { it.user?.id == SessionManager.userId }
            if (ownReaction != null) {
                cardReaction.strokeWidth = dpToPx(1.0f).toInt()
                cardReaction.strokeColor = ContextCompat.getColor(requireActivity(), R.color.colorPrimary50)
                cardReaction.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary95))
            } else {
                cardReaction.strokeWidth = dpToPx(0.0f).toInt()
                cardReaction.setStrokeColor(null as ColorStateList?)
                cardReaction.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorNeutral95))
            }
            // Tapping toggles the current user's reaction. It adds one with this group's name and
            // unicode when none is found, or removes the user's own one by id.
            cardReaction.setOnClickListener {
                val existing = reactions.firstOrNull { it.user?.id == SessionManager.userId }
                if (existing == null) {
                    SocketEmitter.addReaction(emojiName, channel?.id, message.uuid, reactions[0].unicode)
                } else {
                    SocketEmitter.removeReaction(existing.id, channel?.id)
                }
                // The reaction list is not changed here, so this check still sees the state before
                // the tap. An existing own reaction logs "removed", otherwise "added".
                logReaction(
                    reactions[0].unicode,
                    message.uuid,
                    "emoji_picker",
                    if (reactions.firstOrNull { it.user?.id == SessionManager.userId } != null) "removed" else "added"
                )
            }
            cardReaction.setOnLongClickListener {
                showMessageOptions(message)
                true
            }
        } else {
            ibAddReaction.visibility = View.VISIBLE
            cardReaction.setOnClickListener { showReactionPicker(activity, message) }
        }
        // The margins leave 4dp to the right and 8dp below each chip.
        val params = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, dpToPx(4.0f).toInt(), dpToPx(8.0f).toInt())
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        return view
    }

    private fun updateComposerState() {
        val currentChannel = channel
        // The composer shows only when canSendMessage is true and one of these holds: there is no
        // channel, messagingAllowed is null or true, or a thread is open. Otherwise the disabled
        // banner shows.
        if ((currentChannel == null || (currentChannel.messagingAllowed ?: true) || isReplying) && canSendMessage) {
            binding.layoutComposer.visibility = View.VISIBLE
            binding.layoutRepliesDisabled.visibility = View.GONE
            return
        }
        binding.layoutComposer.visibility = View.GONE
        binding.layoutRepliesDisabled.visibility = View.VISIBLE
        // Blocked while canSendMessage is true means the channel disallows messaging outside
        // threads. A false value means replies are disabled on the open thread.
        binding.txtRepliesDisabled.text = resources.getString(
            if (canSendMessage) R.string.admin_only_message_label else R.string.replies_disabled
        )
    }

    /**
     * If the reaction popup closes by other means, the next layout pass clears the flag, so a
     * later tap on the input does not reopen the popup.
     */
    private fun observeKeyboard() {
        val content = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
        val rootChild = content.getChildAt(0)
        keyboardRoot = rootChild
        keyboardListeners.add(KeyboardVisibilityListener(rootChild) { this })
        keyboardListeners.add(ViewTreeObserver.OnGlobalLayoutListener {
            if (isReactionPickerOpen && !emojiPopup.isShowing) {
                isReactionPickerOpen = false
            }
        })
        keyboardListeners.forEach { rootChild.viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    private fun markChannelRead() {
        NetworkHelper.markChannelSeen(entity?.id, channel?.id)
        getViewModel().processIntent(MessageIntent.MarkChannelRead(entity?.id, channel?.id))
    }

    /**
     * wasEmpty is measured before the page is added, so only the first page jumps to position 0,
     * the newest message. Later pages keep the user's scroll spot.
     */
    private fun handleMessages(state: MessagesState.Success) {
        messagesAdapter?.hideLoading()
        isLoadingTop = false
        val visibleMessages = messagesAdapter?.items?.filter { !it.isPlaceholder }
        val wasEmpty = visibleMessages.isNullOrEmpty()
        // render calls this only when the page holds messages, so the non-null assertion holds
        // there.
        messagesAdapter?.addMessages(state.data?.messages!!)
        if (wasEmpty) {
            binding.rvMessages.scrollToPosition(0)
        }
        onListUpdated()
    }

    /**
     * The loader shows only for the first page. Later pages use the createdAt of the adapter's
     * last item as the cursor.
     */
    private fun fetchReplies(message: MessageModel?, limit: Long? = 100L) {
        if (repliesAdapter?.items.isNullOrEmpty()) {
            LoaderDialog.show(requireActivity())
        }
        val viewModel = getViewModel()
        val entityId = entity?.id
        val channelId = channel?.id
        val parentUuid = message?.uuid
        val before = if (!repliesAdapter?.items.isNullOrEmpty()) {
            repliesAdapter?.items?.get(repliesAdapter?.items!!.size - 1)?.createdAt
        } else {
            java.time.Instant.now().toString()
        }
        viewModel.processIntent(MessageIntent.FetchReplies(entityId, channelId, parentUuid, before, limit))
    }

    private fun setClickListeners() {
        binding.btnSend.setOnClickListener { sendMessage() }
        // While the reaction picker is open, tapping the input closes it instead of typing.
        binding.edtChat.setOnClickListener {
            if (isReactionPickerOpen) {
                emojiPopup.toggle()
            }
        }
        binding.btnRecord.setOnClickListener {
            isStopRecording = false
            toggleRecording()
        }
        binding.btnStopRecording.setOnClickListener {
            isStopRecording = true
            toggleRecording()
        }
        binding.btnAttach.setOnClickListener {
            cancelRecording()
            openChooseAttachmentDialog()
            binding.rvAttachments.visibility = View.VISIBLE
            Analytics.attachmentClicked()
        }
    }

    private fun fetchSuggestions() {
        getViewModel().processIntent(MessageIntent.FetchSuggestions(channel?.entityId, channel?.name, channel?.id))
    }

    /**
     * The loading placeholder is removed first so it is never taken as the oldest message.
     */
    private fun fetchMessages() {
        Log.d(TAG, "fetchMessages: " + java.time.Instant.now())
        removeLoadingItem()
        val loadedMessages = messagesAdapter?.items
            ?.filter { !it.isPlaceholder }
            ?.filter { !it.isPending }
        val viewModel = getViewModel()
        val entityId = entity?.id
        val channelId = channel?.id
        // The cursor is the createdAt of the last non-placeholder, non-pending item. An empty
        // adapter sends "" for the first page.
        val before = if (!messagesAdapter?.items.isNullOrEmpty()) {
            loadedMessages?.let { it[it.size - 1] }?.createdAt
        } else {
            ""
        }
        viewModel.processIntent(MessageIntent.FetchMessages(entityId, channelId, before))
    }

    /**
     * All replies count as loaded once the adapter holds at least the parent's replyCount, or when
     * a page comes back empty. With 120 replies in pages of 100, the second page of 20 reaches 120
     * and stops paging.
     */
    private fun handleReplies(state: RepliesState.Success) {
        isLoadingReplies = false
        if (!state.data?.messages.isNullOrEmpty()) {
            repliesAdapter?.items?.isEmpty()
            repliesAdapter?.addMessages(state.data?.messages!!)
            state.data?.parentMessage?.replyCount?.let { replyCount = it }
        }
        if (!state.data?.messages.isNullOrEmpty()) {
            val total = state.data?.parentMessage?.replyCount ?: 0
            if (total <= (repliesAdapter?.items?.size ?: 0)) {
                allRepliesLoaded = true
            }
        } else {
            allRepliesLoaded = true
        }
        updateViewOlderReplies()
        LoaderDialog.dismiss()
    }

    /**
     * The label is hidden while replyCount is 0. Until everything is loaded it offers older
     * replies in pages of 100; afterwards it shows the count and taps do nothing.
     */
    private fun updateViewOlderReplies() {
        if (replyCount == 0) {
            binding.txtViewOlderReplies.visibility = View.GONE
            return
        }
        binding.txtViewOlderReplies.visibility = View.VISIBLE
        binding.txtViewOlderReplies.text =
            if (!allRepliesLoaded) "View older replies" else formatReplyCount(replyCount)
        binding.txtViewOlderReplies.setOnClickListener {
            if (allRepliesLoaded) {
                return@setOnClickListener
            }
            LoaderDialog.show(requireActivity())
            fetchReplies(replyToMessage, 100L)
        }
    }

    private fun setResultLauncherForDocs() {
        pickDocumentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    try {
                        val data = result.data!!.data
                        Log.d(TAG, "setResultLauncherForDocs: $data")
                        // Documents are matched by their content Uri string, so the same file is
                        // added only once.
                        val already = attachmentAdapter?.items?.firstOrNull { it.uri == data.toString() }
                        if (already != null) {
                            showToast(requireActivity(), "File already added")
                            return@registerForActivityResult
                        }
                        val path = PathUtils.getPath(requireActivity(), data!!)
                        if (!FileUtils.isSupported(path)) {
                            showToast(requireActivity(), "File type not supported")
                            return@registerForActivityResult
                        }
                        Log.d(TAG, "onViewCreated: $path")
                        Log.d(TAG, "onViewCreated: $path")
                        addAndUploadAttachment(path, data.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    /**
     * Every edit refreshes the send button and re-checks the link preview.
     */
    private fun setupMentionWatcher() {
        binding.edtChat.addTextChangedListener(createMessageTextWatcher())
        binding.edtChat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
                handleLinkPreviews()
            }
        })
    }

    /**
     * Recording is capped at 300000 ms (5 minutes); when the timer finishes, recording stops as if
     * the stop button was pressed.
     */
    private fun startRecordingTimer() {
        stopRecordingTimer()
        recordingTimer = object : CountDownTimer(300000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                isStopRecording = true
                toggleRecording()
            }
        }.start()
    }

    /**
     * The timer counts down the track length and every second copies the player position into the
     * seek bar and the seconds text. It needs a prepared player and stops itself once the player
     * is released.
     */
    private fun startAudioTimer(txtDuration: AppCompatTextView, seekBar: AppCompatSeekBar) {
        stopAudioTimer()
        Log.d(TAG, "Countdown timer started: ")
        val duration = mediaPlayer!!.duration.toLong()
        audioTimer = object : CountDownTimer(duration, 1000L) {
            override fun onFinish() {
                stopAudioTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (mediaPlayer == null) {
                    stopAudioTimer()
                    return
                }
                val currentPosition = mediaPlayer!!.currentPosition
                txtDuration.text = formatDuration(currentPosition / 1000).toString()
                seekBar.progress = currentPosition
            }
        }.start()
    }

    private fun stopRecordingTimer() {
        recordingTimer?.cancel()
        recordingTimer = null
    }

    private fun stopAudioTimer() {
        Log.d(TAG, "Countdown timer stopped: ")
        audioTimer?.cancel()
        audioTimer = null
    }

    /**
     * A request goes out only when the first URL has no preview yet. Text without URLs drops the
     * preview.
     */
    private fun handleLinkPreviews() {
        val urls = extractUrls(binding.edtChat.text.toString())
        Log.d(TAG, "handleLinkPreviews: $urls")
        if (!urls.isNullOrEmpty()) {
            val existing = linkPreviews?.firstOrNull { it.url == urls[0] }
            if (existing == null) {
                getViewModel().processIntent(MessageIntent.FetchLinkPreview(LinkPreviewRequest(urls)))
            }
        } else {
            binding.cardLinkPreview.visibility = View.GONE
            linkPreviews = null
        }
    }

    /**
     * The content type is a kind prefix plus the file extension. For example, an image path ending
     * in jpg gives "image/jpg"; any path not taken as image or audio gets "application/" plus its
     * extension.
     */
    private fun uploadFile(filePath: String?) {
        Log.d(TAG, "filePath: $filePath")
        val parts = ArrayList<MultipartBody.Part>()
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            val contentType = when {
                FileUtils.isImage(filePath) -> "image/"
                FileUtils.isAudio(filePath) -> "audio/"
                else -> "application/"
            } + FileUtils.getExtension(filePath)
            val requestBody = ProgressRequestBody(file, contentType) { progress ->
                Log.d(TAG, "onProgressUpdate: $progress")
                attachmentAdapter?.updateProgress(filePath, progress)
            }
            parts.add(MultipartBody.Part.createFormData("files", FileUtils.getFileName(filePath), requestBody))
            // Videos send a generated thumbnail as a second "files" part with the same content
            // type as the video.
            if (FileUtils.isVideo(FileUtils.getExtension(filePath))) {
                val thumbnailPath = createVideoThumbnail(requireActivity() as AppCompatActivity, pathToUri(filePath))
                Log.d(TAG, "updateMessageMedia: $thumbnailPath")
                val thumbnailBody = File(thumbnailPath).asRequestBody(contentType.toMediaTypeOrNull())
                parts.add(MultipartBody.Part.createFormData("files", FileUtils.getFileName(thumbnailPath), thumbnailBody))
            }
        }
        // Nothing is sent when the path is null or empty, so the callbacks below always have a
        // non-null filePath.
        if (parts.isNotEmpty()) {
            ApiClient.getClient(true).create(ChannelApi::class.java).uploadFile(parts)
                .enqueue(object : Callback<UploadedFile> {
                    private fun addAsset(asset: Asset) {
                        asset.localPath = filePath
                        pendingLinks.add(asset)
                    }

                    // A failed upload removes its row from the attachment list; nothing is added
                    // to pendingLinks.
                    override fun onFailure(call: Call<UploadedFile>, t: Throwable) {
                        Log.d(TAG, "onFailure: " + t.message)
                        if (filePath != null) {
                            attachmentAdapter?.removeItem(filePath)
                        }
                    }

                    override fun onResponse(call: Call<UploadedFile>, response: Response<UploadedFile>) {
                        Log.d(TAG, "onResponse: $pendingLinks")
                        LoaderDialog.dismiss()
                        if (!response.body()?.assets.isNullOrEmpty()) {
                            val firstAsset = response.body()?.assets?.get(0)
                            if (firstAsset != null) {
                                Log.d(this.logTag, "onResponse: Asset adding:")
                                val assets = response.body()?.assets
                                // For a video with at least two returned assets, the image asset
                                // becomes the video's thumbnail and the local duration is
                                // attached. Only the video asset is queued.
                                if (FileUtils.isVideo(filePath) && (assets?.size ?: 0) >= 2) {
                                    val image = assets?.firstOrNull { it.type == "image" }
                                    if (image != null) {
                                        val video = assets.firstOrNull { it.type == "video" }
                                        video?.thumbnail = image.url
                                        video?.duration =
                                            getMediaDuration(requireActivity() as AppCompatActivity, filePath)
                                        if (video != null) {
                                            addAsset(video)
                                        }
                                    } else {
                                        addAsset(assets!![0])
                                    }
                                } else {
                                    addAsset(assets!![0])
                                }
                                Log.d(TAG, "Asset size: " + pendingLinks.size)
                                // Marking the row FINISHED lets sendMessage pass its
                                // upload-in-progress check.
                                attachmentAdapter?.updateStatus(filePath, UploadStatus.FINISHED)
                                updateSendButton()
                            }
                        } else if (filePath != null) {
                            attachmentAdapter?.removeItem(filePath)
                        }
                        Analytics.attachmentUploaded(
                            channel,
                            replyToMessage?.uuid,
                            File(filePath!!).length(),
                            FileUtils.getFileType(filePath)
                        )
                    }
                })
        }
    }

    /**
     * reverseLayout with stackFromEnd draws index 0 at the bottom. The newest message sits at
     * position 0 and scrollToPosition(0) shows the latest.
     */
    private fun setupMessagesList() {
        val lm: LinearLayoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        lm.stackFromEnd = true
        lm.reverseLayout = true
        binding.rvMessages.layoutManager = lm
        messagesAdapter = MessageAdapter(requireActivity() as AppCompatActivity, this, ArrayList(), blockedUserList)
        binding.rvMessages.adapter = messagesAdapter
        binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(-1) false means the list is at its visual top, which is
                // where older messages are requested. It can fire on every scroll-state change
                // there, so loadMoreMessages guards against repeats.
                if (!recyclerView.canScrollVertically(-1)) {
                    loadMoreMessages()
                }
            }
        })
    }

    private fun setupRepliesList() {
        val lm: LinearLayoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        lm.stackFromEnd = true
        lm.reverseLayout = true
        binding.rvReplies.layoutManager = lm
        repliesAdapter = MessageAdapter(requireActivity() as AppCompatActivity, this, ArrayList(), blockedUserList)
        binding.rvReplies.adapter = repliesAdapter
        binding.scrollReplies.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> })
    }

    private fun showChannelOnboarding() {
        val currentChannel = channel
        if (currentChannel != null) {
            val fragment = ChannelOnboardingFragment.newInstance(currentChannel)
            childFragmentManager.beginTransaction().replace(R.id.frame_channels_onboarding, fragment).commit()
        }
    }

    private fun setupMentions() {
        mentionsFragment = MentionsFragment.newInstance(entity, channel!!)
        childFragmentManager.beginTransaction().replace(R.id.frame_mentions, mentionsFragment!!).commit()
    }

    private fun showSuggestionsSheet(suggestions: List<String>?) {
        SuggestionsBottomSheet.newInstance(suggestions as ArrayList<String>?)
            .show(childFragmentManager, "tag_sheet_transaction_fragment")
    }

    /**
     * isLoadingTop blocks overlapping page requests until handleMessages resets it. reachedEnd
     * stops paging once an empty page arrives.
     */
    private fun loadMoreMessages() {
        if (!isLoadingTop && !reachedEnd) {
            Log.d(TAG, "onScrollStateChanged: TOP")
            isLoadingTop = true
            messagesAdapter?.showLoading()
            CoroutineScope(Dispatchers.Main).launch {
                fetchMessages()
                var firstMessageTime: String? = null
                try {
                    firstMessageTime = if (!messagesAdapter?.items.isNullOrEmpty()) {
                        messagesAdapter?.items?.get(1)?.createdAt
                    } else {
                        java.time.Instant.now().toString()
                    }
                } catch (e: Exception) {
                    // the list may hold fewer than two messages
                }
                val lastMessageTime = if (!messagesAdapter?.items.isNullOrEmpty()) {
                    messagesAdapter?.items?.get(messagesAdapter?.items!!.size - 1)?.createdAt
                } else {
                    java.time.Instant.now().toString()
                }
                Analytics.messagesScrolled(
                    channel,
                    firstMessageTime = firstMessageTime,
                    lastMessageTime = lastMessageTime
                )
            }
        }
    }

    private fun showParentMessage(message: MessageModel?) {
        parentMessageFragment = MessageItemFragment.newInstance(message)
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_parent_message, parentMessageFragment!!).commit()
    }

    /**
     * The checks run in order: device network, socket connection, uploads still running, then
     * empty text with no attachments. Any failing check returns without sending.
     */
    private fun sendMessage() {
        if (!isNetworkAvailable(requireActivity())) {
            showToast(requireActivity(), "Please connect to working internet connection.")
            return
        }
        if (!isConnected) {
            showToast(requireActivity(), "Trying to connect, Please wait...")
            return
        }
        // Sending waits while any attachment is still in STARTED state, so pendingLinks holds
        // every uploaded asset.
        if (!attachmentAdapter?.items.isNullOrEmpty()) {
            val uploading = attachmentAdapter?.items?.firstOrNull { it.status == UploadStatus.STARTED }
            if (uploading != null) {
                showMessage(requireActivity(), "Uploading under process. Please wait...")
                return
            }
        }
        if (binding.edtChat.text.toString().isEmpty() && pendingLinks.isEmpty()) {
            return
        }
        // Without a fetched preview, the first URL in the text is still sent as a bare
        // LinkPreview.
        prepareLinkPreviews()
        // The text comes from mentionsFragment rather than edtChat, so mentions keep their encoded
        // form.
        SocketEmitter.sendMessage(
            mentionsFragment?.getSendMessage(),
            channel?.id,
            if (isReplying) replyToMessage?.uuid else null,
            pendingLinks,
            mentionsFragment?.mentionMembers,
            linkPreviews
        )
        val attachmentType = if (pendingLinks.size > 0) FileUtils.getAttachmentType(pendingLinks[0].type) else null
        // Analytics reads edtChat before clearComposer empties it; reordering would log empty
        // text.
        Analytics.messageSent(
            channel,
            attachmentType,
            replyToMessage?.uuid,
            hasUrl(binding.edtChat.text.toString()),
            mentionsFragment?.mentionMembers?.size ?: 0
        )
        clearComposer()
    }

    /**
     * The player is released first so playback never overlaps a recording. isStopRecording picks
     * the start or stop branch.
     */
    private fun toggleRecording() {
        releaseMediaPlayer()
        if (!isStopRecording) {
            val path = MediaUtils.createAudioFilePath(requireContext())
            recordingPath = path
            // A null path records nothing, but "start" is still logged.
            if (path != null) {
                AudioRecorder.startRecording(requireActivity() as AppCompatActivity, path, object : AudioRecorder.Callback {
                    override fun onStarted() {
                        binding.rvAttachments.visibility = View.VISIBLE
                        binding.layoutRecording.visibility = View.VISIBLE
                        binding.layoutInput.visibility = View.GONE
                        binding.btnSend.visibility = View.GONE
                        // The recording UI switches only once the recorder reports it started.
                        startRecordingTimer()
                    }
                })
            }
            Analytics.recordEvent("start")
        } else {
            Analytics.recordEvent("stop")
            stopRecordingTimer()
            AudioRecorder.stopRecording()
            binding.layoutRecording.visibility = View.GONE
            binding.layoutInput.visibility = View.VISIBLE
            binding.btnSend.visibility = View.VISIBLE
            binding.rvAttachments.visibility = View.VISIBLE
            // Stopping adds the recorded file to the attachments and uploads it.
            addAndUploadAttachment(recordingPath)
        }
    }

    /**
     * The last assignment wins, so the picker runs as ACTION_OPEN_DOCUMENT for any type.
     * pickDocumentLauncher is set in onViewCreated.
     */
    private fun openDocumentPicker() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            pickDocumentLauncher!!.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The placeholder goes at the end of the list, which reverseLayout draws at the top.
     */
    private fun addEmptyPlaceholder() {
        removeLoadingItem()
        val placeholder = MessageModel(uuid = UUID.randomUUID().toString(), isPlaceholder = true)
        if (messagesAdapter?.items.isNullOrEmpty()) {
            messagesAdapter?.addMessage(placeholder)
        } else {
            val position = messagesAdapter?.items?.size!!
            messagesAdapter?.items?.add(position, placeholder)
            messagesAdapter?.notifyItemInserted(position)
        }
        if (messagesAdapter?.items?.size == 1) {
            updateEmptyState()
        }
    }

    /**
     * Fills linkPreviews only when no preview was fetched and the text holds a URL.
     */
    private fun prepareLinkPreviews() {
        if (linkPreviews.isNullOrEmpty()) {
            val urls = extractUrls(binding.edtChat.text.toString())
            if (!urls.isNullOrEmpty()) {
                val link = LinkPreview(url = urls[0])
                linkPreviews = ArrayList()
                linkPreviews!!.add(link)
            }
        }
    }

    /**
     * isReplying and canSendMessage are reset before updateComposerState, so the channel's own
     * messagingAllowed rule applies again.
     */
    fun closeReplies() {
        Analytics.repliesClosed(channel, replyToMessage?.uuid, replyCount)
        replyCount = 0
        canSendMessage = true
        hideSoftKeyboard(requireActivity(), binding.edtChat)
        isReplying = false
        updateComposerState()
        repliesAdapter = null
        binding.rvReplies.adapter = null
        binding.txtViewOlderReplies.visibility = View.GONE
        replyToMessage = null
        binding.scrollReplies.visibility = View.GONE
        binding.rvMessages.visibility = View.VISIBLE
        mentionsFragment?.clearMentions()
        binding.edtChat.setText("")
        binding.edtChat.hint = "Message"
    }

    override fun render(viewState: MessageViewState) {
        when (val suggestionsState = viewState.suggestionsState) {
            is SuggestionsState.Success -> {
                if (!suggestionsState.data?.suggestions.isNullOrEmpty()) {
                    showSuggestions = false
                    binding.layoutSuggestions.visibility = View.VISIBLE
                    binding.txtSuggestion.text = suggestionsState.data?.suggestions?.get(0)
                    binding.txtSuggestion.setOnClickListener {
                        binding.edtChat.setText(binding.txtSuggestion.text)
                        binding.layoutSuggestions.visibility = View.GONE
                    }
                    binding.ivMoreSuggestions.setOnClickListener {
                        showSuggestionsSheet(suggestionsState.data?.suggestions)
                    }
                }
                onListUpdated()
            }
            is SuggestionsState.Error -> {}
            is SuggestionsState.Loading -> {}
            null -> {}
        }

        // A preview is kept only if the fetch succeeded, its URL still matches the first URL now
        // in the text, and it has a title and an image. Otherwise it is dropped and the card
        // hidden.
        when (val linkState = viewState.linkPreviewState) {
            is LinkPreviewState.Success -> {
                val links = linkState.data
                if (!links!!.isEmpty()) {
                    if (links[0].success ?: false) {
                        val urls = extractUrls(binding.edtChat.text.toString())
                        if (urls.isNullOrEmpty()) {
                            binding.cardLinkPreview.visibility = View.GONE
                            linkPreviews = null
                            return
                        }
                        val url = links[0].url
                        // The text may have changed while the preview was loading, so a preview
                        // for an older URL is discarded.
                        if (url != null && url != urls[0]) {
                            binding.cardLinkPreview.visibility = View.GONE
                            linkPreviews = null
                            return
                        }
                        if (links[0].title.isNullOrEmpty()) {
                            binding.cardLinkPreview.visibility = View.GONE
                            linkPreviews = null
                            return
                        }
                        if (links[0].images.isNullOrEmpty()) {
                            binding.cardLinkPreview.visibility = View.GONE
                            linkPreviews = null
                            return
                        }
                        linkPreviews = links
                        val link = links[0]
                        binding.cardLinkPreview.visibility = View.VISIBLE
                        if (!link.images.isNullOrEmpty()) {
                            AttachmentPicker.fileStorage.loadImage(binding.ivLinkImage, link.images?.get(0))
                        }
                        if (!link.favicons.isNullOrEmpty()) {
                            AttachmentPicker.fileStorage.loadImage(binding.ivLinkIcon, link.favicons?.get(0))
                        }
                        binding.txtLinkSiteName.text = link.siteName
                        binding.txtLinkTitle.text = link.title
                        binding.txtLinkDescription.text = link.description
                        if (link.description.isNullOrEmpty()) {
                            binding.txtLinkDescription.visibility = View.GONE
                        } else {
                            binding.txtLinkDescription.visibility = View.VISIBLE
                        }
                        binding.cardLinkPreview.setOnClickListener {
                            val linkUrl = link.url
                            if (linkUrl != null) {
                                openUrl(requireActivity(), linkUrl)
                            }
                        }
                    } else {
                        linkPreviews = null
                        binding.cardLinkPreview.visibility = View.GONE
                    }
                } else {
                    linkPreviews = null
                    binding.cardLinkPreview.visibility = View.GONE
                }
            }
            is LinkPreviewState.Error -> {
                binding.cardLinkPreview.visibility = View.GONE
                linkPreviews = null
            }
            is LinkPreviewState.Loading -> {}
            null -> {}
        }

        when (val channelState = viewState.channelState) {
            is ChannelState.Success -> {
                LoaderDialog.dismiss()
                val loadedChannel = channelState.data
                if (loadedChannel != null) {
                    channel = loadedChannel
                    val loadedMessages = messagesAdapter?.items
                        ?.filter { !it.isPlaceholder }
                        ?.filter { !it.isPending }
                    // Messages, mentions and suggestions are set up only while no real messages
                    // are loaded, so a repeated channel state does not refetch the first page.
                    if (loadedMessages.isNullOrEmpty()) {
                        setupMentions()
                        fetchMessages()
                        fetchSuggestions()
                    }
                }
            }
            is ChannelState.Error -> {
                LoaderDialog.dismiss()
                binding.layoutLoading.root.visibility = View.GONE
            }
            is ChannelState.Loading -> {}
            null -> {}
        }

        when (val messagesState = viewState.messagesState) {
            is MessagesState.Success -> {
                LoaderDialog.dismiss()
                binding.progressMessages.visibility = View.GONE
                messagesAdapter?.hideLoading()
                // An empty page marks the end of history and adds a placeholder item.
                if (!messagesState.data?.messages.isNullOrEmpty()) {
                    handleMessages(messagesState)
                } else {
                    reachedEnd = true
                    addEmptyPlaceholder()
                }
                updateEmptyState()
                handleNotificationExtras()
                // Short first pages pull the next page at once. For example, a page of 8 with
                // total 8 loads again until an empty page sets reachedEnd. With total 40, nothing
                // more is requested automatically.
                if ((messagesState.data?.messages?.size ?: 0) < 15) {
                    if ((messagesState.data?.total ?: 0) < 15 && !reachedEnd) {
                        loadMoreMessages()
                    }
                }
            }
            is MessagesState.Error -> LoaderDialog.dismiss()
            is MessagesState.Loading -> {}
            null -> {}
        }

        when (val repliesState = viewState.repliesState) {
            is RepliesState.Success -> {
                // The thread is opened before the page is handled, so the page lands in the
                // adapter created by openReplies. The flag is cleared so it opens only once.
                if (openedFromNotification) {
                    openReplies(repliesState.data?.parentMessage, "notification")
                    openedFromNotification = false
                }
                handleReplies(repliesState)
            }
            is RepliesState.Error -> LoaderDialog.dismiss()
            is RepliesState.Loading -> {}
            null -> {}
        }
    }

    /**
     * After the OS grants the permission, NetworkHelper.checkRecordingAllowed must also allow
     * recording before it starts.
     */
    fun checkAudioPermission() {
        requireActivity().askPermission(Manifest.permission.RECORD_AUDIO) {
            NetworkHelper.checkRecordingAllowed {
                isStopRecording = false
                toggleRecording()
            }
        }.onDeclined { e ->
            if (!e.foreverDenied.isNullOrEmpty()) {
                showMessage(requireActivity(), "Kindly provide storage permission")
                openAppSettings(requireActivity())
            }
        }
    }

    /**
     * isDocument picks the document picker; otherwise the audio picker opens.
     */
    fun checkStoragePermission(isDocument: Boolean) {
        askPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            if (isDocument) {
                openDocumentPicker()
            } else {
                pickAudio()
            }
        }.onDeclined { e ->
            Toast.makeText(requireActivity(), "Kindly provide storage permission", Toast.LENGTH_SHORT).show()
            if (!e.foreverDenied.isNullOrEmpty()) {
                openAppSettings(requireActivity())
            }
        }
    }

    /**
     * A missing player makes every step here a no-op.
     */
    fun releaseMediaPlayer() {
        Log.d(TAG, "cleared: ")
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Analytics takes the alias without colons and the bare hex. For example, ":alias:" becomes
     * "alias" and "&#x1f600;" becomes "1f600".
     */
    fun logReaction(emoji: String?, messageUuid: String?, source: String, action: String) {
        val shortCode = EmojiParser.parseToAliases(emoji)
        val hexCode = EmojiParser.parseToHtmlHexadecimal(emoji)?.replace("&#x", "")?.replace(";", "")
        Analytics.reactionEvent(
            channel,
            hexCode,
            replyToMessage?.uuid,
            messageUuid,
            shortCode.replace(":", ""),
            source,
            action
        )
    }

    fun logRepliesOpened(source: String?) {
        Analytics.repliesOpened(channel, replyToMessage?.uuid, source)
    }

    fun setupAttachmentList() {
        attachmentAdapter = AttachmentsAdapter(requireActivity() as AppCompatActivity, ArrayList(), this)
        binding.rvAttachments.adapter = attachmentAdapter
    }

    /**
     * The send button hides only with no attachments and empty text. The layout transition is
     * restored here to animate that change.
     */
    fun updateSendButton() {
        if (attachmentAdapter?.items.isNullOrEmpty()) {
            if (binding.edtChat.text.isNullOrEmpty()) {
                binding.layoutComposer.layoutTransition = LayoutTransition()
                binding.btnSend.visibility = View.GONE
                binding.cardInput.strokeWidth = dpToPx(0.0f).toInt()
                return
            }
        }
        binding.cardInput.strokeWidth = dpToPx(1.0f).toInt()
        binding.btnSend.visibility = View.VISIBLE
    }

    /**
     * A reaction id that is not found gives index -1 and nothing is removed.
     */
    fun removeReaction(message: MessageModel, reaction: Reaction) {
        if (message.reactions.isNullOrEmpty()) {
            message.reactions = ArrayList()
        }
        val index = message.reactions?.indexOfFirst { it.id == reaction.id }
        if ((index ?: 0) >= 0) {
            message.reactions?.removeAt(index!!)
        }
    }

    /**
     * The target message is stored before the popup opens because the emoji click handler reads
     * it.
     */
    fun showReactionPicker(activity: AppCompatActivity, message: MessageModel) {
        reactionTargetMessage = message
        emojiPopup.toggle()
        isReactionPickerOpen = true
    }

    /**
     * Rebuilds all chips from scratch, always ending with the "add" chip.
     */
    fun setReactions(message: MessageModel?, flowLayout: FlowLayout) {
        if (message == null) {
            return
        }
        flowLayout.removeAllViews()
        val grouped = groupReactions(message.reactions)
        var visible = HashMap<String, ArrayList<Reaction>>()
        ArrayList<Reaction>()
        // Collapsed view keeps only the first 10 groups and adds a "more" chip. With 14 groups,
        // visible holds 10 plus "more" (11 entries), so moreCount is 14 - 11 + 1 = 4.
        if (!message.isReactionsExpanded && grouped.size > 10) {
            var count = 0
            for ((key, value) in grouped) {
                if (count >= 10) {
                    break
                }
                visible[key] = value
                count++
            }
            val more = ArrayList<Reaction>()
            more.add(Reaction(emojiName = "more"))
            visible["more"] = more
        } else {
            visible = grouped
        }
        // Chips are sorted by emoji name, so their order is alphabetical even though the ten kept
        // above were chosen in hash-map iteration order.
        for ((emojiName, reactions) in visible.toSortedMap()) {
            flowLayout.addView(
                createReactionView(
                    requireActivity() as AppCompatActivity,
                    emojiName,
                    message,
                    reactions,
                    flowLayout,
                    grouped.size - visible.size + 1
                )
            )
        }
        flowLayout.addView(
            createReactionView(requireActivity() as AppCompatActivity, "add", message, ArrayList(), flowLayout)
        )
    }

    /**
     * Replies stay open to the user unless repliesEnabled is false and the parent's sender role is
     * not 1.
     */
    fun openReplies(message: MessageModel?, source: String?) {
        var canReply = true
        isReplying = true
        replyToMessage = message
        if (message != null) {
            if (replyToMessage?.repliesEnabled == false) {
                if ((replyToMessage?.sender?.role ?: 0) != 1) {
                    canReply = false
                }
            }
        }
        // canSendMessage is set before updateComposerState so the banner picks the
        // replies-disabled label.
        canSendMessage = canReply
        updateComposerState()
        setupRepliesList()
        allRepliesLoaded = false
        isLoadingReplies = false
        binding.scrollReplies.visibility = View.VISIBLE
        binding.rvMessages.visibility = View.GONE
        binding.txtViewOlderReplies.visibility = View.GONE
        showParentMessage(message)
        LoaderDialog.show(requireActivity())
        fetchReplies(message)
        hideSoftKeyboard(requireActivity(), binding.edtChat)
        mentionsFragment?.clearMentions()
        binding.edtChat.setText("")
        logRepliesOpened(source)
        binding.edtChat.hint = "Send a reply"
    }

    /**
     * This popup sends reactions to reactionTargetMessage, with the emoji name as an alias and the
     * unicode as HTML hex.
     */
    fun setUpEmoji() {
        val popup = EmojiPopup.Builder.fromRootView(binding.layoutRoot)
            .setOnEmojiClickListener(object : OnEmojiClickListener {
                override fun onEmojiClick(emoji: EmojiImageView, imageView: Emoji) {
                    Log.d(this.logTag, "onEmojiClick: " + imageView.unicode)
                    if (!imageView.unicode.isNullOrEmpty()) {
                        SocketEmitter.addReaction(
                            EmojiParser.parseToAliases(imageView.unicode),
                            channel?.id,
                            reactionTargetMessage?.uuid,
                            EmojiParser.parseToHtmlHexadecimal(imageView.unicode)
                        )
                        emojiPopup.dismiss()
                        // The input is cleared so the picked emoji is not left in the message
                        // text.
                        binding.edtChat.setText("")
                        hideKeyboard(requireActivity() as AppCompatActivity)
                        Log.d(this.logTag, "onEmojiClick: " + emojiToHex(imageView.unicode))
                        logReaction(imageView.unicode, reactionTargetMessage?.uuid, "emoji_picker", "added")
                    }
                }
            })
            .build(binding.edtChat)
        emojiPopup = popup
    }

    /**
     * Tapping the row that is playing pauses or resumes it. Any other row, or no player, starts
     * playback from the start.
     */
    fun handleAudioPlayPause(
        position: Int, ibPlayPause: AppCompatImageButton, txtDuration: AppCompatTextView,
        audioSeekBar: AppCompatSeekBar, audioPath: String
    ) {
        val player = mediaPlayer
        if (player == null) {
            playAudio(position, ibPlayPause, txtDuration, audioSeekBar, audioPath)
        } else if (playingPosition == position) {
            if (player.isPlaying) {
                Log.d(TAG, "handleAudioPlayPause: ")
                mediaPlayer?.pause()
                ibPlayPause.setImageResource(R.drawable.ic_n_play)
                stopAudioTimer()
                return
            }
            mediaPlayer?.start()
            ibPlayPause.setImageResource(R.drawable.ic_n_pause)
            startAudioTimer(txtDuration, audioSeekBar)
        } else {
            playAudio(position, ibPlayPause, txtDuration, audioSeekBar, audioPath)
        }
    }

    fun onRecordAudioClicked() {
        checkAudioPermission()
    }

    fun handleCroppedImage(cropResult: CropImageView.CropResult) {
        val uri = cropResult.uriContent
        if (uri != null) {
            Log.d(TAG, "onActivityResult: $uri")
            val path = PathUtils.getPath(requireActivity(), uri)
            Log.d(TAG, "handleCroppedImage: $path")
            if (!FileUtils.isImage(path)) {
                showMessage(requireActivity(), "Invalid Image")
            } else {
                Log.d(TAG, "onActivityResult: $path")
                addAndUploadAttachment(path)
            }
        }
    }

    /**
     * Uris containing "video" are uploaded directly. Images go through the cropper, writing to the
     * camera Uri: gallery picks crop the picked Uri and camera shots crop the captured one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MediaUtils.galleryRequestCode || requestCode == MediaUtils.cameraRequestCode) {
                if (intent?.data.toString().contains("video")) {
                    val path = PathUtils.getPath(requireActivity(), intent?.data!!)
                    Log.d(TAG, "onViewCreated: $path")
                    addAndUploadAttachment(path, intent?.data.toString())
                    return
                }
                val cameraUri = MediaUtils.getCameraUri(requireContext())!!
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == MediaUtils.galleryRequestCode) {
                        cropImageLauncher.launch(options(intent?.data) { setOutputUri(cameraUri) })
                    } else {
                        cropImageLauncher.launch(options(MediaUtils.capturedImageUri) { setOutputUri(cameraUri) })
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockUnBlockUserEvent(blockedUser: UserBlockedEvent) {
        blockedUser.user
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_message,
            group,
            false
        )
        super.onCreateView(inflater, group, bundle)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        setChatScreenOpen(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        releaseMediaPlayer()
        stopAudioTimer()
        cancelRecording()
        keyboardListeners.forEach { keyboardRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardListeners.clear()
        setChatScreenOpen(false)
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReplyToggled(replyToggled: ReplyToggledEvent) {
        if (replyToggled.messageUuid.isNullOrEmpty()) {
            return
        }
        messagesAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { it.uuid == replyToggled.messageUuid }
            if (index >= 0) {
                val enabled = replyToggled.enabled
                if (enabled != null) {
                    adapter.updateReplyEnabled(index, enabled)
                    canSendMessage = enabled
                }
            }
        }
        // Outside a thread the composer is always re-enabled, so a toggle only restricts sending
        // while replying.
        if (!isReplying) {
            canSendMessage = true
        }
        updateComposerState()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        isVisibleToUser = true
        markChannelRead()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketDeleteEvent(messageDeleted: MessageDeletedEvent) {
        if (messageDeleted.messageUuid.isNullOrEmpty()) {
            return
        }
        // Permanent deletes remove the row from the main list only. Soft deletes mark the row as
        // deleted in the thread list too.
        if (messageDeleted.permanentlyDeleted) {
            markChannelRead()
            val index = messagesAdapter?.items?.indexOfFirst { it.uuid == messageDeleted.messageUuid } ?: -1
            if (index >= 0) {
                messagesAdapter?.removeMessage(index)
            }
            return
        }
        updateEmptyState()
        if (isReplying) {
            repliesAdapter?.let { adapter ->
                val index = adapter.items.indexOfFirst { it.uuid == messageDeleted.messageUuid }
                if (index >= 0) {
                    adapter.markDeleted(index, messageDeleted)
                }
            }
        }
        messagesAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { it.uuid == messageDeleted.messageUuid }
            if (index >= 0) {
                adapter.markDeleted(index, messageDeleted)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketEvent(socketEventsEnum: SocketEvent) {
        when (socketEventsEnum) {
            SocketEvent.CONNECTED -> {
                isConnected = true
                socketConnected = true
                // "Connected" is shown only after an earlier disconnect and only while the screen
                // is resumed.
                if (isVisibleToUser && wasDisconnected) {
                    showToast(requireActivity(), "Connected")
                }
                wasDisconnected = false
            }
            SocketEvent.DISCONNECTED -> {
                isConnected = false
                // wasDisconnected turns repeated DISCONNECTED events into a single toast until the
                // next CONNECTED.
                if (wasDisconnected) {
                    return
                }
                wasDisconnected = true
                if (isVisibleToUser) {
                    showToast(requireActivity(), "Trying to connect")
                }
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketLinkUpdated(linkPreview: LinkPreviewUpdate) {
        if (linkPreview.messageUuid.isNullOrEmpty()) {
            return
        }
        updateEmptyState()
        if (isReplying) {
            repliesAdapter?.let { adapter ->
                val index = adapter.items.indexOfFirst { it.uuid == linkPreview.messageUuid }
                if (index >= 0) {
                    adapter.updateLinkPreview(index, linkPreview)
                }
            }
        }
        messagesAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { it.uuid == linkPreview.messageUuid }
            if (index >= 0) {
                adapter.updateLinkPreview(index, linkPreview)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketMessageEvent(messageModel: MessageModel) {
        Log.d(TAG, "onSocketMessageEvent: " + messageModel.sender?.id + " : " + SessionManager.userId)
        if (!messageModel.uuid.isNullOrEmpty()) {
            if (channel?.id == messageModel.channel?.id) {
                if (messageModel.meta?.flags?.markAsRead ?: false) {
                    channel?.seen = true
                    markChannelRead()
                }
                // A reply to the open thread raises replyCount before the label refresh, so "View
                // older replies" or the count text stays current.
                if (isReplying) {
                    if (messageModel.parentUuid == replyToMessage?.uuid) {
                        replyCount++
                        updateViewOlderReplies()
                        Log.d("MessageAdapter", "onSocketMessageEvent: ")
                        (binding.rvReplies.adapter as MessageAdapter).addMessage(messageModel)
                        Log.d(
                            TAG,
                            "onSocketMessageEvent: " + messageModel.sender?.id + " : " + SessionManager.userId
                        )
                        if (messageModel.sender?.id?.equals(SessionManager.userId) ?: false) {
                            binding.scrollReplies.post {
                                binding.scrollReplies.fullScroll(View.FOCUS_DOWN)
                                binding.edtChat.requestFocus()
                            }
                        }
                    }
                }
                // A message whose parent is in the main list only adds a replier to that parent
                // row and is not inserted itself. Everything else is added as a new top-level
                // message.
                messagesAdapter?.let { adapter ->
                    val index = adapter.items.indexOfFirst { it.uuid == messageModel.parentUuid }
                    if (index >= 0) {
                        adapter.addReplier(index, messageModel.sender)
                        return
                    }
                    adapter.addMessage(messageModel)
                    if (adapter.items.size == 1) {
                        updateEmptyState()
                    }
                    // With reverseLayout, position 0 is the bottom, so the user's own new message
                    // is scrolled into view.
                    if (messageModel.sender?.id?.equals(SessionManager.userId) ?: false) {
                        binding.rvMessages.scrollToPosition(0)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketReactionEvent(reaction: Reaction) {
        if (reaction.messageUuid.isNullOrEmpty()) {
            return
        }
        updateEmptyState()
        if (isReplying) {
            repliesAdapter?.let { adapter ->
                val index = adapter.items.indexOfFirst { it.uuid == reaction.messageUuid }
                if (index >= 0) {
                    adapter.updateReaction(index, reaction)
                }
            }
        }
        messagesAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { it.uuid == reaction.messageUuid }
            if (index >= 0) {
                adapter.updateReaction(index, reaction)
            }
            // After a reaction change the parent message shown above the thread redraws its chips.
            // setReactions returns at once when no thread is open.
            val flowLayout = parentMessageFragment?.binding?.flowReactions
            if (flowLayout != null) {
                setReactions(replyToMessage, flowLayout)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserBlockUnBlock(blockUnBlockUser: BlockStatusEvent) {
        if (blockUnBlockUser.message?.uuid.isNullOrEmpty()) {
            return
        }
        // Only one list is updated: the thread list while replying, otherwise the main list.
        val adapter = if (isReplying && repliesAdapter != null) repliesAdapter else messagesAdapter
        if (adapter == null) {
            return
        }
        val index = adapter.items.indexOfFirst { it.uuid == blockUnBlockUser.message?.uuid }
        if (index < 0) {
            return
        }
        adapter.updateBlockStatus(index, blockUnBlockUser.blocked)
    }

    /**
     * Arguments are read before setup because the adapters take blockedUserList and the composer
     * reads channel. setUpEmoji must run before observeKeyboard, whose listener reads emojiPopup.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setChatScreenOpen(true)
        EventBus.getDefault().register(this)
        entity = arguments?.getParcelable(ARG_PARENT)
        channel = arguments?.getParcelable(ARG_CHANNEL)
        blockedUserList = arguments?.getParcelable(ARG_BLOCK)
        setClickListeners()
        setupMessagesList()
        setUpEmoji()
        setupMentionWatcher()
        updateComposerState()
        observeKeyboard()
        setResultLauncherForDocs()
        setupAttachmentList()
        getViewModel().processIntent(MessageIntent.FetchChannel(entity?.id, channel?.id))
        Log.d(TAG, "onViewCreated: ")
    }

    fun showMessageOptions(message: MessageModel) {
        MessageActionsSheet.newInstance(message, channel).show(childFragmentManager, "tag_sheet_transaction_fragment")
    }

    /**
     * The layout transition is turned off so adding attachment rows does not animate the composer.
     * The upload starts on the IO dispatcher after a 300 ms delay.
     */
    fun addAndUploadAttachment(path: String?, uri: String? = null) {
        Log.d(TAG, "addAndUploadAttachment: ")
        binding.layoutComposer.layoutTransition = null
        imageAdapter?.dismiss()
        attachmentAdapter?.addAttachment(AttachmentItem(path, uri = uri))
        binding.rvAttachments.smoothScrollToPosition(attachmentAdapter?.itemCount ?: 0)
        CoroutineScope(Dispatchers.IO).launch {
            delay(300L)
            uploadFile(path)
        }
    }

    fun openChooseAttachmentDialog() {
        Log.d(TAG, "openChooseAttachmentDialog: ")
        val dialog = ChooseAttachmentDialog.newInstance()
        imageAdapter = dialog
        dialog?.show(childFragmentManager, "tag_sheet_transaction_fragment")
    }

    fun addReaction(message: MessageModel, reaction: Reaction) {
        if (message.reactions.isNullOrEmpty()) {
            message.reactions = ArrayList()
        }
        message.reactions?.add(reaction)
    }

    fun pickAudio() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "audio/*"
        pickAudioLauncher.launch(intent)
    }

    fun pickDocument() {
        openDocumentPicker()
    }

    /**
     * Before the new clip starts, the previous row's seek bar and icon are reset. Its duration
     * text is restored from the attachment item at playingPosition.
     */
    fun playAudio(
        position: Int, ibPlayPause: AppCompatImageButton, txtDuration: AppCompatTextView,
        audioSeekBar: AppCompatSeekBar, audioPath: String, resetPrevious: Boolean = true
    ) {
        try {
            Log.d(TAG, "playAudio: $position")
            this.audioSeekBar?.progress = 0
            audioPlayPauseButton?.setImageResource(R.drawable.ic_n_play)
            if (playingPosition >= 0 && resetPrevious) {
                audioDurationView?.let { durationView ->
                    val activity = requireActivity() as AppCompatActivity
                    val previousPath = attachmentAdapter?.items?.get(playingPosition)?.path
                    durationView.text = formatDuration(getMediaDuration(activity, previousPath).toInt()).toString()
                }
            }
            this.audioSeekBar = audioSeekBar
            audioPlayPauseButton = ibPlayPause
            audioDurationView = txtDuration
            releaseMediaPlayer()
            playingPosition = position
            val player = mediaPlayer
            if (player != null) {
                if (player.isPlaying) {
                    releaseMediaPlayer()
                    audioSeekBar.progress = 0
                    stoppedCurrentAudio = true
                    ibPlayPause.setImageResource(R.drawable.ic_n_play)
                    Log.d(TAG, "already playing stopped: ")
                }
            }
            if (!stoppedCurrentAudio) {
                if (mediaPlayer == null) {
                    Log.d(TAG, "new instance: ")
                    mediaPlayer = MediaPlayer()
                }
                mediaPlayer!!.setDataSource(audioPath)
                ibPlayPause.setImageResource(R.drawable.ic_n_pause)
                // prepare() is synchronous, so duration is valid for the seek bar max right after.
                mediaPlayer!!.prepare()
                mediaPlayer!!.isLooping = false
                audioSeekBar.max = mediaPlayer!!.duration
                mediaPlayer!!.start()
                // On completion the player is released and the row shows its full duration and a
                // play icon again.
                mediaPlayer!!.setOnCompletionListener {
                    Log.d(TAG, "completed: ")
                    releaseMediaPlayer()
                    this.audioSeekBar?.progress = 0
                    audioDurationView?.text = formatDuration(
                        getMediaDuration(requireActivity() as AppCompatActivity, audioPath).toInt()
                    ).toString()
                    ibPlayPause.setImageResource(R.drawable.ic_n_play)
                }
                startAudioTimer(txtDuration, audioSeekBar)
            }
            stoppedCurrentAudio = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling stops the recorder without adding the file as an attachment.
     */
    fun cancelRecording() {
        stopRecordingTimer()
        AudioRecorder.stopRecording()
        binding.btnRecord.visibility = View.VISIBLE
        binding.layoutRecording.visibility = View.GONE
        binding.layoutInput.visibility = View.VISIBLE
        isStopRecording = false
    }

    /**
     * Resets the composer after sending: text, preview, attachment rows, uploaded assets and
     * mentions.
     */
    private fun clearComposer() {
        binding.edtChat.setText("")
        binding.cardLinkPreview.visibility = View.GONE
        attachmentAdapter?.items?.clear()
        attachmentAdapter?.notifyDataSetChanged()
        binding.rvAttachments.visibility = View.GONE
        attachments.clear()
        pendingLinks.clear()
        mentionsFragment?.clearMentions()
        linkPreviews = null
        binding.layoutComposer.layoutTransition = LayoutTransition()
    }

    /**
     * The actions sheet of one message (reply, copy, tip, report, block, delete); its "more emojis"
     * answer opens the reaction picker for the message.
     */
    fun showMessageDetails(message: MessageModel) {
        MessageActionsFragment.newInstance(message, object : MessageActionsFragment.DismissCallback {
            override fun onResult(result: Boolean) {
                if (result) {
                    showReactionPicker(requireActivity() as AppCompatActivity, message)
                }
            }
        }).show(childFragmentManager, "tag_sheet_transaction_fragment")
    }


    inner class MemberClickListener : MembersAdapter.OnMemberClickListener {
        override fun onMemberClick(member: MessageSender) {
            startActivity(
                Intent(requireActivity(), AudioRoomsActivity::class.java)
                    .putExtra("CHANNEL", channel).putExtra("USER", member)
            )
        }
    }

    /**
     * The event itself is ignored; only the confirmed flag chooses the branch.
     */
    private fun selectionCallback(confirmed: Boolean): (PermissionResult) -> Unit = {
        if (confirmed) {
            pickDocument()
        } else {
            showToast(requireActivity(), "Kindly provide storage permission")
        }
    }

    inner class MessageLongClickListener(private val message: MessageModel) : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            // The long click is consumed even when there is nothing to show, so no other handler
            // receives it.
            if (message.assets.isNullOrEmpty() && message.content.isNullOrEmpty()) {
                return true
            }
            showMessageDetails(message)
            return true
        }
    }

    private class ScrollLogListener : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            if (scrollY > oldScrollY) {
                Log.i(LogTags.tag(this), "Scroll DOWN")
            }

            if (scrollY < oldScrollY) {
                Log.i(LogTags.tag(this), "Scroll UP")
            }

            if (v != null && scrollY == v.measuredHeight - v.getChildAt(0).measuredHeight) {
                Log.i(LogTags.tag(this), "BOTTOM SCROLL")
            }
        }
    }

    // Crop with the output written to the Uri carried by the result intent
    private fun cropOptions(sourceUri: Uri, data: Intent?): CropImageContractOptions.() -> Unit = {
        setCropShape(CropImageView.CropShape.RECTANGLE).setImageUri(sourceUri).setRatio(1)
            .setOutputUri(data?.data)
    }

    /**
     * Unlike the overload above, the output goes to a newly created image Uri instead of one taken
     * from an intent.
     */
    private fun cropOptions(sourceUri: Uri): CropImageContractOptions.() -> Unit = {
        setCropShape(CropImageView.CropShape.RECTANGLE).setImageUri(sourceUri).setRatio(1)
            .setOutputUri(ChatUtils.createImageUri())
    }

    private class KeyboardVisibilityListener(private val rootView: View, private val messageFragmentProvider: () -> MessageFragment) :
        ViewTreeObserver.OnGlobalLayoutListener {
        private val topPaddingPx = 100
        private val bottomPaddingDp = 48
        private val keyboardHeightThresholdPx = topPaddingPx + bottomPaddingDp

        private val visibleBounds = Rect()
        private var isKeyboardVisible = false

        override fun onGlobalLayout() {
            // The 148 here is converted as dp, so on a display with density 2.0 the keyboard
            // counts as shown once the window loses 296 px or more.
            val thresholdPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                keyboardHeightThresholdPx.toFloat(),
                rootView.resources.displayMetrics
            )

            rootView.getWindowVisibleDisplayFrame(visibleBounds)

            val totalHeight = rootView.rootView.height
            val visibleHeight = visibleBounds.bottom - visibleBounds.top
            val heightDiff = totalHeight - visibleHeight

            val keyboardVisibility = heightDiff >= thresholdPx

            // Only a change of keyboard state goes on; repeated layout passes in the same state
            // return here.
            if (keyboardVisibility == isKeyboardVisible) {
                if (isKeyboardVisible) {
                    Log.i("Keyboard state", "Ignoring global layout change...")
                }
                return
            }

            isKeyboardVisible = keyboardVisibility

            messageFragmentProvider.invoke().apply {
                if (this@KeyboardVisibilityListener.isKeyboardVisible){
                    // Posted 100 ms later on the main looper, so the scroll runs after the current
                    // layout pass rather than inside it.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Jumping to position 0 is skipped while a reply is being written, but the
                        // scrolled-to-bottom flag is cleared either way.
                        if(replyToMessage == null && !isReplying) {
                            binding.rvMessages.scrollToPosition(0)
                        }
                        isScrolledToBottom = false
                    }, 100)
                }
            }

            Log.d(LogTags.tag(this),"onGlobalLayout: $isKeyboardVisible")

        }


    }

    private fun createMessageTextWatcher(): TextWatcher {
        var lengthBefore = 0
        var lengthAfter = 0

        return object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                lengthAfter = editable?.length ?: 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d(LogTags.tag(this), "beforeTextChanged: ")
                lengthBefore = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    lengthAfter = s?.length ?: 0
                    // Deletions reach the mention fragment before the isUpdatingText check, so
                    // they are reported even during its own text edits.
                    if (lengthBefore > lengthAfter) {
                        mentionsFragment?.onTextDeletion(binding.edtChat.selectionEnd)
                    }
                    // Edits made by the mention fragment itself stop here, so they never start or
                    // feed a search.
                    if (MentionsFragment.isIgnoringTextChange()) {
                        return
                    }
                    Log.d(LogTags.tag(this), "onTextChanged: $s")
                    Log.d(
                        LogTags.tag(this),
                        "onTextChanged: startIndex $start : ${if ((s?.length ?: 0) > start) s.toString()[start] else ""}"
                    )
                    val text = binding.edtChat.text.toString()
                    handleLinkPreviews()
                    var index = start
                    // An '@' typed as the whole text or right after a space starts a mention search
                    if (text.length > start && text[start] == '@' &&
                        (text.length == 1 || (text.length > start - 1 && text[start - 1] == ' '))
                    ) {
                        mentionsFragment?.mentioning = true
                        mentionsFragment?.startIndex = start
                        Log.d(
                            LogTags.tag(this),
                            "onTextChanged: @ searching ${mentionsFragment?.mentioning}"
                        )
                    }
                    // The query runs from the search start index to one past the typed character.
                    // For "hi @jo", typing 'o' at 5 searches substring(3, 6) = "@jo".
                    if (mentionsFragment?.mentioning == true) {
                        if (start + 1 <= text.length) {
                            index = start + 1
                        }
                        Log.d(
                            LogTags.tag(this),
                            "onTextChanged: search index ${mentionsFragment?.startIndex} : " +
                                text.substring(mentionsFragment!!.startIndex, index)
                        )
                        mentionsFragment?.onInputTextChanged(
                            text.substring(mentionsFragment!!.startIndex, index)
                        )
                    }
                    // An emptied input also hides the mention suggestions.
                    if (binding.edtChat.text.isNullOrEmpty()) {
                        binding.frameMentions.visibility = View.GONE
                    }
                    updateSendButton()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Shows the time elapsed since the countdown started, once per second
    inner class CallTimer(private val durationMs: Long) : CountDownTimer(durationMs, 1000L) {
        override fun onFinish() {
            binding.btnStopRecording.performClick()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Elapsed time is duration minus time left. A 60000 ms timer with 45000 ms left shows
            // 15 seconds.
            binding.txtRecordingTime.text =
                ChatUtils.formatDuration(((durationMs - millisUntilFinished) / 1000).toInt())
        }
    }
}
