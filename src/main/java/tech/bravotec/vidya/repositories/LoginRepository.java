/*
 * Exposes login, password change and FCM device removal as observable calls for the UI. Login has
 * two paths: authenticateUser starts a request through the shared LoginApiClient, whose result is
 * observed via getAuth and can be stopped with cancelRequest. The Retrofit methods each build a
 * new anonymous NetworkBoundResource per call, where createCall issues the request, saveCallResult
 * keeps a copy of the response in a field, and loadFromDb replays that copy. Because each call
 * gets its own resource, stored results are never shared between calls.
 */
package tech.bravotec.vidya.repositories;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import tech.bravotec.vidya.requests.LoginApiClient;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.utils.generic.AbsentLiveData;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;

public class LoginRepository {
    private static final String TAG = "LoginRepository";

    // Singleton instance, shared across activities.
    private static LoginRepository instance;

    private LoginApiClient mLoginApiClient;

    private Context mContext;



    /**
     * Lazily creates the single instance on first use; every later call returns the same object
     * and therefore the same LoginApiClient.
     */
    public static LoginRepository getInstance(){
        if(instance == null){
            instance = new LoginRepository();
        }
        return instance;
    }

    private LoginRepository(){
        mLoginApiClient = LoginApiClient.getInstance();
    }

    /**
     * Returns nothing; the outcome reaches callers only through the LiveData from getAuth.
     */
    public void authenticateUser(String username, String password){
        mLoginApiClient.loginUser(username, password);
    }

    public LiveData<LoginResponse> getAuth(){
        return mLoginApiClient.getAuth();
    }

    public void cancelRequest(){
        mLoginApiClient.cancelRequest();
    }

    // For Retrofit API.
    public LiveData<Resource<LoginResponse>> authUser(String username, String password) {
        // A fresh resource per call means results starts null for every login attempt.
        return new NetworkBoundResource<LoginResponse, LoginResponse>(AppExecutors.getInstance()) {
            private LoginResponse results;

            @Override
            public void saveCallResult(LoginResponse item) {
                // Rebuilds a LoginResponse from the received item's fields and keeps it for
                // loadFromDb to hand out.
                results = new LoginResponse(item.isAssignedRelations(),
                        item.getWebSocketToken(), item.getApiAccessToken(), item.getApiRefreshToken(),
                        item.getLoggedInUser(), item.getDetailResponse());
            }

            @Override
            public LiveData<LoginResponse> loadFromDb() {
                // Until a response has been saved, results is null, so an AbsentLiveData is
                // returned rather than a LiveData carrying null.
                if(results == null){
                    return AbsentLiveData.create();
                }
                // setValue runs in onActive, so the stored response is pushed again each time this
                // LiveData gains an active observer.
                return new LiveData<LoginResponse>() {
                    @Override
                    protected void onActive() {
                        super.onActive();
                        setValue(results);
                    }
                };
            }

            @Override
            public LiveData<ApiResponse<LoginResponse>> createCall() {
                // The third argument is a fixed string sent with every login from this method.
                return ServiceGenerator.getLoginApi().loginUserLiveData(username, password, "teachers");
            }

            @Override
            public boolean shouldFetch(LoginResponse loginResult) {
                // Returning true unconditionally means the network request is made every time,
                // whatever is stored.
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Same pattern as authUser, sending the user id with the old and new password; the result
     * carries only the server's detail message.
     */
    public LiveData<Resource<RequestSuccessResponse>> changePassword(int id, String old_password, String password) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(AppExecutors.getInstance()) {
            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(RequestSuccessResponse item) {
                results = new RequestSuccessResponse(item.getDetail());
                // Logs the detail text so the server's reply to a password change shows up in
                // logcat.
                Log.d(TAG, "saveCallResult: detail response for password change" + item.getDetail());
            }

            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if(results == null){
                    return AbsentLiveData.create();
                }
                return new LiveData<RequestSuccessResponse>() {
                    @Override
                    protected void onActive() {
                        super.onActive();
                        setValue(results);
                    }
                };
            }

            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getGenericProfileApi().updatePassword(id, old_password, password);
            }

            @Override
            public boolean shouldFetch(RequestSuccessResponse password_response) {
                return true;
            }
        }.getAsLiveData();
    }


    /**
     * Removes the device with the given FCM registration id, following the same save-and-replay
     * pattern as the methods above.
     */
    public LiveData<Resource<RequestSuccessResponse>> deleteFCMDevice(String regId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(AppExecutors.getInstance()) {
            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(RequestSuccessResponse item) {
                results = new RequestSuccessResponse(item.getDetail());
            }

            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if(results == null){
                    return AbsentLiveData.create();
                }
                return new LiveData<RequestSuccessResponse>() {
                    @Override
                    protected void onActive() {
                        super.onActive();
                        setValue(results);
                    }
                };
            }

            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getFcmApi().deleteDeviceFromFCM(regId);
            }

            @Override
            public boolean shouldFetch(RequestSuccessResponse data) {
                // Always fetches, because there is no stored state to reuse across calls.
                return true;
            }
        }.getAsLiveData();
    }


}
