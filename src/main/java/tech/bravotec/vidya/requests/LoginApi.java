/*
 * Retrofit login and token calls sent as form fields. Login comes in two forms on one route: a
 * LiveData variant for observers and a Call that the caller executes itself. requestAccessToken
 * trades a refresh token for a new access token.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.requests.responses.TokenResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface LoginApi {

    @FormUrlEncoded
    @POST("api/v1/users/login")
    LiveData<ApiResponse<LoginResponse>> loginUserLiveData(
            @Field("username") String username,
            @Field("password") String password,
            @Field("app") String appName
    );

    /**
     * Returns a Call so the login can run synchronously on a worker thread, as LoginApiClient
     * does.
     */
    @FormUrlEncoded
    @POST("api/v1/users/login")
    Call<LoginResponse> loginUser(
            @Field("username") String username,
            @Field("password") String password,
            @Field("app") String appName
    );

    @FormUrlEncoded
    @POST("api/v1/users/token/refresh")
    Call<TokenResponse> requestAccessToken(
            @Field("refresh") String refreshToken
    );
}
