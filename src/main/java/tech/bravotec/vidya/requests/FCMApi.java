/*
 * Retrofit calls that register this device's push token with the school server and later remove
 * it, both answered as a LiveData of ApiResponse. Removal puts the token in the path under the
 * same add route that registration posts to.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import tech.bravotec.vidya.requests.responses.FCMRegisteredResponse;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface FCMApi {

    /*
        registration_id = device token
        type = device type
     */
    @FormUrlEncoded
    @POST("/api/v1/school/fcm/device/add/")
    LiveData<ApiResponse<FCMRegisteredResponse>> registerFCM(@Field("type") String type, @Field("registration_id") String regId);

    /*
        registration_id = device token
     */
    @DELETE("/api/v1/school/fcm/device/add/{registration_id}/")
    LiveData<ApiResponse<RequestSuccessResponse>> deleteDeviceFromFCM(@Path("registration_id") String token);
}
