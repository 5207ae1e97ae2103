/*
 * Loads the posts listed as assignments for one child and exposes them as a Resource through
 * getAssignments. The caller sets the kid id, grade and section first; actuallyFetchAssignments
 * passes all three to StudentRepository and copies only a SUCCESS result into the MediatorLiveData
 * before detaching the repository source.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class KidAssignmentsViewModel extends AndroidViewModel {
    private static final String TAG = "KidAssignmentsViewModel";
    private MediatorLiveData<Resource<List<Post>>> assignments =
            new MediatorLiveData<>();
    private StudentRepository studentRepository;
    /**
     * Stays -1 until setKidId is called; actuallyFetchAssignments sends whatever is set, so
     * calling it first sends -1, grade 0 and a null section.
     */
    private int kidId = -1;
    private String kidSection;
    private int kidGrade;

    public KidAssignmentsViewModel(@NonNull Application application) {
        super(application);
        studentRepository = StudentRepository.getInstance(application);
    }

    public LiveData<Resource<List<Post>>> getAssignments() {
        return assignments;
    }

    public int getKidId() {
        return kidId;
    }

    public void setKidId(int kidId) {
        this.kidId = kidId;
    }

    public String getKidSection() {
        return kidSection;
    }

    public void setKidSection(String kidSection) {
        this.kidSection = kidSection;
    }

    public int getKidGrade() {
        return kidGrade;
    }

    public void setKidGrade(int kidGrade) {
        this.kidGrade = kidGrade;
    }

    public void actuallyFetchAssignments() {
        final LiveData repositorySource = studentRepository.fetchAssignmentsForKid(getKidId(), getKidGrade(), getKidSection());
        Log.d(TAG, "actuallyFetchAssignments: "+repositorySource);

        // LOADING and ERROR emissions are not forwarded, so observers see nothing until a success,
        // and the source remains attached until then.
        assignments.addSource(repositorySource, new Observer<Resource<List<Post>>>() {
            @Override
            public void onChanged(Resource<List<Post>> listResource) {
                if (listResource !=  null){
                    switch (listResource.status){
                        case SUCCESS:{
                            Log.d(TAG, "onChanged: assignments "+listResource.data);
                            assignments.setValue(listResource);
                            // Detaching after success means a later call's new source is the only
                            // one feeding assignments from then on.
                            assignments.removeSource(repositorySource);

                            break;
                        }
                    }
                }
            }
        });
    }
}
