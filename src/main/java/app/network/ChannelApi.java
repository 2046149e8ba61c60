/*
 * Declares the Retrofit endpoints for entities, channels, messages, members, reports, auth info,
 * uploads, link previews and user blocking. Two calling styles sit side by side. Methods returning
 * Call<T> are run by enqueueing a callback such as BaseCallback. Methods returning Object with a
 * trailing Continuation are Kotlin suspend functions whose result is a NetworkResult, the type
 * NetworkResponseCall wraps every outcome into, so HTTP and network errors arrive as values rather
 * than exceptions. DefaultImpls fills in the default values for optional parameters of two suspend
 * methods.
 */
package app.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import model.AuthInfoUpdate;
import model.BlockedUsers;
import model.ChannelArs;
import model.ChannelFiles;
import model.ChannelList;
import model.ChannelMembers;
import com.community.model.ChatGroup;
import com.community.model.ChatItem;
import model.ChatMessages;
import model.EntityList;
import model.LinkPreview;
import model.LinkPreviewRequest;
import com.community.model.MessageSender;
import model.MessageSuggestions;
import model.ReportRequest;
import model.ReportResult;
import model.UploadedFile;

public interface ChannelApi {

    /**
     * {type} picks the report kind whose reasons are listed; the same ReportResult type comes back
     * from reportMember and reportMessage.
     */
    @GET("v1/web/ugcreport/{type}/reasons")
    Object ugcReports(
            @Path("type") String reportType,
            kotlin.coroutines.Continuation<? super NetworkResult<ReportResult, ApiFailure>> continuation);

    //Entity
    @GET("v1/web/entities/{entity_uuid}")
    Call<ChatGroup> getEntity(
            @Path("entity_uuid") String workspaceUUID
    );

