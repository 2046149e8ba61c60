/*
 * Lists the chat screen's requests to its view model as sealed subclasses, each carrying the ids
 * it needs. FetchMessages and FetchReplies also take a before value for loading earlier items.
 */
package v5

import model.LinkPreviewRequest

/** What the chat screen asks its view model for. */
sealed class MessageIntent {
    data class FetchChannel(val entityId: String?, val channelId: String?) : MessageIntent()
    data class FetchMessages(val entityId: String?, val channelId: String?, val before: String?) : MessageIntent()
    /**
     * Also names the parent message and takes an optional limit.
     */
    data class FetchReplies(
        val entityId: String?, val channelId: String?, val parentUuid: String?, val before: String?, val limit: Long?
    ) : MessageIntent()
    data class FetchSuggestions(val workspaceId: String?, val entityId: String?, val channelId: String?) : MessageIntent()
    /**
     * Carries the whole LinkPreviewRequest with its URL list.
     */
    data class FetchLinkPreview(val request: LinkPreviewRequest) : MessageIntent()
    data class MarkChannelRead(val entityId: String?, val channelId: String?) : MessageIntent()
}
