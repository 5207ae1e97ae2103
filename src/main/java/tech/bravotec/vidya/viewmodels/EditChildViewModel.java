/*
 * Collects edits to a child's profile as string key/value fields plus an optional picked image.
 * updateProfile sends them for the set id through ProfileRepository.updateChildProfile, and the
 * result appears on updateUserObservable. getFields returns the map itself, so changes made by the
 * caller go straight into the next request.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.esafirm.imagepicker.model.Image;

import java.util.HashMap;

import okhttp3.MultipartBody;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;

public class EditChildViewModel extends AndroidViewModel {

    private static final String TAG = "EditChildViewModel";

    private int id;
    /**
     * Keys repeat by overwrite: updateField with an existing key replaces its value.
     */
    private HashMap<String, String> fields = new HashMap<>();
    private MediatorLiveData<Resource<Student>> dataUpdateResponse = new MediatorLiveData<>();
    private Image profileImage;
    private Context mContext;
    private ProfileRepository profileRepository;

    public EditChildViewModel(Application application) {
        super(application);
        mContext = application.getBaseContext();
        profileRepository = ProfileRepository.getInstance(application);
    }

    public LiveData<Resource<Student>> updateUserObservable() {
        return dataUpdateResponse;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HashMap<String, String> getFields() {
        return fields;
    }

    public void updateField(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Returns the same as fields.get(key), which is null both for a missing key and for a stored
     * null value.
     */
    public String getField(String key) {
        if (fields.get(key) != null) {
            return fields.get(key);
        } else
            return null;
    }

    public void setImage(Image image) {
        this.profileImage = image;
    }

    public Image getProfileImage() {
        return profileImage;
    }

    public void updateProfile() {

        // With no picked image the repository receives null instead of image parts.
        MultipartBody.Part[] requestBody = null;
        if (getProfileImage() != null) {
            requestBody = UIHelper.createPartFromImage(getProfileImage(), mContext);
        }

        final LiveData<Resource<Student>> dataLiveData = profileRepository.updateChildProfile(getId(), getFields(), requestBody);

        // Observers see only resources that are SUCCESS and carry non-null data; errors and
        // loading states are dropped. The source is never removed, so later SUCCESS values from
        // this LiveData keep being forwarded, and every call adds one more source.
        dataUpdateResponse.addSource(dataLiveData, userResource -> {
            if (userResource.data != null) {
                switch (userResource.status) {
                    case SUCCESS:
                        Log.d(TAG, "updateProfile: " + userResource.data);
                        Log.d(TAG, "updateProfile: fields "+getFields().toString());
                        dataUpdateResponse.setValue(userResource);
                        break;
                }
            }
        });
    }
}
