package com.belrozo.videobox

import android.os.Looper
import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/** The SDK's files tab of a chat searching the messenger's files through MMFileSearchRepository (part 1's example and tests). */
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
