/*
 * Builds two Retrofit clients around the stored tokens. getAdapterRefresh sends the refresh token
 * and is used only to ask for a new access token. getAdapter's client attaches the current access
 * token to each request. On a 401 it either retries with a token another request already stored,
 * or calls the refresh client synchronously, saves the new token and retries. Both clients are
 * built once on first call and cached in the static fields. PreferencesManager is the shared state
 * that links them.
 */
package tech.bravotec.vidya.requests.helpers;

import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tech.bravotec.vidya.BuildConfig;
import tech.bravotec.vidya.requests.LoginApi;
import tech.bravotec.vidya.requests.responses.TokenResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.LiveDataCallAdapterFactory;

public class NetworkRefreshHelper {

    private static final String TAG = "NetworkRefreshHelper";
    /**
     * serializeNulls makes Gson write null fields as JSON null instead of leaving them out of
     * request bodies.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();


    /**
     * Cached authenticated Retrofit, built on the first getAdapter call.
     */
    private static Retrofit retrofit = null;
    /**
     * Cached refresh Retrofit, built on the first getAdapterRefresh call.
     */
    private static Retrofit retrofitRefresh;


    /**
     * Full request and response bodies are logged only in debug builds; release builds log
     * nothing.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);



    // Client that sends the refresh token, used to request a new access token
    public static Retrofit getAdapterRefresh() {

        // Do not modify this variable otherwise
        if (retrofitRefresh == null) {

            // Retry on connection failure is off, so a failed refresh call is reported once and
            // not repeated by OkHttp.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constants.READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constants.WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false);


            // The refresh token is sent as the raw Authorization value, with no "Bearer " prefix.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    Request request = original.newBuilder()
                            .addHeader("Authorization",PreferencesManager.getInstance().getRefreshToken())
                            .build();

                    return chain.proceed(request);
                }
            });

            // This client has no authenticator, so a 401 from the refresh endpoint is returned as
            // is. It cannot re-enter the authenticator below and start another refresh.
            retrofitRefresh = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson)) //Here we are using the GsonConverterFactory to directly convert json data to object
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .client(httpClient.build())
                    .build();
        }
        return retrofitRefresh;
    }




    // Returns a new builder each time; requests read the current access token from preferences
    public static Retrofit.Builder getAdapter() {

        // Do not modify this variable otherwise
        if (retrofit == null) {

            // This client is the one that handles 401s. Unlike the refresh client, it lets OkHttp
            // retry on connection failure.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constants.READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constants.WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);


            // The token is read from preferences on every request, so a token saved by the
            // authenticator is used by all later calls without rebuilding the client.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    Request request = original.newBuilder()
                            .addHeader("Authorization","Bearer " + PreferencesManager.getInstance().getAccessToken())
                            .build();

                    return chain.proceed(request);
                }
            });

            // OkHttp calls this on a 401. Returning a request retries with it, and returning null
            // hands the 401 response back to the caller.
            httpClient.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, okhttp3.Response response) throws IOException {


                    // The header the failed request was sent with is compared to the header the
                    // current stored token would produce. For example, sent with "Bearer A" while
                    // the store now holds B: they differ, so the request is retried with "Bearer
                    // B" and no refresh call is made.
                    String header = response.request().header("Authorization");
                    String headerNew = "Bearer " + PreferencesManager.getInstance().getAccessToken();

                    // Another request renewed the token meanwhile: repeat this one with it.
                    if (!header.equals(headerNew)) {
                        return response.request().newBuilder().header("Authorization", headerNew).build();
                    }

                    // The refresh request is built on the separate refresh client, which adds its
                    // own Authorization header from preferences.
                    Call<TokenResponse> req = NetworkRefreshHelper.getAdapterRefresh()
                            .create(LoginApi.class)
                            .requestAccessToken(PreferencesManager.getInstance().getRefreshToken());

                    String newAccessToken = null;
                    try {
                        // execute() blocks the OkHttp thread that got the 401 until the refresh
                        // answers. Any exception, such as no network, is caught, and
                        // newAccessToken stays null.
                        TokenResponse newTokenResponse = req.execute().body();

                        // Retrofit gives a null body for a non-success status, so a rejected
                        // refresh token leaves the stored access token unchanged.
                        if (newTokenResponse != null) {
                            newAccessToken = newTokenResponse.getAccess();
                            // Storing the token is what later requests and concurrent
                            // authenticators compare against and attach.
                            PreferencesManager.getInstance().setAccessToken(newAccessToken);
                        }
                    } catch (Exception e) {
                        // Handle the case of Internet Not Working
                        Log.d("ERROR", "onResponse: " + e.toString());
                    }


                    Log.d(TAG, "authenticate: " + (newAccessToken != null));


                    if (newAccessToken != null) {
                        return response.request().newBuilder()
                                .header("Authorization", "Bearer " + newAccessToken)
                                .build();
                    }

                    // Refresh failed, so the 401 is delivered to the caller's ApiResponse instead
                    // of retrying.
                    return null;
                }
            });

            // Scalars is registered before Gson, so String and primitive bodies use it and every
            // other type falls through to Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson)) //Here we are using the GsonConverterFactory to directly convert json data to object
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .client(httpClient.build())
                    .build();
        }
        // Returns a fresh builder seeded from the cached instance each time, so a caller's changes
        // never alter the shared one. What it builds shares the same OkHttpClient with its
        // interceptor and authenticator.
        return retrofit.newBuilder();
    }
}
