/*
 * Declares the Retrofit endpoints for paging and searching chat users and for fetching one chat
 * user by id.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.UserListResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface UserApi {

    @GET("api/v1/school/chat-users/")
    LiveData<ApiResponse<UserListResponse>> getUsers(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("search") String searchTerm
    );

    /**
     * The id fills the {id} path segment, so 42 requests chat-users/42.
     */
    @GET("api/v1/school/chat-users/{id}")
    LiveData<ApiResponse<User>> getIndividualChatUserDetail(
            @Path("id") int id
    );
}
