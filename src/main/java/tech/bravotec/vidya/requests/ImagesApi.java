/*
 * Declares the single Retrofit call that deletes a post image by its id, answered as a LiveData of
 * ApiResponse.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import retrofit2.http.DELETE;
import retrofit2.http.Path;

import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface ImagesApi {

    @DELETE("/api/v1/school/post/images/{id}/")
    LiveData<ApiResponse<RequestSuccessResponse>> deleteImage(@Path("id") int id);
}
