/*
 * Drives @-mention autocomplete for the chat input that belongs to a parent MessageFragment, and
 * every parentFragment cast here fails if the parent is any other type. Typed text comes in
 * through onInputTextChanged, which starts a search on the shared view model, and render passes
 * the results to showMentionSuggestions. Picking a suggestion in onMentionSelected records the
 * member, splices its name into the input at startIndex, and rewrites the text through applyWords
 * with coloured mention spans. getSendMessage later turns each recognised @word into a <@id> tag,
 * and onTextDeletion removes a trailing mention in one step. While the text is rewritten, a static
 * flag readable through isIgnoringTextChange is raised and then cleared 100 ms later.
 */
package app.community.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.gdclive.courses.R
import app.adapters.MentionAdapter
import com.community.databinding.FragmentMentionsBinding
import com.community.model.ChatGroup
import com.community.model.ChatItem
import com.community.model.MessageSender
import com.community.utils.Analytics
import com.community.utils.ChatUtils
import com.community.viewmodel.BaseFragment
import com.community.viewmodel.MentionsEvent
import com.community.viewmodel.MentionsResult
import com.community.viewmodel.MentionsViewModel
import com.community.viewmodel.MentionsViewState
import java.net.URLDecoder
import java.net.URLEncoder

class MentionsFragment : BaseFragment<MentionsViewState, MentionsEvent, MentionsViewModel>() {

    private val tag = "MentionsFragmentNew"
    private var mentionsAdapter: MentionAdapter? = null
    private var channel: ChatItem? = null
    private var entity: ChatGroup? = null

    /**
     * Scoped to the activity, so the same view model instance is shared by every fragment of that
     * activity and outlives this fragment's view.
     */
    private val mentionsViewModel: MentionsViewModel by activityViewModels()

    override fun getViewModel(): MentionsViewModel = mentionsViewModel

    lateinit var binding: FragmentMentionsBinding
    var mentioning = false

    /**
     * Members picked through onMentionSelected, in selection order and with duplicates allowed.
     * They are removed only by clearMentions, not when their text is deleted, and both
     * resolveMentionTag and findMemberByWord match against this list.
     */
    val mentionMembers = ArrayList<MessageSender>()
    /**
     * Offset in the input where the mention being typed begins, or -1 for none. It is public and
     * never set here, so a caller must set it before onMentionSelected, which uses it as a
     * substring bound.
     */
    var startIndex = -1
    /**
     * Exact @-text being completed. onMentionSelected uses its length to cut the old fragment out
     * of the input, so it must match the text found at startIndex.
     */
    private var currentWord = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated before super is called, and binding.root is returned instead of the super
        // result.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mentions, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keys match those written by newInstance.
        channel = arguments?.getParcelable("CHANNEL")
        entity = arguments?.getParcelable("ENTITY")

