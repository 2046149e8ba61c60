// Stand-in for the meeting SDK's MMSessionFilesViewModel: the files tab's state: a chat's files (or images, or whiteboards), found through
// the project's MMFileSearchRepository with the tab's sort and filters, each result the messenger's file; deleting a file takes it off the
// list. The stand-in's search answers in one page, so nothing more is loaded at the list's end.
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.repository.other.ResourceWrapper
import com.belrozo.videobox.repository.other.Status
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMZoomFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import us.zoom.androidlib.util.ZMLog

private const val TAG = "MMSessionFilesViewModel"

class MMSessionFilesViewModel : MMFileStorageViewModel() {
    private val repository = MMFileSearchRepository()
    private var sessionId = ""
    private var fileMode = 0
    private var rootFolder: ZmFolder? = null
    private var folderId: String? = null
    private val files = ArrayList<MMZoomFile>()
    private var loadJob: Job? = null

    private val mutableSortType = MutableStateFlow(SearchContentResultSortType.MOST_RECENTLY_ADDED)
    val sortType: StateFlow<SearchContentResultSortType> = mutableSortType
    private val mutableFilterParams = MutableLiveData(MMSearchFilterParams())
    val filterParams: LiveData<MMSearchFilterParams> = mutableFilterParams
    private val mutableRefreshing = MutableLiveData<Boolean>()
    val refreshing: LiveData<Boolean> = mutableRefreshing
    private val mutableFileListState = MutableLiveData<ResourceWrapper<*>>()
    val fileListState: LiveData<ResourceWrapper<*>> = mutableFileListState

    // the storage state the files tab reads, as properties (MMFileStorageViewModel gives them as getters)
    val folder: LiveData<ZmFolder> @JvmName("folderData") get() = getFolder()
    val nodeId: LiveData<String> @JvmName("nodeIdData") get() = getNodeId()
    val loadingProgress: LiveData<Int> @JvmName("loadingProgressData") get() = getLoadingProgress()
    val errorType: LiveData<MMFileStorageViewModel.Companion.CommonErrorType> @JvmName("errorTypeData") get() = getErrorType()

    /** The sort the list is in, passed to its rows. */
    val sortedBy: String? get() = mutableSortType.value.name

    fun setRootFolder(folder: ZmFolder) {
        rootFolder = folder
    }

    /** 0 files, 1 images, 2 whiteboards. */
    fun setFileMode(mode: Int) {
        fileMode = mode
    }

    override fun setSessionId(sessionId: String) {
        super.setSessionId(sessionId)
        this.sessionId = sessionId
        mutableFilterParams.value?.searchInSelectedSessionId = sessionId
    }

    fun setFolderId(id: String?) {
        if (id == folderId) return
        folderId = id
        loadData("folder changed", true)
    }

    /** The stand-in's search sorts by name too. */
    fun isNameSortSupported(): Boolean = true

    fun setSortType(type: SearchContentResultSortType) {
        if (type == mutableSortType.value) return
        mutableSortType.value = type
        loadData("sort changed", true)
    }

    fun setFilterParams(params: MMSearchFilterParams) {
        params.searchInSelectedSessionId = sessionId
        mutableFilterParams.value = params
        loadData("filters changed", true)
    }

    /** A fresh load starts the list again; the end of the list loads nothing more (one page). */
    fun loadData(reason: String, refresh: Boolean) {
        ZMLog.d(TAG, "loadData $reason refresh $refresh")
        if (!refresh || sessionId.isBlank()) return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            files.clear()
            if (getFolder().value == null && rootFolder == null) checkSharePointThenUpdateNode()
            mutableFileListState.value = ResourceWrapper(Status.LOADING, ArrayList<MMZoomFile>(files), null)
            try {
                val (results, _) = repository.webSearchFile(
                    sortType = mutableSortType.value.type, isOwnerMode = false,
                    searchFilterParams = mutableFilterParams.value ?: MMSearchFilterParams(), isFolder = false,
                    pageSize = MMFileSearchRepository.DEFAULT_PAGE_SIZE, sessionId = sessionId,
                    parentId = folderId ?: rootFolder?.id, fileKind = fileMode
                )
                val contentMgr = PTApp.getInstance().zoomFileContentMgr
                results.searchInfoList.mapNotNullTo(files) { contentMgr.getFileWithWebFileID(it.fileId) }
                mutableFileListState.value = ResourceWrapper(Status.SUCCESS, ArrayList<MMZoomFile>(files), null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                mutableFileListState.value = ResourceWrapper(Status.ERROR, null, e.message)
            }
            mutableRefreshing.value = false
        }
    }

    /** Deletes the user's file from the chat; a file the chat does not hold is a delete error. */
    fun deleteFile(fileId: String) {
        if (PTApp.getInstance().zoomFileContentMgr.deleteFile(fileId, sessionId)) onFileDeleted(fileId)
        else getMutableErrorType().value = MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR
    }

    fun onFileDeleted(fileId: String) {
        files.removeAll { it.webID == fileId }
        mutableFileListState.value = ResourceWrapper(Status.SUCCESS, ArrayList<MMZoomFile>(files), null)
    }
}
