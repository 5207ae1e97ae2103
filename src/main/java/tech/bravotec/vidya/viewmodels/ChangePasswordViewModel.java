/*
 * Holds the fields of a password change form and sends the change through LoginRepository. The
 * caller sets the user id and passwords, calls changePassword, and observes
 * getChangePasswordResponseObservable for the result. The mediator publishes only final results,
 * ERROR or SUCCESS, from each repository request. confirm_password is only stored and returned;
 * changePassword sends just the user id and the old and new passwords.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import tech.bravotec.vidya.repositories.LoginRepository;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class ChangePasswordViewModel extends AndroidViewModel {

    private static final String TAG = "ChangePasswordViewModel";
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private Context mContext;
    private LoginRepository loginRepository;

    private String old_password;
    private String new_password;
    private String confirm_password;


    private MediatorLiveData<Resource<RequestSuccessResponse>> changePasswordResponse;

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public LiveData<Resource<RequestSuccessResponse>> getChangePasswordResponseObservable() {
        return changePasswordResponse;
    }

    public ChangePasswordViewModel(Application application) {
        super(application);
        mContext = application.getBaseContext();
        loginRepository = LoginRepository.getInstance();

        // The field has no initializer, so this check always creates the mediator when the object
        // is built.
        if (changePasswordResponse == null) {
            changePasswordResponse = new MediatorLiveData<>();
        }
    }

    public void changePassword() {

        // Each call gets a new LiveData from the repository and adds it as a source, so several
        // requests can be attached at once if earlier ones have not finished.
        final LiveData<Resource<RequestSuccessResponse>> repoSource = loginRepository.changePassword(getUserId(), getOld_password(), getNew_password());

        changePasswordResponse.addSource(repoSource, new Observer<Resource<RequestSuccessResponse>>() {
            @Override
            public void onChanged(Resource<RequestSuccessResponse> requestSuccessResponseResource) {
                if (requestSuccessResponseResource != null) {
                    switch (requestSuccessResponseResource.status) {
                        // ERROR has no break and falls through to SUCCESS, so both statuses
                        // publish the resource and detach the source. LOADING or any other status
                        // reaches default and is ignored, and the source stays attached until a
                        // final status arrives.
                        case ERROR:

                        case SUCCESS:

                            changePasswordResponse.setValue(requestSuccessResponseResource);
                            // Detaching after the first final result stops later emissions from
                            // this request from reaching observers.
                            changePasswordResponse.removeSource(repoSource);

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
