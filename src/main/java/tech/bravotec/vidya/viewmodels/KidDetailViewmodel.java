/*
 * Keeps a child's profile id and a list of editable fields, and fetches that child's profile from
 * ProfileRepository whenever it is asked for.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.requests.responses.EditableField;
import tech.bravotec.vidya.utils.generic.Resource;

public class KidDetailViewmodel extends AndroidViewModel {

    private static final String TAG = "ProfileViewModel";
    private int id = -1;
    /**
     * Starts as an empty list; setFields swaps in the caller's list reference rather than copying
     * it.
     */
    private List<EditableField> fields = new ArrayList<>();
    private MutableLiveData<Resource<GenericProfile>> mProfile =
            new MutableLiveData<>();

    private ProfileRepository profileRepository;

    public KidDetailViewmodel(@NonNull Application application) {
        super(application);
        profileRepository = ProfileRepository.getInstance(application);
    }

    /**
     * Each call asks the repository again with the current id and returns the repository's
     * LiveData directly, not mProfile; set the id first, since it starts at -1.
     */
    public LiveData<Resource<GenericProfile>> getProfileObservable(){
        return profileRepository.getChildProfile(getId());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<EditableField> getFields() {
        return fields;
    }

    public void setFields(List<EditableField> fields) {
        this.fields = fields;
    }
}
