/*
 * Loads the posts for one subject from the subject repository and exposes them as LiveData.
 * setSubjectId must come before actuallyFetchAssignments, or the request uses the -1 set in the
 * constructor. Each fetch attaches a new source, whose first SUCCESS or ERROR is published and
 * then detaches it.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class SubjectAssignmentsViewModel extends AndroidViewModel {

    private static final String TAG = "SubjectAssignmentsViewM";

    private SubjectRepository subjectRepository;
    private FeedRepository feedRepository;

    //data
    private MediatorLiveData<Resource<List<Post>>> assignments;
    private int subjectId;

    public SubjectAssignmentsViewModel(@NonNull Application application) {
        super(application);
        assignments = new MediatorLiveData<>();
        feedRepository = FeedRepository.getInstance(application);
        // Stays -1 until setSubjectId is called.
        subjectId = -1;
        subjectRepository = SubjectRepository.getInstance(application);
    }

    public LiveData<Resource<List<Post>>> getAssignments(){
        return assignments;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Calling this again before the first source finishes attaches a second source, and both
     * publish their results.
     */
    public void actuallyFetchAssignments(){
        final LiveData<Resource<List<Post>>> repositorySource = subjectRepository.fetchAssignmentsForSubject(getSubjectId());
        assignments.addSource(repositorySource, new Observer<Resource<List<Post>>>() {
            @Override
            public void onChanged(Resource<List<Post>> listResource) {
                if(listResource != null){
                    // SUCCESS and ERROR are forwarded and detach the source. Loading emissions are
                    // dropped.
                    switch (listResource.status){
                        case SUCCESS:
                        case ERROR:
                            assignments.setValue(listResource);
                            assignments.removeSource(repositorySource);
                            break;
                    }
                }
            }
        });
    }
}
