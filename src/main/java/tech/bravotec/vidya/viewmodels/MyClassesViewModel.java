/*
 * Loads two lists for a classes screen, each into its own MediatorLiveData that the UI observes:
 * subjects from the feed repository and the user's classes from the subject repository.
 * Teaching-subject updates are handed straight to the subject repository. Subjects are unwrapped
 * from their Resource, so observers get bare lists with no status.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.requests.responses.UpdateTeachingInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class MyClassesViewModel extends AndroidViewModel {

    private SubjectRepository subjectRepository;
    private FeedRepository feedRepository;
    private MediatorLiveData<List<GenericListItemResponse>> myClasses = new MediatorLiveData<>();
    private MediatorLiveData<List<Subject>> subjects = new MediatorLiveData<>();

    public MyClassesViewModel(Application application) {
        super(application);
        subjectRepository = SubjectRepository.getInstance(application);
        feedRepository = FeedRepository.getInstance(application);
    }

    public LiveData<List<GenericListItemResponse>> getMyClasses() {
        return myClasses;
    }

    public LiveData<List<Subject>> getSubjectsObservable() {
        return subjects;
    }

    /**
     * Publishes only the list inside the resource, so observers cannot tell an error from a
     * success, and on ERROR the list may be null. The source is removed after its first SUCCESS or
     * ERROR.
     */
    public void fetchSubjects() {
        Log.d(EventBus.TAG, "fetchSubjects: observable");
        final LiveData<Resource<List<Subject>>> repositorySource = feedRepository.fetchSubjects();

        subjects.addSource(repositorySource, new Observer<Resource<List<Subject>>>() {
            @Override
            public void onChanged(Resource<List<Subject>> listResource) {
                if (listResource != null) {
                    switch (listResource.status) {
                        case LOADING:
                            break;
                        case SUCCESS:
                            subjects.setValue(listResource.data);
                            subjects.removeSource(repositorySource);
                            break;
                        case ERROR:
                            subjects.setValue(listResource.data);
                            subjects.removeSource(repositorySource);
                            break;
                    }
                    if (listResource.status == Resource.Status.SUCCESS) {

                    }
                }
            }
        });
    }

    /**
     * The source is never removed, so later values from it keep arriving; null and empty lists are
     * skipped, which leaves the last non-empty list in place.
     */
    public void fetchMyClasses() {
        LiveData<List<GenericListItemResponse>> myClassesLiveData = subjectRepository.getMyClasses("myClassesActivity");
        myClasses.addSource(myClassesLiveData, new Observer<List<GenericListItemResponse>>() {
            @Override
            public void onChanged(List<GenericListItemResponse> genericListItemResponses) {
                if (genericListItemResponses != null && genericListItemResponses.size() > 0) {
                    myClasses.setValue(genericListItemResponses);
                }
            }
        });
    }

    /**
     * Returns the repository result directly; nothing is kept in this view model.
     */
    public LiveData<Resource<UpdateTeachingInfoResponse>> updateTeachingInfo(List<Integer> teachingSubjectsId) {
        return subjectRepository.updateTeachingInfo(teachingSubjectsId);
    }
}
