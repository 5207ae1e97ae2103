/*
 * Retrofit endpoints for reading and editing user and student profiles, each answered as a
 * LiveData of ApiResponse. Reads are GET requests by id. The password change is a form-encoded
 * PATCH. Profile and student edits are multipart PATCH requests that send text fields as a map of
 * named parts plus file parts.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.requests.responses.PlainProfileResponse;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface GenericProfileApi {

    /**
     * Same route as getUserProfileById; this variant takes a boxed Integer id.
     */
    @GET("/api/v1/school/users-edit-profile/{id}")
    LiveData<ApiResponse<PlainProfileResponse>> getProfile(
            @Path("id") Integer id
    );

    @GET("/api/v1/school/users-edit-profile/{id}")
    LiveData<ApiResponse<PlainProfileResponse>> getUserProfileById(@Path("id") int id);

    @GET("/api/v1/school/student-profile/{id}")
    LiveData<ApiResponse<PlainProfileResponse>> getChildProfileById(@Path("id") int id);

    @GET("/api/v1/school/users/{id}/")
    LiveData<ApiResponse<User>> getUserStatus(
            @Path("id") int id
    );


    /**
     * The old password and the new one are sent together, with the new one under the field name
     * password.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/school/users/{id}/")
    LiveData<ApiResponse<RequestSuccessResponse>> updatePassword(
            @Path("id") int id,
            @Field("old_password") String oldPassword,
            @Field("password") String confirmPassword
    );

    /**
     * Each map entry becomes a part named by its key, and the file parts are added as given, so an
     * empty array sends fields only.
     */
    @Multipart
    @PATCH("/api/v1/school/users/{id}/")
    LiveData<ApiResponse<User>> updateProfile(
            @Path("id") int id,
            @PartMap Map<String, RequestBody> param,
            @Part MultipartBody.Part[] file
    );

    // update student details
    @Multipart
    @PATCH("/api/v1/school/student/details/{id}/")
    LiveData<ApiResponse<Student>> updateStudent(
            @Path("id") int id,
            @PartMap Map<String, RequestBody> param,
            @Part MultipartBody.Part[] file
            );


}
