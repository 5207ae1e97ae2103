/*
 * Drives the login flow: it holds the entered username and password, asks LoginRepository to
 * authenticate them, and splits the outcome into a LoginResponse stream and an error-message
 * stream. After a successful login, setPreferences copies tokens and user details into
 * PreferencesManager, where other view models read them back. deleteFCMDevice sends a token
 * removal request and publishes its success. The socket flag is only stored here for the screen to
 * read.
 */
package tech.bravotec.vidya.viewmodels;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import tech.bravotec.vidya.repositories.LoginRepository;
import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericErrorResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.Resource;

public class LoginViewModel extends ViewModel {
    private static final String TAG = "LoginViewModel";
    /**
     * Carries the unwrapped LoginResponse rather than the Resource, so observers receive only
     * successful payloads; failures reach them through mErrorMessage instead.
     */
    private MediatorLiveData<LoginResponse> mLoginResponse = new MediatorLiveData<>();
    private MediatorLiveData<Resource<RequestSuccessResponse>> deleteFCMDeviceResponse = new MediatorLiveData<>();
    private MutableLiveData<String> mErrorMessage = new MutableLiveData<>();
    private LoginRepository mLoginRepository;
    private String username = "";
    /**
     * username and password start empty. Both go to authUser unchanged.
     */
    private String password = "";
    /**
     * Changed only through its setter; as view model state it persists across configuration
     * changes of the screen.
     */
    private boolean isSocketInitialized = false;

    public boolean isSocketInitialized() {
        return isSocketInitialized;
    }

    public void setSocketInitialized(boolean socketInitialized) {
        isSocketInitialized = socketInitialized;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public LiveData<String> getErrorMessageObservable() {
        return mErrorMessage;
    }

    public LiveData<LoginResponse> getLoginResponse() {
        return mLoginResponse;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * No-argument constructor, unlike the AndroidViewModel classes beside it, since
     * LoginRepository.getInstance takes no Application.
     */
    public LoginViewModel() {
        this.mLoginRepository =  LoginRepository.getInstance();
    }

    public LiveData<Resource<RequestSuccessResponse>> getDeleteFCMDeviceResponseObservable(){
        return deleteFCMDeviceResponse;
    }

    /**
     * Authenticates with the current username and password. The source is not removed after a
     * result, so any later emission from it still updates mLoginResponse or mErrorMessage.
     */
    public void actuallyAuth() {
        final LiveData repositorySource = mLoginRepository.authUser(getUsername(), getPassword());
        mLoginResponse.addSource(repositorySource, new Observer<Resource<LoginResponse>>() {
            @Override
            public void onChanged(Resource<LoginResponse> loginResponseResource) {
                if (loginResponseResource != null){
                    switch (loginResponseResource.status){
                        case SUCCESS: {
                            mLoginResponse.setValue(loginResponseResource.data);
                            break;
                        }
                        case ERROR: {
                            Log.d(TAG, "actuallyAuth: "+loginResponseResource.data+loginResponseResource.message);
                            Gson gson = new Gson();
                            try {
                                Log.d(TAG, "actuallyAuth: "+loginResponseResource.message);
                                // The error message is read as a JSON body that Gson maps to
                                // GenericErrorResponse, and its message field is shown. A null
                                // message makes fromJson return null, so response.getMessage()
                                // throws and the catch shows the generic text; text Gson cannot
                                // map ends the same way.
                                GenericErrorResponse response = gson.fromJson(loginResponseResource.message, GenericErrorResponse.class);
                                Log.d(TAG, "onChanged: loginResponse "+response.getMessage());
                                mErrorMessage.setValue(response.getMessage());

                            }
                            catch (Exception e){
                                mErrorMessage.setValue("An error occured");
                            }
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Needs a non-null response with a logged-in user, since each getLoggedInUser() result is
     * dereferenced. User type and id are stored as strings via String.valueOf;
     * FeedViewModel.getUserDetail parses the id back with Integer.valueOf.
     */
    public void setPreferences(final LoginResponse response){
        PreferencesManager.getInstance().setAccessToken(response.getApiAccessToken());
        PreferencesManager.getInstance().setRefreshToken(response.getApiRefreshToken());
        PreferencesManager.getInstance().setWebSocketToken(response.getWebSocketToken());
        PreferencesManager.getInstance().setUserFirstName(response.getLoggedInUser().getFirstName());
        PreferencesManager.getInstance().setUserFullName(response.getLoggedInUser().getUserFullName());
        PreferencesManager.getInstance().setUserAvatar(response.getLoggedInUser().getAvatar());
        Log.d(TAG, "setPreferences: loginResponse"+response);
        PreferencesManager.getInstance().setUserType(String.valueOf(response.getLoggedInUser().getUserType()));
        PreferencesManager.getInstance().setUserId(String.valueOf(response.getLoggedInUser().getId()));
        PreferencesManager.getInstance().setAssignedRelations(response.isAssignedRelations());
    }

    /**
     * Only SUCCESS is forwarded, after which the source is detached; loading and error states
     * leave it attached and publish nothing.
     */
    public void deleteFCMDevice(String token){
        final LiveData repositorySource = mLoginRepository.deleteFCMDevice(token);
        deleteFCMDeviceResponse.addSource(repositorySource, new Observer<Resource<RequestSuccessResponse>>() {
            @Override
            public void onChanged(Resource<RequestSuccessResponse> requestSuccessResponseResource) {
                if (requestSuccessResponseResource !=  null){
                    switch (requestSuccessResponseResource.status){
                        case SUCCESS:{
                            deleteFCMDeviceResponse.setValue(requestSuccessResponseResource);
                            deleteFCMDeviceResponse.removeSource(repositorySource);
                        }
                    }
                }
            }
        });
    }
}
