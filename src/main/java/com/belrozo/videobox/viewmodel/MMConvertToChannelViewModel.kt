/*
 * Drives the conversion of a group chat into a channel by renaming it through the messenger,
 * reporting progress as one-shot events. setGroupId must come first: it stores the id that both
 * the rename and the listener filter rely on, and publishes the group's display name, plus its
 * topic when one is set. convertToChannelWithName posts loading, then posts an error if the
 * messenger is missing, the name already exists or the property change is refused. Success is
 * posted only later, by the group-action listener, when an action on this group owned by the
 * current user reports code 0. The listener is registered on construction and removed in
 * onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belrozo.videobox.ptapp.PTApp
import com.belrozo.videobox.ptapp.ZoomMessengerUI
import com.belrozo.videobox.ptapp.mm.GroupAction
import com.belrozo.videobox.repository.other.ResourceWrapper

import kotlinx.coroutines.launch

import us.zoom.androidlib.utils.ZmStringUtils
import us.zoom.proguard.Event
import us.zoom.proguard.postError
import us.zoom.proguard.postLoading
import us.zoom.proguard.postSuccess
import us.zoom.videomeetings.R

class MMConvertToChannelViewModel : ViewModel() {

    /**
     * Carries loading, success and error states wrapped in Event; success arrives only through
     * zoomListener, while errors can come from both convertToChannelWithName and the listener.
     */
    private val convertState = MutableLiveData<Event<ResourceWrapper<String>>>()
    private val displayName = MutableLiveData<String>()
    private val topicName = MutableLiveData<String>()

    /**
     * Empty until setGroupId runs; while it is blank, updateGroupName returns false and the
     * listener ignores any action whose group id differs.
     */
    private var groupId = ""

    private val zoomListener = object : ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        override fun onGroupAction(errorCode: Int, groupAction: GroupAction, userId: String?) {
            // Together with the owner check below, this limits the reaction to this user's own
            // action on this group, so actions by other members or on other groups leave the state
            // as it is.
            if (!ZmStringUtils.isSameString(groupAction.groupId, groupId)) return
            val zoomMessenger = PTApp.getInstance().zoomMessenger ?: return
            val myself = zoomMessenger.myself ?: return
            if (!ZmStringUtils.isSameString(myself.jid, groupAction.actionOwnerId)) return
            // Any non-zero code becomes the error text as a decimal string, e.g. 5 is posted as
            // "5".
            when (errorCode) {
                0 -> convertState.postSuccess()
                else -> convertState.postError(errorCode.toString())
            }

        }
    }

    override fun onCleared() {
        ZoomMessengerUI.getInstance().removeListener(zoomListener)
        super.onCleared()
    }

    /**
     * Returns false without asking the messenger to change anything when either string is blank,
     * the messenger, group or group property is missing, or isMuc is false; otherwise returns
     * whatever modifyGroupProperty reports.
     */
    private fun updateGroupName(groupId: String, name: String): Boolean {
        if (groupId.isBlank() || name.isBlank()) return false
        val zoomMessenger = PTApp.getInstance().zoomMessenger ?: return false
        val group = zoomMessenger.getGroupById(this.groupId) ?: return false
        val groupProp = group.groupProperty ?: return false
        if (!groupProp.isMuc) return false
        // Resends the group's current description, classification and property flags alongside the
        // new name, with only the eighth argument fixed to false.
        return zoomMessenger.modifyGroupProperty(
            this.groupId,
            name,
            group.groupDesc,
            group.groupClassificationID,
            groupProp.isPublic,
            groupProp.isRestrictSameOrg,
            groupProp.isNewMemberCanSeeMessageHistory,
            false,
            groupProp.isExternalUsersCanAddExternalUsers,
            groupProp.announceType,
            groupProp.announcersList
        )
    }

    fun convertToChannelWithName(name: String) {
        viewModelScope.launch {
            convertState.postLoading()
            val zoomMessenger = PTApp.getInstance().zoomMessenger
            if (zoomMessenger == null) {
                convertState.postError("10")
                return@launch
            }
            // The duplicate check runs before any modify request; when the modify call succeeds
            // nothing is posted here, so the state stays loading until zoomListener reports the
            // result.
            if (zoomMessenger.checkChannelNameExists(name)) {
                convertState.postError(R.string.zm_mm_create_same_group_name_error_59554.toString())
            } else if (!updateGroupName(groupId, name)) {
                convertState.postError("10")
            }
        }
    }

    fun getConvertState(): LiveData<Event<ResourceWrapper<String>>> {
        return convertState
    }

    fun setGroupId(groupId: String) {
        this.groupId = groupId
        // Resolves the name right away from the id just stored, so observers get a value as soon
        // as the id is set.
        displayName.postValue(resolveGroupName())
    }

    private fun resolveGroupName(): String {
        val zoomMessenger = PTApp.getInstance().zoomMessenger ?: return ""
        val group = zoomMessenger.getGroupById(groupId) ?: return ""
        // With a topic, the group's display name is both returned and posted to topicName; without
        // one, the list-based helper (true, 3) supplies the name and topicName is left untouched.
        if (group.hasChatTopic()) {
            val displayName = group.getGroupDisplayName(null)
            topicName.postValue(displayName ?: "")
            return displayName ?: ""
        } else {
            return group.getChatTopicDisplayNameListHelper(true, 3) ?: ""
        }
    }

    fun getTopicName(): LiveData<String> = topicName

    fun getDisplayName(): LiveData<String> = displayName

    init {
        // Paired with removeListener in onCleared, which keeps the messenger from holding this
        // view model after it is cleared.
        ZoomMessengerUI.getInstance().addListener(zoomListener)
    }
}