        setupAdapter()
    }

    private fun resolveMentionTag(word: String): String {
        val decodedWord = if (!word.contains("&nbsp;")) {
            // The URL-encode round trip turns U+00A0 non-breaking spaces (UTF-8 C2 A0) into plain
            // spaces, which is the form names take after HtmlCompat renders &nbsp;.
            URLDecoder.decode(URLEncoder.encode(word, "utf-8").replace("%C2%A0", " "), "utf-8")
        } else {
            word
        }
        // Any word containing @channel or @here, such as "@channelx", is kept as trimmed literal
        // text rather than resolved to an id.
        if (isSpecialMention(word.trim())) {
            return word.trim()
        }
        // Example: "@Jane&nbsp;Doe" becomes "Jane Doe", which matches firstName Jane with lastName
        // Doe.
        val cleanWord = decodedWord.trim().replace("@", "").replace("&nbsp;", " ")

        mentionMembers.forEach { member ->
            when {
                // If user has no last name, just compare first name
                member.lastName.isNullOrEmpty() && cleanWord == member.firstName -> return "<@${member.id}>"

                // If user has last name, compare "${first} ${last}"
                cleanWord == "${member.firstName} ${member.lastName}" -> return "<@${member.id}>"
            }
        }
        return word
    }

    private fun findMemberByWord(word: String): MessageSender? {
        Log.d(tag, "onTextDeletion: Deleted word :$word")
        val decodedWord = if (!word.contains("&nbsp;")) {
            URLDecoder.decode(URLEncoder.encode(word, "utf-8").replace("%C2%A0", " "), "utf-8")
        } else {
            word
        }
        if (isSpecialMention(decodedWord.trim())) {
            return MessageSender(firstName = decodedWord)
        }
        val cleanWord = decodedWord.trim().replace("@", "").replace("&nbsp;", " ")

        mentionMembers.forEach { member ->
            // Compare first name alone if there is no last name, otherwise "${first} ${last}"
            if ((member.lastName.isNullOrEmpty() && cleanWord == member.firstName) || cleanWord == "${member.firstName} ${member.lastName}") {
                return member
            }
        }
        return null
    }

    private fun getTypedWords(): MutableList<String> {
        // Splitting on single spaces keeps empty tokens for repeated spaces, so joining with " "
        // restores the original spacing.
        return (parentFragment as MessageFragment).binding.edtChat.text.toString().split(" ").toMutableList()
    }

    private fun showMentionSuggestions(mentionedMembers: List<MessageSender>) {
        // Clears first so that results from an earlier query never mix with new ones.
        mentionsAdapter?.clear() // AUTO-CLEAR BEFORE ADDING NEW RESULTS

        val members = ArrayList<MessageSender>(mentionedMembers)

        // Insert `@channel` at the beginning if it matches
        if (currentWord.startsWith("@c") && currentWord.split(" ").size <= 1) {
            members.add(0, MessageSender(firstName = "@channel"))
        } else if (currentWord.startsWith("@h") && currentWord.split(" ").size <= 1) { // Insert `@here` only if it's the only word typed
            members.add(0, MessageSender(firstName = "@here"))
        }

        mentionsAdapter?.addAll(members)

        // This local shadows the mentionMembers field and holds the adapter's current rows.
        val mentionMembers = mentionsAdapter?.members
        if (mentionMembers.isNullOrEmpty()) {
            setSuggestionsVisibility(View.GONE)
        } else {
            setSuggestionsVisibility(View.VISIBLE)
        }
    }

    private fun setSuggestionsVisibility(visibility: Int) {
        (parentFragment as MessageFragment).binding.frameMentions.visibility = visibility
    }

    /**
     * Rewrites the whole input from tokens, wrapping each recognised mention in a coloured font
     * tag, then places the cursor.
     */
    private fun applyWords(
        word: List<String>,
        currentCursorPosition: Int? = null,
        canReplaceCursor: Boolean? = false
    ) {
        Log.d(tag, "lastInputWords updated: $word")

        val lastInputWords = ArrayList<String>(word)

        // Format mentions with HTML before updating inputField
        lastInputWords.forEachIndexed { index, wrd ->
            if (wrd.startsWith("@") && (isSpecialMention(wrd) || findMemberByWord(wrd) != null)) {
                lastInputWords[index] = "<font color='#6A82E3'>$wrd </font>" // Apply mention color
            }
        }

        // Ensure `lastInputWords.toString()` is correctly formatted
        val finalText = lastInputWords.joinToString(" ")
        Log.d(tag, "finalText: $finalText")

        // The flag is static, so it is shared by all instances. It is raised before setText and
        // cleared by a main-looper post after 100 ms.
        ignoreTextChange = true
        (parentFragment as MessageFragment).binding.edtChat.setText(HtmlCompat.fromHtml(finalText, HtmlCompat.FROM_HTML_MODE_COMPACT))
        Log.d(tag, "finalText input: ${(parentFragment as MessageFragment).binding.edtChat.text}")
        val textLength = (parentFragment as MessageFragment).binding.edtChat.text?.length ?: 0

        // Puts the cursor after the mention just selected. Example: startIndex 6 with "Jane Doe"
        // gives "@Jane Doe " of length 10, so the cursor goes to 16, clamped to the text length.
        if (canReplaceCursor == true && mentionMembers.isNotEmpty()) {
            val mentioned = mentionMembers.last()
            val name = "${mentioned.firstName?.replace("@", "")} " +
                    if (mentioned.lastName.isNullOrEmpty()) "" else "${mentioned.lastName} "
            val updatedCursorPosition = startIndex + "@$name".length // startIndex + "@mentioned "
            val safeCursorPosition = if (updatedCursorPosition <= textLength) updatedCursorPosition else textLength
            (parentFragment as MessageFragment).binding.edtChat.setSelection(safeCursorPosition)
        } else {
            // A missing or out-of-range position falls back to the end of the text, and
            // onTextDeletion always passes null.
            val safeCursorPosition = if (currentCursorPosition != null && currentCursorPosition <= textLength) currentCursorPosition else textLength
            (parentFragment as MessageFragment).binding.edtChat.setSelection(safeCursorPosition)
        }
        Handler(Looper.getMainLooper()).postDelayed({ clearIgnoreFlag() }, 100)
    }

    private fun clearIgnoreFlag() {// FUNCTION TO CLEAR THE FLAG
        ignoreTextChange = false
    }

    /**
     * Searches only when the given text starts with "@", and strips every "@" from the query. Any
     * other text resets currentWord and empties the adapter.
     */
    fun onInputTextChanged(currentInputText: String) {
        currentWord = ""
        // Track the latest detected mention word
        if (currentInputText.startsWith("@")) {
            currentWord = currentInputText
            getViewModel().search(
                MentionsEvent.Search(
                    entity?.id,
                    channel?.id,
                    currentWord.replace("@", "")
                )
            )
        }

        if (currentWord.isEmpty()) {
            mentionsAdapter?.clear()
        }
    }

    fun clearMentions() {
        mentionMembers.clear()
        mentionsAdapter?.clear()
    }

    fun getSendMessage(): String {
        val wordsArr = getTypedWords()
        Log.d(tag, "wordsArr: ${wordsArr.size}$wordsArr")

        wordsArr.forEachIndexed { index, word ->
            if (word.startsWith("@")) {
                Log.d(tag, "getSendMessage: mentions : $word")
                wordsArr[index] = resolveMentionTag(word)
            }
        }

        val finalWords = ArrayList<String>(wordsArr)
        val finalText = joinWords(finalWords)
        Log.d(tag, "getSendMessage: $finalText")
        return finalText
    }

    fun joinWords(finalWords: ArrayList<String>): String {
        return finalWords.joinToString(" ")
    }

    fun setupAdapter() {
        // This must run before onMentionSelected or render, because both cast the list's adapter
        // to MentionAdapter.
        mentionsAdapter = MentionAdapter(requireActivity() as AppCompatActivity, parentFragment as MessageFragment, arrayListOf())
        binding.mentionsList.adapter = mentionsAdapter
    }

    fun isSpecialMention(word: String?): Boolean {
        // Substring test, so any text containing either keyword counts.
        return word != null && (word.contains("@channel") || word.contains("@here"))
    }

    fun onMentionSelected(member: MessageSender) {
        Analytics.trackMention(
            (parentFragment as MessageFragment).channel,
            (parentFragment as MessageFragment).replyToMessage?.uuid,
            when {
                // The analytics label is "channel" or "here" for special mentions, "is_instructor"
                // for role 1, and "is_member" otherwise.
                isSpecialMention(member.firstName) -> member.firstName?.replace("@", "")
                member.role == 1 -> "is_instructor"
                else -> "is_member"
            },
            member.id
        )
        val adapter = binding.mentionsList.adapter as MentionAdapter
        adapter.clear()

        mentionMembers.add(member)

        val newWord = when {
            isSpecialMention(member.firstName) -> "${member.firstName} "
            else -> "@${ChatUtils.getDisplayName(member).replace(" ", "&nbsp;")} "
        }

        val finalInput = (parentFragment as MessageFragment).binding.edtChat.text.toString()

        Log.d(tag, "onMentionSelected: newWord : $newWord")

        // Example: "hey @ja there" with startIndex 4 and currentWord "@ja" gives prefix "hey " and
        // suffix " there". A startIndex of -1, or a bound past the end, throws
        // StringIndexOutOfBoundsException.
        val prefix = finalInput.substring(0, startIndex) // Text before mention
        val suffix = finalInput.substring(startIndex + currentWord.length, finalInput.length) // Text after mention

        val updatedInput = "$prefix$newWord$suffix"

        Log.d(tag, "onMentionSelected: finalInput : $updatedInput")

        val wordsArr = updatedInput.split(" ").toMutableList()

        Log.d(tag, "wordsArr: ${wordsArr.size}$wordsArr")

        applyWords(wordsArr, canReplaceCursor = true)
        mentioning = false
        startIndex = -1

        setSuggestionsVisibility(View.GONE)
    }

    fun onTextDeletion(currentInputTextLength: Int) {
        Log.d(tag, "onTextDeletion: $currentInputTextLength")
        val wordsArr = getTypedWords()

        var wasApplyWordsCalled = false

        // Acts only when the caller's length equals the current input length, and then only on the
        // last token.
        if (currentInputTextLength == (parentFragment as MessageFragment).binding.edtChat.text?.length && wordsArr.isNotEmpty()) { // Only remove if it's the last character
            if (wordsArr[wordsArr.size - 1].startsWith("@")) {
                val member = findMemberByWord(wordsArr[wordsArr.size - 1])
                if (member != null) {
                    // The whole mention token is dropped in one step instead of character by
                    // character, and any other last token is left alone.
                    wordsArr.removeAt(wordsArr.size - 1)
                    mentionsAdapter?.clear()
                    wasApplyWordsCalled = true
                }
            }
        }

        Log.d(tag, "wordsArr: ${wordsArr.size}$wordsArr")

        if (wasApplyWordsCalled) {
            applyWords(wordsArr, null)
        }
    }

    override fun render(viewState: MentionsViewState) {
        // A null result changes nothing.
        viewState.result?.let { result ->
            when (result) {
                is MentionsResult.Success -> {
                    Analytics.track("mentions_loaded")
                    val members = result.members
                    if (members != null) {
                        // An empty currentWord means typing has moved off the mention, so late
                        // results are discarded.
                        if (currentWord.isNotEmpty()) {
                            showMentionSuggestions(members)
                        } else {
                            mentionsAdapter?.clear()
                        }
                    }
                    // The visibility check uses the adapter's rows, so a Success with null members
                    // can still show rows left from earlier.
                    val list = (binding.mentionsList.adapter as MentionAdapter).members
                    if (!list.isNullOrEmpty()) {
                        setSuggestionsVisibility(View.VISIBLE)
                        return
                    }
                }

                is MentionsResult.Failure -> {

                }

                is MentionsResult.Loading -> return
            }
            setSuggestionsVisibility(View.GONE)
        }
    }

    companion object {
        private var ignoreTextChange = false

        fun isIgnoringTextChange(): Boolean {
            return ignoreTextChange
        }

        /**
         * Bundles both models under the keys read back in onViewCreated.
         */
        fun newInstance(entity: ChatGroup?, channelModel: ChatItem) =
            MentionsFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("ENTITY", entity)
                bundle.putParcelable("CHANNEL", channelModel)
                arguments = bundle
            }
    }
}
