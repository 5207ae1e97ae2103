/*
 * Collects edits to the user's own profile as string key/value fields plus an optional picked
 * image. updateProfile sends them for the set user id through ProfileRepository.updateProfile, and
 * the result appears on updateUserObservable. getFields returns the live map, so the caller's
 * changes go straight into the request.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.esafirm.imagepicker.model.Image;

import java.util.HashMap;

import okhttp3.MultipartBody;

import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;

public class EditProfileViewModel extends AndroidViewModel {

    private static final String TAG = "EditProfileViewModel";

    private Context mContext;
    /**
     * Stays -1 until setUserId is called, and updateProfile sends whatever value is set, including
     * -1.
     */
    private int userId = -1;
    private HashMap<String, String> fields = new HashMap<>();
    private MediatorLiveData<Resource<User>> dataUpdateResponse = new MediatorLiveData<>();
    private ProfileRepository profileRepository;
    private Image profileImage;

    public EditProfileViewModel(Application application) {
        super(application);
        mContext = application.getBaseContext();
        profileRepository = ProfileRepository.getInstance(application);
    }

    public LiveData<Resource<User>> updateUserObservable() {
        return dataUpdateResponse;
    }

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void updateField(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Returns the same as fields.get(key), which is null for a missing key or a stored null value.
     */
    public String getField(String key) {
        if (fields.get(key) != null) {
            return fields.get(key);
        } else return null;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setImage(Image image) {
        this.profileImage = image;
    }

    public Image getProfileImage() {
        return profileImage;
    }

    public void updateProfile() {
        // Stays null when no image was picked, and the repository then receives null.
        MultipartBody.Part[] requestBody = null;

        if (getProfileImage() != null) {
            requestBody = UIHelper.createPartFromImage(getProfileImage(), mContext);
        }

        final LiveData<Resource<User>> dataLiveData = profileRepository.updateProfile(getUserId(), getFields(), requestBody);

        // Only a SUCCESS with non-null data is published, and the source is then detached so that
        // this request reports at most once. Errors and loading states are ignored and leave the
        // source attached.
        dataUpdateResponse.addSource(dataLiveData, userResource -> {
            if (userResource.data != null) {
                switch (userResource.status) {
                    case SUCCESS:

                        dataUpdateResponse.setValue(userResource);
                        dataUpdateResponse.removeSource(dataLiveData);
                        break;
                }
            }
        });
    }
}
