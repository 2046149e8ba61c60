/*
 * Records chat analytics events in the log and in memory. Every helper builds an event name plus
 * key-value pairs and passes them to track. track wraps them in an Event with an insertion-ordered
 * map, logs it at info level and appends it to a list that drops its oldest entry past 200.
 * Channel-scoped helpers start their pairs with the channel's id, name and entity id from
 * channelProps. events() hands out a copy, so a reader's list doesn't change under it.
 */
package com.community.utils

import android.util.Log
import com.community.model.ChatItem

/**
 * Chat analytics: each event is logged and kept (the last 200) with its properties, so the screens
 * can be checked for what they reported.
 */
object Analytics {
    private const val TAG = "CommunityAnalytics"
    private const val MAX_EVENTS = 200

    /**
     * properties keeps the order in which the pairs were passed, since track builds a
     * LinkedHashMap.
     */
    data class Event(val name: String, val properties: Map<String, Any?>)

    private val events = ArrayList<Event>()

    @JvmStatic
    @Synchronized
    fun events(): List<Event> = ArrayList(events)

    @JvmStatic
    @Synchronized
    fun track(name: String, vararg properties: Pair<String, Any?>) {
        /**
         * A key passed twice keeps its last value at the position of its first: ("a" to 1, "a" to
         * 2) gives {a=2}.
         */
        val event = Event(name, linkedMapOf(*properties))
        Log.i(TAG, "$name ${event.properties}")
        events.add(event)
        /**
         * One add followed by at most one removal holds the list at 200: the 201st event evicts
         * the oldest.
         */
        if (events.size > MAX_EVENTS) {
            events.removeAt(0)
        }
    }

    private fun channelProps(channel: ChatItem?): Array<Pair<String, Any?>> =
        arrayOf("channelId" to channel?.id, "channelName" to channel?.name, "entityId" to channel?.entityId)

    @JvmStatic
    fun trackEvent(name: String) = track(name)

    /** A community event from outside the chat screens, e.g. ("bottom_bar", "Open club"). */
    @JvmStatic
    fun logEvent(category: String, action: String) = track(category, "action" to action)

    fun attachmentClicked() = track("attachment_clicked")

    fun attachmentUploaded(channel: ChatItem?, parentUuid: String?, sizeBytes: Long, fileType: String?) =
        track("attachment_uploaded", *channelProps(channel), "parentUuid" to parentUuid, "size" to sizeBytes, "fileType" to fileType)

    fun messagesScrolled(channel: ChatItem?, firstMessageTime: String?, lastMessageTime: String?) =
        track("messages_scrolled", *channelProps(channel), "firstMessageTime" to firstMessageTime, "lastMessageTime" to lastMessageTime)

    fun messageSent(channel: ChatItem?, attachmentType: String?, parentUuid: String?, hasUrl: Boolean, mentionCount: Int) =
        track("message_sent", *channelProps(channel), "attachmentType" to attachmentType, "parentUuid" to parentUuid, "hasUrl" to hasUrl, "mentions" to mentionCount)

    fun recordEvent(action: String) = track("audio_record", "action" to action)

    fun repliesClosed(channel: ChatItem?, parentUuid: String?, replyCount: Int) =
        track("replies_closed", *channelProps(channel), "parentUuid" to parentUuid, "replyCount" to replyCount)

    fun repliesOpened(channel: ChatItem?, parentUuid: String?, source: String?) =
        track("replies_opened", *channelProps(channel), "parentUuid" to parentUuid, "source" to source)

    fun reactionEvent(channel: ChatItem?, hexCode: String?, parentUuid: String?, messageUuid: String?, shortCode: String?, source: String, action: String) =
        track("reaction", *channelProps(channel), "unicode" to hexCode, "parentUuid" to parentUuid, "messageUuid" to messageUuid, "emoji" to shortCode, "source" to source, "action" to action)

    fun trackMention(channel: ChatItem?, parentUuid: String?, mentionType: String?, memberId: String?) =
        track("mention", *channelProps(channel), "parentUuid" to parentUuid, "type" to mentionType, "memberId" to memberId)

    fun logAttachment(mimeType: String?, sizeBytes: Long) = track("attachment_selected", "mimeType" to mimeType, "size" to sizeBytes)

    fun trackCopy(channel: ChatItem?, parentUuid: String?, messageUuid: String?, contentType: String?) =
        track("message_copied", *channelProps(channel), "parentUuid" to parentUuid, "messageUuid" to messageUuid, "contentType" to contentType)

    fun trackReport(messageUuid: String?) = track("message_report", "messageUuid" to messageUuid)

    fun trackBlock(messageUuid: String?, userId: String?, userName: String?) =
        track("user_block", "messageUuid" to messageUuid, "userId" to userId, "userName" to userName)

    /**
     * Carries channelId alone rather than the three channelProps keys.
     */
    fun trackReaction(emojiName: String?, channelId: String?, messageUuid: String?, unicode: String?) =
        track("quick_reaction", "emoji" to emojiName, "channelId" to channelId, "messageUuid" to messageUuid, "unicode" to unicode)

    fun logChannelOpened(groupName: String?, groupId: String?, channelId: String?, channelName: String?, channelType: String?) =
        track("channel_selected", "groupName" to groupName, "groupId" to groupId, "channelId" to channelId, "channelName" to channelName, "channelType" to channelType)

    fun logGroupToggled(position: Int, groupName: String?, groupId: String?, state: String) =
        track("group_toggled", "position" to position, "groupName" to groupName, "groupId" to groupId, "state" to state)

    /**
     * openChannel in MessageActivity passes "notification" or "channel_list" as the source.
     */
    fun trackChannelOpened(channel: ChatItem?, source: String?) = track("channel_opened", *channelProps(channel), "source" to source)
}
