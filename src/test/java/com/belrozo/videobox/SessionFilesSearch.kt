package com.belrozo.videobox

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.fragment.IMSearchTabFragment
import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.view.ZMSearchBar
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMSessionFilesFragment
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.zoom.androidlib.app.ZMActivity
import us.zoom.videomeetings.R

/** The SDK's files tab of a chat searching the messenger's files through MMFileSearchRepository. */
object SessionFilesSearch {
    private fun names(results: IMProtos.FileFilterSearchResults?) =
        results?.searchInfoList?.map { "${it.fileName} (${it.sessionId})" } ?: emptyList()

    /** A chat's files (or every chat's, with the "all" id), optionally only those one person sent, newest first. */
    @JvmStatic
    fun filesOf(sessionId: String, sentBy: String?): List<String> {
        val params = MMSearchFilterParams().apply {
            searchInSelectedSessionId = sessionId
            sentBySelectedJid = sentBy
        }
        var found = listOf<String>()
        MainScope().launch {
            found = try {
                val (results, _) = MMFileSearchRepository().webSearchFile(
                    sortType = 1, isOwnerMode = false, searchFilterParams = params, isFolder = false,
                    pageSize = MMFileSearchRepository.DEFAULT_PAGE_SIZE, sessionId = sessionId, fileKind = 0
                )
                names(results)
            } catch (e: Exception) {
                listOf("error: ${e.message}")
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return found
    }

    /** Files whose name holds the typed word, in every chat. */
    @JvmStatic
    fun search(word: String): List<String> {
        var found = listOf<String>()
        val params = MMSearchFilterParams().apply { searchInSelectedSessionId = "filter_selected_type_all_session_id" }
        val requestId = MMFileSearchRepository().webSearchFileOld(word, 1, false, params, MMFileSearchRepository.DEFAULT_PAGE_SIZE)
        val listener = object : IMCallbackUI.SimpleIMCallbackUIListener() {
            override fun Indicate_SearchFileResponse(searchId: String?, result: Int, results: IMProtos.FileFilterSearchResults?) {
                if (searchId == requestId) found = names(results)
            }
        }
        IMCallbackUI.getInstance().addListener(listener)
        shadowOf(Looper.getMainLooper()).idle()
        IMCallbackUI.getInstance().removeListener(listener)
        return found
    }

    /** The folder the files tab opens for a chat (MMFileStorageViewModel): a linked storage's root, or all the chat's files. */
    @JvmStatic
    fun folderOf(sessionId: String): String {
        val model = MMFileStorageViewModel()
        var folder = ""
        model.getFolder().observeForever { folder = if (it.isAllFiles) "all files" else "folder ${it.rootNodeId}" }
        model.setSessionId(sessionId)
        MainScope().launch { model.checkSharePointThenUpdateNode() }
        shadowOf(Looper.getMainLooper()).idle()
        return folder
    }

    /** The SDK's chat page (a fragment on the meeting screen) opens a chat's files tab, as the SDK does: SimpleActivity shows MMSessionFilesFragment. */
    @JvmStatic
    fun openFilesTab(meeting: ZMActivity, sessionId: String): SimpleActivity {
        val chatPage = Fragment()
        meeting.supportFragmentManager.beginTransaction().add(chatPage, "chat").commitNow()
        MMSessionFilesFragment.openSessionFiles(chatPage, sessionId, 0, 0)
        val tab = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(meeting).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return tab
    }

    /** The files tab's rows, as shown (each row's words on one line). */
    @JvmStatic
    fun rows(tab: Activity): List<String> {
        val list = tab.findViewById<RecyclerView>(R.id.rvItems)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString().replace("\n", " | ") }
    }

    /** A tap on the tab's search bar opens the search page; the word typed there lists the chat's files that hold it. */
    @JvmStatic
    fun searchFromTab(tab: Activity, word: String): SimpleActivity {
        tab.findViewById<ZMSearchBar>(R.id.edtSearch).editText.performClick()
        val search = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        val page = search.supportFragmentManager.fragments.first { it is IMSearchTabFragment }.requireView() as ViewGroup
        (page.getChildAt(0) as ZMSearchBar).editText.setText(word)
        shadowOf(Looper.getMainLooper()).idle()
        return search
    }

    /** The tab's filters button, then one of its choices (by its words); the tab lists what the filters leave. */
    @JvmStatic
    fun filter(tab: Activity, choice: String): List<String> {
        tab.findViewById<View>(R.id.filters_btn).performClick()
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val position = (0 until options.adapter.count).first { options.adapter.getItem(it) == choice }
        options.performItemClick(options.adapter.getView(position, null, options), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        return rows(tab)
    }

    /** The search page's results. */
    @JvmStatic
    fun results(search: Activity): List<String> {
        val page = (search as SimpleActivity).supportFragmentManager.fragments.first { it is IMSearchTabFragment }.requireView() as ViewGroup
        val list = page.getChildAt(1) as ViewGroup
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** The example's part: prints each search. */
    @JvmStatic
    fun runAll() {
        println("== Session files (the chat's files tab)")
        println("   Design team's files tab opens: " + folderOf("design-team"))
        println("   Design team's files: " + filesOf("design-team", null))
        println("   Chat with Asha, files: " + filesOf("asha@courses.example", null))
        println("   All chats, sent by Asha: " + filesOf("filter_selected_type_all_session_id", "asha@courses.example"))
        println("   Search \"notes\": " + search("notes"))
    }
}
