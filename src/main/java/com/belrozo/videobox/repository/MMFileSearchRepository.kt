/*
 * Turns file-filter choices into an IMProtos.FileSearchFilter and submits it through the PTApp
 * search manager. webSearchFile suspends the caller until a SearchFileListener, registered with
 * the IMCallbackUI singleton, sees the response carrying the request id that searchFilesContent
 * returned. webSearchFileOld builds a similar filter but only returns that id, leaving the caller
 * to match the response. Both read the PTApp searchMgr and zoomMessenger singletons and fail early
 * if either is null.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils
import com.belrozo.videobox.ptapp.IMCallbackUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import us.zoom.androidlib.util.ZMLog
import us.zoom.androidlib.utils.ZmStringUtils

class MMFileSearchRepository {
    /**
     * RESOURCE_TYPE_FILE and RESOURCE_TYPE_FOLDER are written into the filter's resourceType, and
     * FILE_TYPE_OTHER is sent as the file type when fileKind is 1.
     */
    companion object {
        private const val TAG = "MMFileSearchRepository"
        const val RESOURCE_TYPE_FILE = 0
        const val RESOURCE_TYPE_FOLDER = 1
        const val FILE_TYPE_OTHER = 2
        const val DEFAULT_PAGE_SIZE = 40
    }

    // Resumes the continuation once the response for the matching request id arrives.
    class SearchFileListener(
        private val requestId: String?,
        private val continuation: CancellableContinuation<Pair<IMProtos.FileFilterSearchResults, Long>>,
        private val startTime: Long
    ) : IMCallbackUI.SimpleIMCallbackUIListener() {
        /**
         * A matching callback with null results removes this listener and fails the search with an
         * exception.
         */
        override fun Indicate_SearchFileResponse(
            searchId: String?,
            result: Int,
            results: IMProtos.FileFilterSearchResults?
        ) {
            ZMLog.d(TAG, "Indicate_SearchFileResponse return $searchId $result")
            // Every registered listener sees every search response, so responses for other
            // requests are ignored and the listener stays registered.
            if (searchId != requestId) {
                return
            }

            // The listener is removed before any branch below, so a continuation is resumed at
            // most once by this listener.
            IMCallbackUI.getInstance().removeListener(this)
            ZMLog.d(TAG, "result is $result")
            if (results == null) {
                continuation.resumeWithException(Exception("result is $result, results is null"))
                return
            }
            // Only a zero result code with non-null results succeeds; startTime is returned
            // unchanged as the pair's second value, so the caller gets back the value it passed
            // in.
            if (result == 0) {
                continuation.resume(Pair(results, startTime))
            } else {
                continuation.resumeWithException(Exception("result is $result, expecting 0"))
            }
        }
    }

    /**
     * Suspends until the matching response arrives, a setup step fails with an exception, or the
     * coroutine is cancelled; each early failure resumes with an exception and returns from the
     * block without registering a listener.
     */
    suspend fun webSearchFile(
        sortType: Int,
        isOwnerMode: Boolean,
        searchFilterParams: MMSearchFilterParams,
        isFolder: Boolean,
        pageSize: Int,
        searchAfter: String = "",
        sessionId: String?,
        parentId: String? = null,
        fileKind: Int,
        isPrivateChannel: Boolean = false,
        isP2pChannel: Boolean = false,
        startTime: Long = 0L,
    ): Pair<IMProtos.FileFilterSearchResults, Long> =
        suspendCancellableCoroutine { continuation ->
            ZMLog.d(
                TAG,
                "sam websearch file request isFolder $isFolder searchAfter $searchAfter " +
                        "parentId $parentId sort type is $sortType mIsOwnerMode $isOwnerMode " +
                        "searchFilterParams $searchFilterParams, page size $pageSize " +
                        "session id is ${searchFilterParams.searchInSelectedSessionId} " +
                        searchFilterParams.isIgnoreSelectedSession
            )

            val searchMgr = PTApp.getInstance().searchMgr
            if (searchMgr == null) {
                continuation.resumeWithException(Exception("searchMgr is null"))
                return@suspendCancellableCoroutine
            }
            val zoomMessenger = PTApp.getInstance().zoomMessenger
            if (zoomMessenger == null) {
                continuation.resumeWithException(Exception("zoomMessenger is null"))
                return@suspendCancellableCoroutine
            }

            val builder: IMProtos.FileSearchFilter.Builder =
                IMProtos.FileSearchFilter.newBuilder()

            // Files and folders are searched separately; for example, isFolder true sends
            // resourceType 1.
            if (isFolder) {
                builder.resourceType = RESOURCE_TYPE_FOLDER
            } else {
                builder.resourceType = RESOURCE_TYPE_FILE
            }
            // A null or blank parentId leaves the field unset, so the search is not limited to one
            // parent.
            if (!parentId.isNullOrBlank()) {
                builder.parentId = parentId
            }

            when {
                // The branches are tried in order, so fileKind 2 wins over the channel flags; for
                // example, fileKind 2 with isPrivateChannel true still adds only channel type 1,
                // and when no flag is set types 4 and 2 are added.
                fileKind == 2 -> {
                    builder.addChannelType(1)
                }
                isPrivateChannel -> {
                    builder.addChannelType(3)
                    builder.addChannelType(5)
                }
                isP2pChannel -> {
                    builder.addChannelType(0)
                }
                else -> {
                    builder.addChannelType(4)
                    builder.addChannelType(2)
                }
            }

            builder.searchAfter = searchAfter
            builder.pageSize = pageSize
            builder.type = 1
            builder.sortType = sortType

            // fileKind overrides the user's chosen file type: fileKind 1 sends FILE_TYPE_OTHER
            // (2), fileKind 2 sends 7, and any other value falls back to
            // searchFilterParams.fileType.
            val fileType = when {
                fileKind == 1 -> {
                    FILE_TYPE_OTHER
                }
                fileKind == 2 -> {
                    7
                }
                else -> {
                    searchFilterParams.fileType
                }
            }
            builder.fileType = fileType
            builder.startTime = searchFilterParams.startTime
            builder.endTime = searchFilterParams.endTime

            // Here the sessionId parameter is used rather than
            // searchFilterParams.searchInSelectedSessionId, which is only logged above. The "all"
            // and "starred" placeholder ids skip session scoping, and TextUtils.isEmpty also skips
            // null.
            if (!TextUtils.isEmpty(sessionId) &&
                !ZmStringUtils.isSameStringForNotAllowNull(
                    sessionId,
                    "filter_selected_type_all_session_id"
                )
                &&
                !ZmStringUtils.isSameStringForNotAllowNull(
                    sessionId,
                    "filter_selected_type_starred_session_id"
                )
            ) {
                // An id with no known session adds no session scope. A group session scopes by
                // sessionId, while a one-to-one session sets onlyP2P and puts the id in senderJid.
                val sessionById = zoomMessenger.getSessionById(sessionId)
                if (sessionById != null) {
                    if (sessionById.isGroup()) {
                        builder.setOnlyP2P(false)
                        builder.sessionId = sessionId
                    } else {
                        builder.setOnlyP2P(true)
                        builder.senderJid = sessionId
                    }
                }
            }

            // Owner mode filters by the current user's jid and needs myself; otherwise a chosen
            // sender is used unless it is empty or the "anyone" placeholder.
            if (isOwnerMode) {
                val myself = zoomMessenger.myself
                if (myself == null) {
                    continuation.resumeWithException(Exception("myself is null"))
                    return@suspendCancellableCoroutine
                }
                val jid = myself.jid
                builder.sendbyId = jid
            } else if (
                !ZmStringUtils.isEmptyOrNull(searchFilterParams.sentBySelectedJid) &&
                !ZmStringUtils.isSameStringForNotAllowNull(
                    searchFilterParams.sentBySelectedJid,
                    "search_member_selected_type_anyone_jid"
                )
            ) {
                val jid = searchFilterParams.sentBySelectedJid
                builder.sendbyId = jid
            }

            // Starred mode is chosen only by the starred placeholder session id, which the session
            // check above deliberately skipped.
            builder.setIsStarred(
                ZmStringUtils.isSameStringForNotAllowNull(
                    sessionId,
                    "filter_selected_type_starred_session_id"
                )
            )

            // A null or blank id means the request was not accepted, so the coroutine fails at
            // once instead of waiting for a response that cannot be matched.
            val requestId = searchMgr.searchFilesContent(builder.build())
            if (requestId.isNullOrBlank()) {
                continuation.resumeWithException(Exception("request failed"))
                return@suspendCancellableCoroutine
            }
            ZMLog.d(TAG, "running searchFilesContent and $requestId")

            // The listener is created only after the request, because it needs the returned id to
            // match responses.
            val listener = SearchFileListener(requestId, continuation, startTime)
            IMCallbackUI.getInstance().addListener(listener)
            // Cancellation removes the listener so that it neither stays registered nor resumes a
            // cancelled continuation.
            continuation.invokeOnCancellation {
                ZMLog.e(TAG, "web search removing listener")
                IMCallbackUI.getInstance().removeListener(listener)
            }
        }

    /**
     * Submits a keyword search for files only and returns the request id, or null when searchMgr,
     * zoomMessenger or myself is missing or the id is blank. Unlike webSearchFile, it requires
     * myself even when isOwnerMode is false.
     */
    fun webSearchFileOld(
        filter: String,
        sortType: Int,
        isOwnerMode: Boolean,
        searchFilterParams: MMSearchFilterParams,
        pageSize: Int,
        searchAfter: String = "",
        parentId: String? = null,
        channelTypes: List<Int>? = null,
    ): String? {
        ZMLog.d(
            TAG,
            "sam websearchold file request searchAfter $searchAfter " +
                    "parentId $parentId sort type is $sortType mIsOwnerMode $isOwnerMode " +
                    "searchFilterParams $searchFilterParams, page size $pageSize " +
                    "session id is ${searchFilterParams.searchInSelectedSessionId} " +
                    searchFilterParams.isIgnoreSelectedSession
        )
        // The session scope comes from the filter params here, not from a separate parameter.
        val sessionId = searchFilterParams.searchInSelectedSessionId
        val searchMgr = PTApp.getInstance().searchMgr ?: return null
        val zoomMessenger = PTApp.getInstance().zoomMessenger ?: return null
        val myself = zoomMessenger.myself ?: return null

        val builder = IMProtos.FileSearchFilter.newBuilder()
        builder.keyWord = filter
        builder.searchAfter = searchAfter
        builder.pageSize = pageSize
        builder.type = 1
        builder.resourceType = RESOURCE_TYPE_FILE
        builder.sortType = sortType
        builder.fileType = searchFilterParams.fileType
        builder.startTime = searchFilterParams.startTime
        builder.endTime = searchFilterParams.endTime

        // With no channel types given, only type 0 is searched; a non-empty list is sent as given.
        if (channelTypes.isNullOrEmpty()) {
            builder.addChannelType(0)
        } else {
            builder.addAllChannelType(channelTypes)
        }

        if (!parentId.isNullOrBlank()) {
            builder.parentId = parentId
        }

        // Same session scoping as in webSearchFile: the placeholder ids and empty ids are skipped,
        // and an unknown session adds nothing.
        if (!TextUtils.isEmpty(sessionId) &&
            !ZmStringUtils.isSameStringForNotAllowNull(
                sessionId,
                "filter_selected_type_all_session_id"
            )
            &&
            !ZmStringUtils.isSameStringForNotAllowNull(
                sessionId,
                "filter_selected_type_starred_session_id"
            )
        ) {
            val sessionById = zoomMessenger.getSessionById(sessionId)
            if (sessionById != null) {
                if (sessionById.isGroup()) {
                    builder.setOnlyP2P(false)
                    builder.sessionId = sessionId
                } else {
                    builder.setOnlyP2P(true)
                    builder.senderJid = sessionId
                }
            }
        }

        // myself was already checked for null above, so owner mode can read the jid directly.
        if (isOwnerMode) {
            val jid = myself.jid
            builder.sendbyId = jid
        } else if (
            !ZmStringUtils.isEmptyOrNull(searchFilterParams.sentBySelectedJid) &&
            !ZmStringUtils.isSameStringForNotAllowNull(
                searchFilterParams.sentBySelectedJid,
                "search_member_selected_type_anyone_jid"
            )
        ) {
            val jid = searchFilterParams.sentBySelectedJid
            builder.sendbyId = jid
        }

        builder.setIsStarred(
            ZmStringUtils.isSameStringForNotAllowNull(
                sessionId,
                "filter_selected_type_starred_session_id"
            )
        )

        // A blank id is turned into null, so callers only need a null check.
        val requestId = searchMgr.searchFilesContent(builder.build())
        return if (requestId.isNullOrBlank()) {
            null
        } else {
            requestId
        }
    }
}
