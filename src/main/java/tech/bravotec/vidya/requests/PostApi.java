/*
 * Retrofit calls for school posts: creating, reading, updating and deleting them, and listing who
 * liked one, each answered as a LiveData of ApiResponse. Create and update are multipart requests
 * that send text fields as named parts plus file parts. The list reads all GET the same details
 * route and differ only in their query parameters.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tech.bravotec.vidya.requests.responses.LikedUserListResponse;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface PostApi {

    // post fields, attached images and attached documents
    @Multipart
    @POST("api/v1/school/post/details/")
    LiveData<ApiResponse<PostPlain>> createPost(
            @PartMap Map<String, RequestBody> param,
            @Part MultipartBody.Part[] file,
            @Part MultipartBody.Part[] fileDoc
    );

    @DELETE("api/v1/school/post/details/{id}/")
    LiveData<ApiResponse<RequestSuccessResponse>> deletePost(
            @Path("id") int postId
    );

    /**
     * Posts of one type, a page at a time, at most limit of them starting at offset.
     */
    @GET("api/v1/school/post/details/")
    LiveData<ApiResponse<PostListResponse>> fetchPostByType(
            @Query("type") String postType,
            @Query("offset") int offset,
            @Query("limit") int limit
            );

    @GET("api/v1/school/post/details/{id}")
    LiveData<ApiResponse<PostPlain>> fetchPostByPostId(
            @Path("id") int postId
    );

    @GET("api/v1/school/post/details/")
    LiveData<ApiResponse<PostListResponse>> fetchPostByUserId(
            @Query("selected_user_id") int userId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Filters the details route by assignment subject and pages it the same way as the other list
     * reads.
     */
    @GET("api/v1/school/post/details/")
    LiveData<ApiResponse<PostListResponse>> fetchAssignmentsForSubject(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("assignment_subject") int assignmentSubject
    );

    @GET("/api/v1/school/post/likes/")
    LiveData<ApiResponse<LikedUserListResponse>> usersWhoLikedPost(
            @Query("post_id") int postId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Sends the like state as its own part alongside the field map and files, so one request can
     * change fields, attach files and like or unlike.
     */
    @Multipart
    @PATCH("api/v1/school/post/details/{id}/")
    LiveData<ApiResponse<PostPlain>> updatePost(
            // post_id
            @Path("id") int id,
            // post fields
            @PartMap Map<String, RequestBody> param,
            @Part MultipartBody.Part[] file,
            // like or unlike
            @Part("like") boolean like
    );

}
