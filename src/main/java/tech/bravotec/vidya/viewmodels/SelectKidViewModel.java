/*
 * Drives a two-level picker: the user browses classes, then the students of a grade and section,
 * selects kids, and the chosen ids go to StudentRepository. Selections are kept twice.
 * selectedKids holds the ids, and kidTally holds "grade-id" strings so the class list can mark
 * every grade that has a selected kid. Results from populateList and fetchStudentsFromGrade both
 * go to the same list LiveData after being filtered by searchQuery. currentScreen, currentGrade,
 * section and searchQuery must therefore be set before those calls.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.requests.responses.UpdateKidInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.generic.Resource;

public class SelectKidViewModel extends AndroidViewModel {
    private static final String TAG = "SelectKidViewModel";

    private StudentRepository studentRepository;

    /**
     * Set to CLASSES by the constructor; populateList passes it to the repository and marks
     * selections only on CLASSES.
     */
    private CurrentScreen currentScreen;
    private int currentGrade;
    private String section;

    // set once a kid has been selected or deselected since the last clear
    private boolean updatedAfterFetch = false;

    // selected kids
    private String searchQuery = "";
    /**
     * Selected kid ids in selection order; onSelectKid adds an id at most once and removes it on
     * the next call for the same id.
     */
    private List<Integer>selectedKids = new ArrayList<>();
    private List<Integer>selectedKidArray = new ArrayList<>();
    /**
     * One "grade-id" entry per selected kid, e.g. "3-42" for kid 42 picked while grade 3 was
     * current; populateList reads the part before "-" as a class id.
     */
    private List<String>kidTally = new ArrayList<>();

    private MediatorLiveData<Resource<List<Student>>> students = new MediatorLiveData<>();
    private MediatorLiveData<UpdateKidInfoResponse>updateResponse = new MediatorLiveData<>();
    private MediatorLiveData<Resource<List<Grade>>>grades = new MediatorLiveData<>();

    /**
     * Shared by populateList and fetchStudentsFromGrade, so it holds whichever list arrived last.
     */
    private MediatorLiveData<List<GenericListItemResponse>> list = new MediatorLiveData<>();

    public List<Integer> getSelectedKids() {
        return selectedKids;
    }

    /**
     * Stores the given list itself, so onSelectKid and clearKidTally afterwards change the
     * caller's list.
     */
    public void setSelectedKids(List<Integer> selectedKids) {
        this.selectedKids = selectedKids;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public enum CurrentScreen{
        CLASSES,STUDENTS
    }

    public CurrentScreen getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(CurrentScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    public int getCurrentGrade() {
        return currentGrade;
    }

    public void setCurrentGrade(int currentGrade) {
        this.currentGrade = currentGrade;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public LiveData<List<GenericListItemResponse>> populateListObservable(){
        return list;
    }

    public LiveData<Resource<List<Student>>>getStudentsObservable(){
        return students;
    }

    public LiveData<UpdateKidInfoResponse>getUpdateResponseObservable(){
        return updateResponse;
    }

    public LiveData<Resource<List<Grade>>>getGradeObservable(){
        return grades;
    }


    public SelectKidViewModel(Application application) {
        super(application);
        this.studentRepository = StudentRepository.getInstance(application);
        // currentScreen is null on a new instance, so init sets it to CLASSES here.
        init();
    }

    // initialize currentscreen if it is not
    private void init(){
        if(currentScreen==null){
            currentScreen = CurrentScreen.CLASSES;
        }
    }

    /**
     * Takes effect on the next populateList or fetchStudentsFromGrade; the list already shown is
     * not refiltered.
     */
    public void setSearchQuery(String newQuery){
        searchQuery = newQuery;
    }

    public void populateList(){
        LiveData<List<GenericListItemResponse>> repositorySource = studentRepository.populateList(getCurrentScreen(),getCurrentGrade());
        list.addSource(repositorySource, new Observer<List<GenericListItemResponse>>() {
            @Override
            public void onChanged(List<GenericListItemResponse> kidEntities) {
                // This runs only on the class list after a selection change. Every entry is
                // unmarked, then marked if any tally entry's grade before "-" parses to its id.
                // Tally entries that fail to split or parse are skipped.
                if(updatedAfterFetch&&currentScreen== CurrentScreen.CLASSES&&kidEntities!=null){
                    // mark the entries that match the tally as selected
                    for(GenericListItemResponse kid:kidEntities){
                        // set all not selected first
                        kid.setSelected(false);
                        for(String tally:kidTally){
                            Log.d(TAG, "onChanged: tally "+tally);
                            int tallyCode;
                            try{
                                 // Example: with kidTally ["3-42", "5-7"], "3-42" splits to "3"
                                 // and parses to 3, which marks the class with id 3, and "5-7"
                                 // marks class 5. No later tally entry unmarks a class, so several
                                 // kids in one grade still leave it marked.
                                 tallyCode = Integer.parseInt(tally.split("-")[0]);
                                if(kid.getId()==tallyCode){
                                    kid.setSelected(true);
                                }
                            }catch (Exception e){
                                continue;
                            }
                        }
                    }
                }
                if(kidEntities!=null){
                    // An empty query publishes the repository's list as it is. Otherwise an entry
                    // is kept when its trimmed lowercase label contains the trimmed lowercase
                    // query. Pattern.quote keeps the query literal, so "a.b" matches only a real
                    // dot. Entries with no label are dropped.
                    if (searchQuery.equals("")) {
                        list.setValue(kidEntities);
                    } else {
                        if (kidEntities != null) {
                            List<GenericListItemResponse> queryResult = new ArrayList<>();
                            queryResult.clear();
                            for (GenericListItemResponse currentInfo : kidEntities) {
                                if (currentInfo.getLabel() == null) {
                                    continue;
                                }
                                if (currentInfo.getLabel()
                                        .toLowerCase()
                                        .trim()
                                        .matches("(.*)" + Pattern.quote(searchQuery.trim().toLowerCase()) + "(.*)")) {
                                    queryResult.add(currentInfo);
                                }
                            }
                            list.setValue(queryResult);
                        }
                    }
                    // Detached after the first non-null list, so later repository updates no
                    // longer reach list.
                    list.removeSource(repositorySource);
                }

            }
        });
    }

    public void fetchGrade(){
        Log.d(TAG, "fetchGrade: grades");
        LiveData<Resource<List<Grade>>>repositorySource = studentRepository.fetchGrades();
        grades.addSource(repositorySource,listResource -> {
            if(listResource!=null){
                if(listResource.data!=null){
                    for(Grade grade:listResource.data){
                        int currentGrade = grade.getGrade();
                    }
                }
                // Every non-null resource is forwarded, including LOADING and ERROR; only SUCCESS
                // detaches the source.
                grades.setValue(listResource);
                if(listResource.status==Resource.Status.SUCCESS){
                    grades.removeSource(repositorySource);
                }
            }
        });
    }

    public void fetchStudentsFromGrade(){
        // Reads currentGrade and section, so both must be set first; entries are filtered by the
        // same search rule as in populateList.
        LiveData<Resource<List<GenericListItemResponse>>> repositorySource = studentRepository.fetchStudentsFromGrade(getCurrentGrade(),getSection());
        list.addSource(repositorySource,listResource -> {
            if(listResource!=null){
                Log.d(TAG, "onChanged: list resource fetching kids from grade "+listResource.data);
                if(listResource.data!=null){
                    /**
                     *  check if search query empty or not
                     *  if empty its fine otherwise we need
                     *  to filter according to the query
                     *  on current list
                     * */
                    if (searchQuery.equals("")) {
                        list.setValue(listResource.data);
                    } else {
                        if (listResource.data != null) {
                            List<GenericListItemResponse> queryResult = new ArrayList<>();
                            if(queryResult.size() > 0){
                                queryResult.clear();
                            }
                            for (GenericListItemResponse response : listResource.data) {
                                if (response.getLabel() == null) {
                                    continue;
                                }
                                if (response.getLabel()
                                        .toLowerCase()
                                        .trim()
                                        .matches("(.*)" + Pattern.quote(searchQuery.trim().toLowerCase()) + "(.*)")) {
                                    queryResult.add(response);
                                }
                            }
                            list.setValue(queryResult);
                        }
                    }
                    // Non-SUCCESS results that carry data are shown but keep the source attached,
                    // so the later SUCCESS also arrives.
                    if(listResource.status== Resource.Status.SUCCESS){
                        list.removeSource(repositorySource);
                    }
                }
            }
        });
    }

    // select kid tally update
    public void onSelectKid(int kidId,boolean selected){
        // Makes the next class list in populateList be re-marked from kidTally.
        updatedAfterFetch = true;
        Log.d(TAG, "onSelectKid: "+selectedKidArray);
        if(getSelectedKids().contains(kidId)){
            // deselect
            getSelectedKids().remove(getSelectedKids().indexOf(kidId));
            // The tally entry is keyed by the current grade, so it is removed only when the kid is
            // deselected under the same grade it was selected in.
            if(kidTally.contains(getCurrentGrade()+"-"+kidId)){
                kidTally.remove(kidTally.indexOf(getCurrentGrade()+"-"+kidId));
            }
        }else{
            getSelectedKids().add(kidId);
            kidTally.add(getCurrentGrade()+"-"+kidId);
        }
    }

    public void clearKidTally(){
        // Clears both selection records and reloads the students of the current grade and section,
        // which still pass through the search filter.
        updatedAfterFetch = false;
        getSelectedKids().clear();
        kidTally.clear();
        fetchStudentsFromGrade();
    }

    public void updateKidInfo(List<Integer>studentsIds){
        // Only a SUCCESS that carries data reaches updateResponse and detaches the source.
        LiveData<Resource<UpdateKidInfoResponse>>repositorySource = studentRepository.updateKidInfo(studentsIds);
        updateResponse.addSource(repositorySource,response -> {
            if(response!=null){
                if(response.data!=null){
                    switch (response.status){
                        case SUCCESS:{
                            updateResponse.setValue(response.data);
                            updateResponse.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }

    // update user kids
    public void updateUserKids(List<Integer>kidsIds){
        // Nothing returned by this repository call is observed here.
        studentRepository.updateUserKids(kidsIds);
    }
}
