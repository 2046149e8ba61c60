/*
 * Tracks a chat session's file storage: whether the session is a SharePoint channel, which root
 * folder to show, and the error, node id and loading state the UI observes. setSessionId stores
 * the session in a state flow that checkSharePointThenUpdateNode reads; SharePoint sessions get
 * their root node from the repository cache, falling back to the network, while other sessions get
 * an all-files folder. Network replies pass through processSharepointResponse, which turns the
 * return code and any relative URL into an error type and a node id. An auth listener, added at
 * construction and removed in onCleared, clears the node id after a successful authorization.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository

import kotlinx.coroutines.flow.MutableStateFlow

import us.zoom.androidlib.util.ZMLog
import us.zoom.proguard.SharePointHelper

private const val TAG = "MMFileStorageViewModel"

open class MMFileStorageViewModel : ViewModel() {
    companion object {
        /**
         * fromErrorCode scans the cases in declaration order, and any code not listed, e.g. 500,
         * maps to UNKNOWN_ERROR.
         */
        enum class CommonErrorType(val errorCode: Int) {
            NO_NETWORK(-50),
            DELETE_ERROR(-25),
            NO_ERROR(0),
            UNKNOWN_ERROR(-1),
            NO_PERMISSION(4011),
            APP_DISABLED_BY_ADMIN(4038),
            APP_DISABLED_BY_ZOOM(4039),
            APP_NOT_FOUND(4041),
            RESOURCE_NOT_EXIST(4044),
            RESOURCE_CONFLICTS(4091),
            SYSTEM_BUSY(10011),
            FILE_INTEGRATION_ERROR_NEED_OAUTH(40300),
            FILE_INTEGRATION_ERROR_FILE_NOT_FOUND(30003),
            FILE_INTEGRATION_ERROR_NAME_EXISTED(30004),
            FILE_INTEGRATION_ERROR_FILE_IS_OPENING(30006);

            companion object {
                fun fromErrorCode(errorCode: Int): CommonErrorType {
                    return CommonErrorType.values().find { it.errorCode == errorCode }
                        ?: CommonErrorType.UNKNOWN_ERROR
                }
            }
        }
    }

    private val repository = EmbeddedFileIntegrationRepository()
    private val sharedPointHelper = SharePointHelper()

    /**
     * Do not directly change value, use [MMFileStorageViewModel.setSessionId] instead
     */
    private val sessionIdFlow = MutableStateFlow("")

    /**
     * Receives either the root node folder or ZmFolder("", isAllFiles = true), the fallback for
     * non-SharePoint sessions, non-zero return codes and network exceptions.
     */
    private val folderResult = MutableLiveData<ZmFolder>()

    private val errorType = MutableLiveData<CommonErrorType>()

    /**
     * Holds a full URL built from a response's relative URL, or null after a clean response or a
     * successful authorization.
     */
    private val nodeId = MutableLiveData<String>()

    private val loading = MutableLiveData<Boolean>()

    /**
     * Published to observers through getLoadingProgress.
     */
    private val statusCode = MutableLiveData<Int>()

    private val uiCallbackListener =
        object :
            EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onAuthResult(info: PTAppProtos.FileStorageAuthResult?) {
                info?.let { authResult ->
                    if (authResult.result) {
                        // A null info or a false result leaves the node id as it was.
                        nodeId.postValue(null)
                    }
                }
            }
        }

    init {
        // Defaults are set before the listener is attached, so observers start from NO_ERROR;
        // statusCode is then replaced by the repository's value.
        errorType.value = CommonErrorType.NO_ERROR
        statusCode.value = 0
        EmbeddedFileIntegrationUICallback.getInstance().addListener(uiCallbackListener)
        statusCode.value = repository.getStatusCode()
    }

    protected fun getRepository(): EmbeddedFileIntegrationRepository = repository

    /**
     * Reads the session id current at call time, so setSessionId must run first; a blank id is not
     * SharePoint and yields the all-files folder.
     */
    suspend fun checkSharePointThenUpdateNode() {
        if (isSharePointChannel(sessionIdFlow.value)) {
            ZMLog.d(TAG, "checkIsSharePointChannelThenUpdateNode return true, is 3rdFileStorage")
            getRootNodeInfoHelper()
        } else {
            ZMLog.d(
                TAG,
                "checkIsSharePointChannelThenUpdateNode return false, not sharepoint, can skip root info and start search"
            )
            getMutableFolder().postValue(ZmFolder("", isAllFiles = true))
        }
    }


    /**
     * Blank input returns "" without calling the repository, and a null from getFullUrl also
     * becomes "".
     */
    fun resolveRelativeUrl(relativeUrl: String): String {
        if (relativeUrl.isBlank()) return ""
        return repository.getFullUrl(relativeUrl) ?: ""
    }

    fun processSharepointResponse(
        reqId: String,
        retCode: Int,
        errMsg: String? = null,
        relativeUrl: String? = null,
        resultNodeId: String? = null,
        isRootNodeInfoCall: Boolean = false
    ) {
        ZMLog.d(TAG, "$reqId processSharepointResponse $retCode errMsg: $errMsg")
        val finalType: CommonErrorType
        // Only code 0 with no relative URL counts as clean; e.g. code 0 with URL "x" takes the
        // else branch, posting the resolved URL as node id and NO_ERROR from fromErrorCode(0).
        if (retCode == 0 && relativeUrl.isNullOrBlank()) {
            // relative url check must pass
            if (!isRootNodeInfoCall) {
                // For calls not flagged as root-node calls, a blank result node id is reported as
                // UNKNOWN_ERROR and returns before nodeId changes.
                if (resultNodeId.isNullOrBlank()) {
                    ZMLog.d(TAG, "$reqId nodeId null/empty")
                    finalType = CommonErrorType.UNKNOWN_ERROR
                    errorType.postValue(finalType)
                    return
                }
            }
            nodeId.postValue(null)
            finalType = CommonErrorType.NO_ERROR
        } else {
            // E.g. code 40300 with a blank URL posts a null node id and
            // FILE_INTEGRATION_ERROR_NEED_OAUTH.
            val id = if (relativeUrl.isNullOrBlank()) null else resolveRelativeUrl(relativeUrl)
            nodeId.postValue(id)
            finalType = CommonErrorType.fromErrorCode(retCode)
        }
        errorType.postValue(finalType)
    }

    fun isSharePointChannel(sessionId: String?): Boolean {
        if (sessionId.isNullOrBlank()) return false
        return sharedPointHelper.isSharePointChannel(sessionId)
    }

    private suspend fun getRootNodeInfoHelper() {
        loading.postValue(true)
        // A cache hit posts the folder and stops loading at once; a miss goes to the network.
        val info = repository.getRootNodeInfoFromCache(sessionIdFlow.value)
        if (info != null) {
            ZMLog.d(TAG, "$TAG we have successful cache data ${info.rootNodeId}")
            folderResult.postValue(ZmFolder(info.rootNodeId))
            loading.postValue(false)
            return
        } else {
            ZMLog.d(TAG, "getRootNodeInfoFromCache no result, trying network")
            try {
                val resp = repository.getRootNodeInfoFromNetwork(sessionIdFlow.value)
                val reqId = resp.baseResult.reqId
                val retCode = resp.baseResult.retCode.toInt()
                val errMsg = resp.baseResult.errorMessage
                // The oauth link is passed as the relative URL and isRootNodeInfoCall as false, so
                // a zero code with a blank root node id posts UNKNOWN_ERROR even though the folder
                // below is still built from that id.
                processSharepointResponse(
                    reqId,
                    retCode,
                    errMsg,
                    resp.baseResult.oauthLink,
                    resp.rootNodeInfo.rootNodeId,
                    false
                )
                ZMLog.d(
                    TAG,
                    "getRootNodeInfoFromNetwork resp.baseResult.retCode is ${resp.baseResult.retCode}"
                )
                // The folder choice depends only on the return code, separately from the error
                // type posted above.
                if (resp.baseResult.retCode == 0L)
                    folderResult.postValue(ZmFolder(rootNodeId = resp.rootNodeInfo.rootNodeId))
                else
                    folderResult.postValue(ZmFolder("", isAllFiles = true))
            } catch (e: Exception) {
                ZMLog.e(TAG, "$TAG $e")
                // An exception yields the all-files folder but leaves errorType as it was.
                folderResult.postValue(ZmFolder("", isAllFiles = true))
            }

        }
        // Reached after the network attempt whether it succeeded or threw, so loading always ends
        // on this path.
        loading.postValue(false)
    }

    fun getErrorType(): LiveData<CommonErrorType> = errorType

    fun getLoadingProgress(): LiveData<Int> = statusCode

    open fun setSessionId(sessionId: String) {
        // Open so subclasses can add their own handling when the session changes.
        sessionIdFlow.value = sessionId
    }

    protected fun getMutableErrorType() = errorType

    protected fun getMutableFolder(): MutableLiveData<ZmFolder> = folderResult

    protected fun getMutableNodeId(): MutableLiveData<String> = nodeId

    fun getFolder(): LiveData<ZmFolder> = folderResult

    fun getNodeId(): LiveData<String> = nodeId

    protected fun getSessionIdFlow() = sessionIdFlow

    fun getLoading(): LiveData<Boolean> = loading

    override fun onCleared() {
        EmbeddedFileIntegrationUICallback.getInstance().removeListener(uiCallbackListener)
        super.onCleared()
    }
}
