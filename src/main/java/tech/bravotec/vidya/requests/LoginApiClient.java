/*
 * Runs a teacher login on the network executor and publishes the outcome through one shared
 * LiveData that getAuth exposes. loginUser starts an AuthRunnable, which executes the login Call
 * synchronously and posts the response body on HTTP 200, or null on any other code or I/O error. A
 * second scheduled task cancels the submitted future once Constants.NETWORK_TIMEOUT milliseconds
 * have passed. cancelRequest only sets a flag on the latest runnable, so a reply that arrives
 * afterwards is dropped without posting.
 */
package tech.bravotec.vidya.requests;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import tech.bravotec.vidya.requests.helpers.AppExecutorsRunnable;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.utils.Constants;

public class LoginApiClient {

    private static final String TAG = "AuthenticateApiClient";

    /**
     * Shared by every login: observers see the latest result, and null means the login failed.
     */
    private MutableLiveData<LoginResponse> mAuth = new MutableLiveData<>();
    private static LoginApiClient instance;
    private AuthRunnable mAuthRunnable;

    public static LoginApiClient getInstance(){
        if(instance == null){
            instance = new LoginApiClient();
        }
        return instance;
    }

    private LoginApiClient() {
    }

    public LiveData<LoginResponse> getAuth(){
        return mAuth;
    }

    public void loginUser(String username, String password){
        if(mAuthRunnable != null){
            mAuthRunnable = null;
        }
        mAuthRunnable = new AuthRunnable(username, password);
        final Future handler = AppExecutorsRunnable.getInstance().networkIO().submit(mAuthRunnable);
        // This cancel runs even after a login has finished; cancelling a completed future has no
        // effect.
        AppExecutorsRunnable.getInstance().networkIO().schedule(new Runnable() {
            @Override
            public void run() {
                //cancel if retrofit call has not completed yet after 100s
                handler.cancel(true);
            }
        }, Constants.NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public void cancelRequest(){
        if(mAuthRunnable != null){
            mAuthRunnable.cancelRequest();
        }
    }

    //**** REQUEST THREAD ****//
    private class AuthRunnable implements Runnable{

        private String username;
        private String password;
        boolean cancelRequest;

        public AuthRunnable(String username, String password) {
            this.username = username;
            this.password = password;
            this.cancelRequest = false;
        }

        @Override
        public void run() {
            try {
                Response<LoginResponse> response = authenticateUser(username, password).execute();
                // The flag is checked only after the call returns, so a cancelled login still
                // completes its HTTP exchange but posts nothing.
                if(cancelRequest){
                    return;
                }
                // Only HTTP 200 posts a login. Other codes are logged and post null, a failed login.
                if(response.code() == 200){
                    mAuth.postValue(response.body());
                }else{
                    // Reading the error body can throw IOException, which the catch below turns
                    // into a null result.
                    String error = response.errorBody().string();
                    Log.e(TAG, "run: " + error);
                    mAuth.postValue(null);
                }
            }catch (IOException e){
                e.printStackTrace();
                mAuth.postValue(null);
            }
        }

        private Call<LoginResponse> authenticateUser(String username, String password){
            // The app field is always sent as teachers.
            return ServiceGenerator.getLoginApi().loginUser(username, password, "teachers");
        }

        private void cancelRequest(){
            cancelRequest = true;
        }
    }
}
