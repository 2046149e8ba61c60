package app.community.dialog

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.canhub.cropper.CropImageView
import com.community.activities.AudioRoomsActivity
import m5.CropRequestBuilder
import r7.SelectionEvent
import v5.LogTags
import app.network.MembersAdapter
import y5.ChatUtils
import y5.TimeFormatter
import zg.MessageModel
import zg.MessageSender

class MessageFragment3 : Fragment() {

    inner class MemberClickListener : MembersAdapter.OnMemberClickListener {
        override fun onMemberClick(member: MessageSender) {
            startActivity(
                Intent(requireActivity(), AudioRoomsActivity::class.java)
                    .putExtra("CHANNEL", getChannel()).putExtra("USER", member)
            )
        }
    }

    /**
     * The event itself is ignored; only the confirmed flag chooses the branch.
     */
    private fun selectionCallback(confirmed: Boolean): (SelectionEvent) -> Unit = {
        if (confirmed) {
            onSelectionConfirmed()
        } else {
            onSelectionDismissed()
        }
    }

    inner class MessageLongClickListener(private val message: MessageModel) : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            // The long click is consumed even when there is nothing to show, so no other handler
            // receives it.
            if (message.items.isNullOrEmpty()) {
                return true
            }
            showMessageDetails(message)
            return true
        }
    }

    private class ScrollLogListener : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(
            v: NestedScrollView?,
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
    private fun cropOptions(sourceUri: Uri, data: Intent?): CropRequestBuilder.() -> Unit = {
        setCropShape(CropImageView.CropShape.RECTANGLE).setImageUri(sourceUri).setRatio(1)
            .setOutputUri(data?.data)
    }

    /**
     * Unlike the overload above, the output goes to a newly created image Uri instead of one taken
     * from an intent.
     */
    private fun cropOptions(sourceUri: Uri): CropRequestBuilder.() -> Unit = {
        setCropShape(CropImageView.CropShape.RECTANGLE).setImageUri(sourceUri).setRatio(1)
            .setOutputUri(ChatUtils.createImageUri())
    }

    private class KeyboardVisibilityListener(private val rootView: View, private val messageFragmentProvider: () -> MessageFragment3) :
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
                        if(!isComposingReply() && !isReplying()) {
                            binding.messageList.scrollToPosition(0)
                        }
                        setScrolledToBottom(false)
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
                        getMentionFragment()?.onTextDeleted(binding.messageInput.selectionEnd)
                    }
                    // Edits made by the mention fragment itself stop here, so they never start or
                    // feed a search.
                    if (MentionFragment.isUpdatingText()) {
                        return
                    }
                    Log.d(LogTags.tag(this), "onTextChanged: $s")
                    Log.d(
                        LogTags.tag(this),
                        "onTextChanged: startIndex $start : ${if ((s?.length ?: 0) > start) s.toString()[start] else ""}"
                    )
                    val text = binding.messageInput.text.toString()
                    refreshInput()
                    var index = start
                    // An '@' typed as the whole text or right after a space starts a mention search
                    if (text.length > start && text[start] == '@' &&
                        (text.length == 1 || (text.length > start - 1 && text[start - 1] == ' '))
                    ) {
                        getMentionFragment()?.setSearching(true)
                        getMentionFragment()?.setSearchStartIndex(start)
                        Log.d(
                            LogTags.tag(this),
                            "onTextChanged: @ searching ${getMentionFragment()?.isSearching()}"
                        )
                    }
                    // The query runs from the search start index to one past the typed character.
                    // For "hi @jo", typing 'o' at 5 searches substring(3, 6) = "@jo".
                    if (getMentionFragment()?.isSearching() == true) {
                        if (start + 1 <= text.length) {
                            index = start + 1
                        }
                        Log.d(
                            LogTags.tag(this),
                            "onTextChanged: search index ${getMentionFragment()?.getSearchStartIndex()} : " +
                                text.substring(getMentionFragment()!!.getSearchStartIndex(), index)
                        )
                        getMentionFragment()?.search(
                            text.substring(getMentionFragment()!!.getSearchStartIndex(), index)
                        )
                    }
                    // An emptied input also hides the mention suggestions.
                    if (binding.messageInput.text.isNullOrEmpty()) {
                        binding.mentionContainer.visibility = View.GONE
                    }
                    updateSendState()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Shows the time elapsed since the countdown started, once per second
    inner class CallTimer(private val durationMs: Long) : CountDownTimer(durationMs, 1000L) {
        override fun onFinish() {
            onCallTimerFinished()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Elapsed time is duration minus time left. A 60000 ms timer with 45000 ms left shows
            // 15 seconds.
            binding.timerText.text =
                TimeFormatter.formatSeconds(((durationMs - millisUntilFinished) / 1000).toInt())
        }
    }

}
