/*
 * Retrofit declarations for reading and adding comments on a post, each answered as a LiveData of
 * ApiResponse.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.requests.responses.CommentListResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface CommentApi {

    /**
     * Reads the comments of one post a page at a time, at most limit of them starting at offset.
     */
    @GET("api/v1/school/post/comments/")
    LiveData<ApiResponse<CommentListResponse>> fetchComments(
            @Query("post_id") int postId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * This path starts with a slash, so Retrofit resolves it from the host root instead of
     * appending it to the base URL's path as it does for fetchComments.
     */
    @FormUrlEncoded
    @POST("/api/v1/school/post/comments/")
    LiveData<ApiResponse<Comment>> insertComment(
            @Field("post_id") int postId,
            @Field("comment") String commentText
    );
}
