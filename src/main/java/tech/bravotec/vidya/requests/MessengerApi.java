/*
 * Retrofit calls for messaging rooms identified by a hash string. They create a room, change it,
 * read its details and history, upload images into it, delete messages or the room, list
 * conversations and mark one as seen. Each call is answered as a LiveData of ApiResponse.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tech.bravotec.vidya.models.FileUploadResponse;
import tech.bravotec.vidya.requests.responses.ConversationListResponse;
import tech.bravotec.vidya.requests.responses.ConversationPlain;
import tech.bravotec.vidya.requests.responses.MessageListResponse;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.StartConversationResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

/**
 * The room-changing calls share one PUT route and differ only in the form field they send:
 * participants, title or toggle_as_admin. startConversation packs all participants into one string
 * field. uploadImage sends the room hash as a text part named thread alongside the file parts.
 * History and the conversation list are paged by limit and offset, so a caller moves through pages
 * by raising offset. These paths have no leading slash, so Retrofit appends them to the base URL's
 * path.
 */
public interface MessengerApi {

    // start new conversation
    @FormUrlEncoded
    @POST("api/v1/messaging/room/")
    LiveData<ApiResponse<StartConversationResponse>> startConversation(
            @Field("participants") String users
    );
    // update group participants /group hash/  // body: participants
    @FormUrlEncoded
    @PUT("api/v1/messaging/room/{hash}/")
    LiveData<ApiResponse<StartConversationResponse>> updateParticipants(
            @Path("hash") String hash,
            @Field("participants") String participant
    );
    // update room name  // body: title
    @FormUrlEncoded
    @PUT("api/v1/messaging/room/{hash}/")
    LiveData<ApiResponse<StartConversationResponse>> updateGroupName(
            @Path("hash") String hash,
            @Field("title") String title
    );
    // update admin
    @FormUrlEncoded
    @PUT("api/v1/messaging/room/{hash}/")
    LiveData<ApiResponse<StartConversationResponse>> addRemoveAdmin(
            @Path("hash") String hash,
            @Field("toggle_as_admin") int adminId
    );
    // get group/conversation details
    @GET("api/v1/messaging/room/{hash}")
    LiveData<ApiResponse<ConversationPlain>> getConversationDetail(
            // room hash
            @Path("hash") String hash
    );
    // upload image
    @Multipart
    @POST("api/v1/messaging/upload/")
    LiveData<ApiResponse<FileUploadResponse>> uploadImage(
            @Part("thread") RequestBody hash,
            @Part MultipartBody.Part[] file
    );
    // delete message
    @DELETE("api/v1/messaging/history/{id}/")
    LiveData<ApiResponse<RequestSuccessResponse>> deleteMessage(
            @Path("id") int messageId
    );
    // delete room
    @DELETE("api/v1/messaging/room/{hash}/")
    LiveData<ApiResponse<RequestSuccessResponse>> deleteGroup(
            @Path("hash") String hash
    );

    // all messages of a room
    @GET("api/v1/messaging/history/")
    LiveData<ApiResponse<MessageListResponse>> fetchMessagesForThread(
            @Query("hash") String threadHash,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    // get all the conversations
    @GET("api/v1/messaging/conversations/")
    LiveData<ApiResponse<ConversationListResponse>> fetchConversations(
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    // mark seen
    @FormUrlEncoded
    @POST("api/v1/messaging/seen/")
    LiveData<ApiResponse<RequestSuccessResponse>>  markConversationAsSeen(
            @Field("hash") String threadHash
    );



}