    //Channel
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}")
    Call<ChatItem> getChannel(
            @Path("entity_uuid") String workspaceUUID,
            @Path("channel_uuid") String channelUUID
    );


    /**
     * Callback-style twin of the suspend getChannels below; both hit the same path, and Java tells
     * the overloads apart by the trailing Continuation.
     */
    @GET("v1/web/entities/{entity_uuid}/channels")
    Call<ChannelList> getChannels(
            @Path("entity_uuid") String workspaceUUID
    );

    /**
     * Unlike the entity-scoped paths, this one is keyed by the channel UUID alone, under
     * v1/web/channel.
     */
    @GET("v1/web/channel/{channelUUID}/files")
    Object getChannelFiles(
            @Path("channelUUID") String channelUUID,
            kotlin.coroutines.Continuation<? super NetworkResult<ChannelFiles, ApiFailure>> continuation
    );

    //AR
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars")
    Call<ChannelArs> subscribeToNotificationChannel(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            @Body ChannelArs response
    );

    /**
     * Join sends no body, unlike subscribeToNotificationChannel, which posts a ChannelArs to the
     * bare ars path.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars/join")
    Call<ChannelArs> subscribeToChatChannel(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID
    );

    /**
     * Posts to ars/end with no body and returns the resulting ChannelArs.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/ars/end")
    Call<ChannelArs> unSubscribeChannel(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID
    );


    /**
     * q carries the search text; when it is null, Retrofit leaves the parameter out of the URL.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members/search")
    Object getMembers(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            @Query("q") String search,

            kotlin.coroutines.Continuation<? super NetworkResult<? extends List<MessageSender>, ApiFailure>> continuation
    );

    /**
     * The ReportRequest body is serialized as the request body; the reported member is identified
     * inside it, not in the path.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members/report")
    Object reportMember(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            @Body ReportRequest reportRequest,

            kotlin.coroutines.Continuation<? super NetworkResult<ReportResult, ApiFailure>> continuation
    );

    /**
     * Same body and result as reportMember, but the message being reported is named in the path.
     */
    @POST("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/report")
    Object reportMessage(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            @Path("message_uuid") String messageUuid,
            @Body ReportRequest reportRequest,
            kotlin.coroutines.Continuation<? super NetworkResult<ReportResult, ApiFailure>> continuation
    );

    /**
     * auth
     */

    @GET("v1/auth/info")
    Call<MessageSender> getAuthInfo();

    /**
     * Sends the whole AuthInfoUpdate as the PUT body and expects no response content.
     */
    @PUT("v1/auth/info")
    Call<Void> updateAuthInfo(@Body AuthInfoUpdate authInfo);

    @HTTP(method = "DELETE", path = "v1/auth/fcm-tokens", hasBody = true)
    Call<Void> removeForToken(@Body AuthInfoUpdate authInfo);

    @Multipart
    @Headers({"Accept: */*"})
    @POST("v1/misc/upload-file")
    Call<UploadedFile> uploadFile(
            @Part List<MultipartBody.Part> file
    );

    /**
     * The server answers with a list of previews for the request, delivered inside a
     * NetworkResult.
     */
    @POST("v1/misc/links-preview")
    Object previewLink(@Body LinkPreviewRequest request, kotlin.coroutines.Continuation<? super NetworkResult<? extends ArrayList<LinkPreview>, ApiFailure>> continuation);

    //discover entities
    @GET("v1/web/entities")
    Object getEntities(kotlin.coroutines.Continuation<? super NetworkResult<EntityList, ApiFailure>> continuation);

    /**
     * limit=40 is fixed in the path string, and Retrofit appends offsetDate and canMention after
     * it. Null values for either are left out, and Kotlin callers who omit mention get true via
     * DefaultImpls.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages?limit=40")
    Object getChannelMessages(
            @Path("entity_uuid") String workspaceUUID,
            @Path("channel_uuid") String channelUUID,
            @Query("offsetDate") String date,
            @Query("canMention") Boolean mention,
            kotlin.coroutines.Continuation<? super NetworkResult<ChatMessages, ApiFailure>> continuation
    );

    /**
     * Suspend twin of the Call-based getChannels above, with the same path and the same
     * ChannelList body.
     */
    @GET("v1/web/entities/{entity_uuid}/channels")
    Object getChannels(
            @Path("entity_uuid") String entityUuid,
            kotlin.coroutines.Continuation<? super NetworkResult<ChannelList, ApiFailure>> continuation
    );

    /**
     * Suspend version of getChannel, named apart because both would otherwise differ only by the
     * Continuation.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}")
    Object getChannelSuspend(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            kotlin.coroutines.Continuation<? super NetworkResult<ChatItem, ApiFailure>> continuation
    );

    /**
     * offset and limit page through the members; a null for either is omitted from the query.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/members")
    Object getChannelMembers(
            @Path("entity_uuid") String entityUUID,
            @Path("channel_uuid") String channelUUID,
            @Query("offset") Long offset,
            @Query("limit") Long limit,
            kotlin.coroutines.Continuation<? super NetworkResult<ChannelMembers, ApiFailure>> continuation
    );

    /**
     * Replies to one message, paged by offsetDate and limit; DefaultImpls supplies mention true,
     * includeMessage true and limit 20 when Kotlin callers omit them.
     */
    @GET("v1/web/entities/{entity_uuid}/channels/{channel_uuid}/messages/{message_uuid}/replies")
    Object getMessageReplies(
            @Path("entity_uuid") String workspaceUUID,
            @Path("channel_uuid") String channelUUID,
            @Path("message_uuid") String messageUuid,
            @Query("offsetDate") String offsetDate,
            @Query("canMention") Boolean mention,
            @Query("includeMessage") Boolean includeMessage,
            @Query("limit") Long limit,
            kotlin.coroutines.Continuation<? super NetworkResult<ChatMessages, ApiFailure>> continuation
    );

    /**
     * These paths lack the v1/ prefix the other endpoints carry; the blocked list is fetched with
     * a POST that has no body.
     */
    @POST("users/blocked")
    Object fetchBlockedUsers(
            kotlin.coroutines.Continuation<? super NetworkResult<BlockedUsers, ApiFailure>> continuation
    );

    /**
     * Block and unblock differ only in the last path segment; both expect no response content.
     */
    @POST("users/{userId}/block")
    Call<Void> blockUser(
            @Path("userId") String userId
    );

    @POST("users/{userId}/unblock")
    Call<Void> unblockUser(
            @Path("userId") String userId
    );

    /**
     * Needs both a workspace UUID and an entity UUID, unlike the other channel paths, which take
     * one entity UUID.
     */
    @GET("v1/web/entities/{workspace_uuid}/entities/{entity_uuid}/channels/{channel_uuid}/message-suggestions")
    Object getMessageSuggestions(
            @Path("workspace_uuid") String workspaceUuid,
            @Path("entity_uuid") String entityUuid,
            @Path("channel_uuid") String channelUuid,
            kotlin.coroutines.Continuation<? super NetworkResult<MessageSuggestions, ApiFailure>> continuation
    );

    /**
     * Static bodies Kotlin calls when a caller leaves out defaulted arguments. defaultsMask has
     * one bit per parameter in declaration order, with the first parameter at bit value 1.
     */
    final class DefaultImpls {
        public static Object getChannelMessages$default(ChannelApi api, String workspaceUUID, String channelUUID, String date, Boolean mention, kotlin.coroutines.Continuation continuation, int defaultsMask, Object superCall) {
            // A non-null superCall marks a super call with defaults, which this target rejects.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChannelMessages");
            } else {
                // Value 8 is the fourth parameter, mention. For example, a mask of 8 sends
                // canMention=true, while date passes through as given.
                if ((defaultsMask & 8) != 0) {
                    mention = true;
                }

                return api.getChannelMessages(workspaceUUID, channelUUID, date, mention, continuation);
            }
        }

        public static Object getMessageReplies$default(ChannelApi api, String workspaceUUID, String channelUUID, String messageUuid, String offsetDate, Boolean mention, Boolean includeMessage, Long limit, kotlin.coroutines.Continuation continuation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMessageReplies");
            } else {
                // Values 16, 32 and 64 map to mention, includeMessage and limit. A mask of 64
                // alone fills only limit, with 20, and keeps the caller's two flags.
                if ((defaultsMask & 16) != 0) {
                    mention = true;
                }

                if ((defaultsMask & 32) != 0) {
                    includeMessage = true;
                }

                if ((defaultsMask & 64) != 0) {
                    limit = 20L;
                }

                return api.getMessageReplies(workspaceUUID, channelUUID, messageUuid, offsetDate, mention, includeMessage, limit, continuation);
            }
        }
    }
}
