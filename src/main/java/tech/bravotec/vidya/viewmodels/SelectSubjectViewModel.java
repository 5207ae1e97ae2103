/*
 * Holds the state for picking subjects and the classes within them, and pushes repository results
 * to observers through mediator LiveData. fetchSubjects loads subjects and seeds two parallel
 * collections from the ones marked selected: selectedSubjectArray of ids and subjectTally of
 * "label::id" strings. onSelectSubject toggles an id and its tally entry under currentSubject.
 * populateRecyclerList reads the tally to set per-subject counts on the subjects screen or
 * selected flags on the classes screen, then filters by searchQuery. updateTeachingInfo sends the
 * selected ids and forwards the first successful response.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.requests.responses.UpdateTeachingInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class SelectSubjectViewModel extends AndroidViewModel {

    private static final String TAG = "SelectSubjectViewModel";

    private SubjectRepository subjectRepository;

    public enum ViewState {LOADING, READY}

    /**
     * Used as the first half of tally entries added by onSelectSubject and passed to the
     * repository when the list is populated. init sets it to "" when null.
     */
    public String currentSubject;
    private MutableLiveData<ViewState> subjectActivityState;
    private MediatorLiveData<List<GenericListItemResponse>> list;
    private MediatorLiveData<Resource<List<Subject>>> subjects;
    private MediatorLiveData<UpdateTeachingInfoResponse> updateResponse;
    /**
     * Ids sent by updateTeachingInfo. The contains checks in fetchSubjects and the toggle in
     * onSelectSubject keep it free of duplicates, and getSelectedSubjectArray hands out this same
     * list.
     */
    private List<Integer> selectedSubjectArray = new ArrayList<>();
    /**
     * Each entry is split on "::". The first part is compared with item labels on the subjects
     * screen, and the second part is parsed as an int and compared with item ids on the classes
     * screen.
     */
    private List<String> subjectTally = new ArrayList<>();
    private CurrentScreen currentScreen;
    /**
     * Set by the first onSelectSubject and cleared by clearSubjectTally. populateRecyclerList only
     * rewrites counts and selection while it is true.
     */
    private boolean updatedAfterFetch = false;
    private String searchQuery = "";

    public boolean isUpdatedAfterFetch() {
        return updatedAfterFetch;
    }

    public enum CurrentScreen {SUBJECTS, CLASSES}

    public SelectSubjectViewModel(@NonNull Application application) {
        super(application);
        updateResponse = new MediatorLiveData<>();
        subjects = new MediatorLiveData<>();
        list = new MediatorLiveData<>();
        subjectRepository = SubjectRepository.getInstance(application);
        init();
    }

    /**
     * Starts the view in LOADING on the SUBJECTS screen with an empty currentSubject, so later
     * string concatenation never uses null.
     */
    private void init() {

        if (subjectActivityState == null) {
            subjectActivityState = new MutableLiveData<>();
            subjectActivityState.setValue(ViewState.LOADING);
        }
        if(currentScreen == null){
            currentScreen = CurrentScreen.SUBJECTS;
        }
        if(currentSubject == null){
            currentSubject = "";
        }
    }


    public LiveData<ViewState> getSubjectActivityStateObservable() {
        return subjectActivityState;
    }

    public LiveData<Resource<List<Subject>>> getSubjectsObservable() {
        return subjects;
    }

    public LiveData<List<GenericListItemResponse>> populateListObservable() {
        return list;
    }


    public LiveData<UpdateTeachingInfoResponse> getUpdateResponseObservable() {
        return updateResponse;
    }

    public void setSubjectActivityState(ViewState subjectActivityState) {
        this.subjectActivityState.setValue(subjectActivityState);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setCurrentSubject(String currentSubject) {
        this.currentSubject = currentSubject;
    }

    public CurrentScreen getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(CurrentScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    /**
     * Subscribes to one repository emission and then detaches, so each call reflects the tally and
     * searchQuery as they are at that moment.
     */
    public void populateRecyclerList(){

        LiveData<List<GenericListItemResponse>> repositorySource = subjectRepository.populateList(this.currentScreen, currentSubject);
        list.addSource(repositorySource, new Observer<List<GenericListItemResponse>>() {
            @Override
            public void onChanged(List<GenericListItemResponse> labelResponses) {
                // Example: with tally ["Maths::4", "Maths::7", "Physics::2"], the item labelled
                // Maths gets value 2, Physics gets 1 and every other label gets 0.
                if(updatedAfterFetch && currentScreen == CurrentScreen.SUBJECTS && labelResponses != null){
                    for (GenericListItemResponse labelResponse : labelResponses) {
                        int classTally = 0;
                        for (String tally: subjectTally) {
                            String[] data = tally.split("::");
                            String subject = data[0];
                            if(labelResponse.getLabel().equals(subject)){
                                classTally++;
                            }
                        }
                        labelResponse.setValue(classTally);
                    }
                }
                // Every item is cleared first and then selected if any tally entry's id part
                // equals its id. Entries whose second part is missing or not a number are skipped
                // by the empty catch.
                if(updatedAfterFetch && currentScreen == CurrentScreen.CLASSES && labelResponses != null){
                    for (GenericListItemResponse labelResponse: labelResponses) {
                        labelResponse.setSelected(false);
                        for (String tally: subjectTally) {
                            try {
                                String[] data = tally.split("::");
                                int classId = Integer.parseInt(data[1]);
                                if (labelResponse.getId() == classId) {
                                    labelResponse.setSelected(true);
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }
                // An empty query passes the repository list through unchanged, null included.
                if(searchQuery.equals("")){
                    list.setValue(labelResponses);
                }else{
                    //filtering by the search query
                    if(labelResponses != null){
                        // With a null list and a non-empty query nothing is emitted, though the
                        // source is still detached below.
                        List<GenericListItemResponse> listData = new ArrayList<>();
                        listData.clear();
                        for (GenericListItemResponse labelResponse :
                                labelResponses) {
                            // Label and query are both lowercased and trimmed, and Pattern.quote
                            // makes the query literal, so "c++" matches "C++ Basics". The (.*) on
                            // each side turns the match into a substring test.
                            if(labelResponse.getLabel().toLowerCase().trim().matches("(.*)"+Pattern.quote(searchQuery.trim().toLowerCase())+"(.*)")){
                                listData.add(labelResponse);
                            }
                        }
                        list.setValue(listData);
                    }
                }
                // Detaching after the first emission means a later call adds a fresh source
                // without the earlier one firing again. Later updates from this source are not
                // seen.
                list.removeSource(repositorySource);
            }
        });

    }


    //Class-Subject Fetching
    public void fetchSubjects() {
        // Only LOADING is set here. READY comes from callers through setSubjectActivityState.
        subjectActivityState.setValue(ViewState.LOADING);

        final LiveData<Resource<List<Subject>>> repositorySource = subjectRepository.fetchSubjectsApi();

        subjects.addSource(repositorySource, new Observer<Resource<List<Subject>>>() {
            @Override
            public void onChanged(Resource<List<Subject>> listResource) {
                // Every emission that carries data merges its selected subjects. The contains
                // checks stop repeated emissions from adding duplicates.
                if (listResource != null) {
                    if(listResource.data != null){
                        for (Subject subject: listResource.data) {
                            if(subject.isSubjectSelected()){
                                if(!selectedSubjectArray.contains(subject.getSubjectId())){
                                    selectedSubjectArray.add(subject.getSubjectId());
                                }
                                if(!subjectTally.contains(subject.getSubjectName()+"::"+subject.getSubjectId())){
                                    subjectTally.add(subject.getSubjectName()+"::"+subject.getSubjectId());
                                }
                            }
                        }
                    }

                    // Every non-null emission is forwarded, loading and error included. Only
                    // SUCCESS detaches the source, so a failing source stays attached.
                    subjects.setValue(listResource);

                    if (listResource.status == Resource.Status.SUCCESS) {
                        subjects.removeSource(repositorySource);
                    }
                }
            }
        });
    }


    /**
     * isSelected is not read. Whether the id is added or removed depends only on whether it is
     * already in selectedSubjectArray.
     */
    public void onSelectSubject(int subjectId, boolean isSelected)  {
        updatedAfterFetch = true;
        if(selectedSubjectArray.contains(subjectId)){
            // remove is given an index from indexOf. Passing subjectId itself to remove on a
            // List<Integer> would treat it as a position.
            selectedSubjectArray.remove(selectedSubjectArray.indexOf(subjectId));
            // The tally entry is removed only when it was built from the current currentSubject.
            // An entry seeded by fetchSubjects under another label stays.
            if(subjectTally.contains(currentSubject+"::"+subjectId)){
                subjectTally.remove(subjectTally.indexOf(currentSubject+"::"+subjectId));
            }
        }else {
            selectedSubjectArray.add(subjectId);
            subjectTally.add(currentSubject+"::"+subjectId);
        }
    }

    /**
     * Clears both collections and refetches, so the tally is rebuilt from the subjects the server
     * marks as selected.
     */
    public void clearSubjectTally(){
        updatedAfterFetch = false;
        selectedSubjectArray.clear();
        subjectTally.clear();
        fetchSubjects();
    }

    public List<Integer> getSelectedSubjectArray() {
        return selectedSubjectArray;
    }

    /**
     * Only a SUCCESS with non-null data is forwarded, and only that detaches the source. Other
     * emissions are ignored.
     */
    public void updateTeachingInfo() {

        final LiveData<Resource<UpdateTeachingInfoResponse>> repositorySource =
                subjectRepository.updateTeachingInfo(selectedSubjectArray);

        updateResponse.addSource(repositorySource, new Observer<Resource<UpdateTeachingInfoResponse>>() {
            @Override
            public void onChanged(Resource<UpdateTeachingInfoResponse> updateTeachingInfoResponseResource) {
                if (updateTeachingInfoResponseResource != null && updateTeachingInfoResponseResource.data != null) {
                    switch (updateTeachingInfoResponseResource.status) {

                        case SUCCESS:
                            updateResponse.setValue(updateTeachingInfoResponseResource.data);
                            updateResponse.removeSource(repositorySource);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Passes the list straight to the repository. Nothing here observes a result.
     */
    public void updateUserSubjects(List<Integer> subjects){
        subjectRepository.updateUserSubjects(subjects);
    }

}
