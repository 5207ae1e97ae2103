/*
 * Loads the user's kids and the list of grades from the student repository into LiveData the UI
 * observes, and hands kid-info updates straight to the repository. Kids are published as bare
 * lists, while grades keep their Resource wrapper with its status.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.requests.responses.UpdateKidInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class MyKidsViewModel extends AndroidViewModel {

    private StudentRepository studentRepository;

    private MediatorLiveData<Resource<List<Student>>> students = new MediatorLiveData<>();
    /**
     * Holds lists without a status, so an ERROR shows only as whatever data it carried, possibly
     * null.
     */
    private MediatorLiveData<List<GenericListItemResponse>> myKids = new MediatorLiveData<>();
    private MediatorLiveData<Resource<List<Grade>>> grades = new MediatorLiveData<>();

    public MyKidsViewModel(Application application) {
        super(application);
        studentRepository = StudentRepository.getInstance(application);
    }

    public LiveData<Resource<List<Student>>> getStudentsObservable() {
        return students;
    }

    public LiveData<Resource<List<Grade>>> getGradesObservable() {
        return grades;
    }

    public LiveData<List<GenericListItemResponse>> getMyKids() {
        return myKids;
    }

    /**
     * Forwards the data of each SUCCESS and ERROR and ignores LOADING. The source is never
     * removed, so each later emission replaces the list, and every call attaches one more source.
     */
    public void fetchMyKids() {
        final LiveData<Resource<List<GenericListItemResponse>>> myKidsLiveData = studentRepository.getMyKidsFromApi();
        myKids.addSource(myKidsLiveData, new Observer<Resource<List<GenericListItemResponse>>>() {
            @Override
            public void onChanged(Resource<List<GenericListItemResponse>> genericListItemResponses) {
                if (genericListItemResponses != null) {
                    switch (genericListItemResponses.status) {
                        case LOADING:
                            break;
                        case SUCCESS:
                            myKids.setValue(genericListItemResponses.data);
                            break;
                        case ERROR:
                            myKids.setValue(genericListItemResponses.data);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the repository result directly; nothing is kept here.
     */
    public LiveData<Resource<UpdateKidInfoResponse>> updateKidInfo(List<Integer> kidsIds) {
        return studentRepository.updateKidInfo(kidsIds);
    }

    /**
     * Unlike fetchMyKids, the whole Resource is kept so observers see the status, and the source
     * is removed after the first SUCCESS or ERROR.
     */
    public void fetchGrades() {
        final LiveData<Resource<List<Grade>>> repositorySource = studentRepository.fetchGrades();
        grades.addSource(repositorySource, new Observer<Resource<List<Grade>>>() {
            @Override
            public void onChanged(Resource<List<Grade>> listResource) {
                if (listResource != null) {
                    switch (listResource.status) {
                        case LOADING:
                            break;
                        case SUCCESS:
                            grades.setValue(listResource);
                            grades.removeSource(repositorySource);
                            break;
                        case ERROR:
                            grades.setValue(listResource);
                            grades.removeSource(repositorySource);
                            break;
                    }
                }
            }
        });
    }
}
