/*
 * Pages through a user list from the feed repository for a selection screen, keeping the chosen
 * user ids across pages and searches. fetchUsers(int) and searchNextPage decide whether to request
 * a page. fetchUsers() swaps in a new repository source, and each SUCCESS sorts that page by first
 * name, marks the selected users and publishes it. After every SUCCESS or ERROR, the repository's
 * hasNextPage sets isQueryExhausted. searchNextPage is blocked while isPerformingQuery is true.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class SelectUserViewModel extends AndroidViewModel {

    private static final String TAG = "SelectUserViewModel";

    //Repository
    private FeedRepository mFeedRepository;

    //**EXTRAS**
    private int pageNumber;
    private boolean isQueryExhausted;
    private boolean isPerformingQuery;
    private String searchQuery = "";
    /**
     * Sent to the repository with every request.
     */
    private boolean isFromUpdateParticipants = false;

    //MediatorLiveData to store the user list
    private MediatorLiveData<Resource<List<User>>> users;
    // the request in flight, replaced by a new first page
    private LiveData<Resource<List<User>>> mUsersSource;
    private MutableLiveData<ViewState> selectUserActivityState;
    /**
     * Cleared on every SUCCESS. It is refilled and wrapped in a new SUCCESS Resource with an empty
     * message when a search query is set.
     */
    private List<User> subset;
    private ArrayList<Integer> selectedUserId;

    public enum ViewState {LOADING, READY}


    public SelectUserViewModel(@NonNull Application application) {
        super(application);
        mFeedRepository = FeedRepository.getInstance(application);
        users = new MediatorLiveData<>();
        // A MediatorLiveData with no sources, used only through setValue.
        selectUserActivityState = new MediatorLiveData<>();
        subset = new ArrayList<>();
        selectedUserId = new ArrayList<>();
    }

    public LiveData<Resource<List<User>>> getUsersObservable(){
        return users;
    }

    public boolean isFromUpdateParticipants() {
        return isFromUpdateParticipants;
    }

    public void setFromUpdateParticipants(boolean fromUpdateParticipants) {
        isFromUpdateParticipants = fromUpdateParticipants;
    }

    public boolean isQueryExhausted() {
        return isQueryExhausted;
    }

    public void setQueryExhausted(boolean queryExhausted) {
        isQueryExhausted = queryExhausted;
    }

    public boolean isPerformingQuery() {
        return isPerformingQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    //Following methods will be calling the repository classes

    public void fetchUsers(int pageNumber) {
        // A first page resets exhaustion so paging can start again.
        if (pageNumber == 0) {
            setQueryExhausted(false);
        }
        // While a request is in flight a next page is dropped; a first page (a new search) replaces
        // the request in flight.
        if (!isPerformingQuery || pageNumber == 0) {
            // Example: while a request is in flight, fetchUsers(2) is dropped but fetchUsers(0)
            // goes through. The second assignment is the one that counts.
            this.pageNumber = 0;
            this.pageNumber = pageNumber;
            fetchUsers();

        }
    }

    /**
     * Example: after page 3 has loaded and more pages exist, this requests page 4.
     */
    public void searchNextPage() {
        if (!isQueryExhausted && !isPerformingQuery) {
            selectUserActivityState.setValue(ViewState.LOADING);
            pageNumber++;
            fetchUsers();
        }
    }


    /**
     * Fetches this.pageNumber. isPerformingQuery stays true until a SUCCESS with non-null data or
     * an ERROR arrives, and paging is blocked until then.
     */
    public void fetchUsers() {

        isPerformingQuery = true;
        isQueryExhausted = false;
        selectUserActivityState.setValue(ViewState.LOADING);

        // Detaching the previous source keeps a late response from an earlier page or search from
        // overwriting the new one.
        if (mUsersSource != null) users.removeSource(mUsersSource);
        final LiveData<Resource<List<User>>> repositorySource = mFeedRepository.fetchUsersApi(this.pageNumber,
                this.isFromUpdateParticipants, this.searchQuery);
        mUsersSource = repositorySource;

        users.addSource(repositorySource, new Observer<Resource<List<User>>>() {

            @Override
            public void onChanged(Resource<List<User>> listResource) {

                // LOADING emissions without data, and SUCCESS with null data, are ignored and
                // leave isPerformingQuery true.
                if (listResource != null && (listResource.data != null || listResource.status == Resource.Status.ERROR)) {
                    switch (listResource.status) {

                        case SUCCESS:
                            selectUserActivityState.setValue(ViewState.READY);
                            // Sorts this page's list in place by first name, ignoring case. Only
                            // this page is sorted, not the pages before it.
                            Collections.sort(listResource.data, (user1, user2) -> user1.getFirstName().toUpperCase()
                                    .compareToIgnoreCase(user2.getFirstName().toUpperCase()));

                            // Marks each user whose id is in selectedUserId. Nothing here clears
                            // the flag.
                            for(User user: listResource.data){
                                for(int userId : selectedUserId){
                                    if(user.getUserId() == userId){
                                        user.setSelected(true);
                                    }
                                }
                            }

                            if (searchQuery.equals("")) {
                                subset.clear();
                                users.setValue(listResource);
                            } else {
                                subset.clear();
                                subset.addAll(listResource.data);
                                Resource<List<User>> usersResource = new Resource<>(Resource.Status.SUCCESS, subset, "");
                                users.setValue(usersResource);
                            }
                            // mUsersSource still refers to this source, and removing it again
                            // later in fetchUsers is a no-op.
                            users.removeSource(repositorySource);
                            isPerformingQuery = false;
                            seeIfQueryExhausted();
                            break;

                        // An error is not published to users. Observers only see the state return
                        // to READY.
                        case ERROR:
                            selectUserActivityState.setValue(ViewState.READY);
                            users.removeSource(repositorySource);
                            isPerformingQuery = false;
                            seeIfQueryExhausted();
                            break;
                    }
                }

            }

        });
    }

    /**
     * Reads hasNextPage from the shared repository instance, so it reflects the last response that
     * instance handled.
     */
    private void seeIfQueryExhausted() {

        if (!mFeedRepository.hasNextPage()) {
            isQueryExhausted = true;
        } else {
            isQueryExhausted = false;
        }
    }

    /**
     * Toggles the id. indexOf is used so that remove takes a position rather than treating the int
     * as one.
     */
    public void clickedUser(int userId){
        if(selectedUserId.contains(userId)){
            selectedUserId.remove(selectedUserId.indexOf(userId));
        }else{
            selectedUserId.add(userId);
            Log.d(TAG, "clickedUser: "+selectedUserId);
        }
    }

    public ArrayList<Integer> getSelectedUsers(){
        return selectedUserId;
    }

    /**
     * Replaces the list reference, so later clicks change the caller's list.
     */
    public void setSelectedUsers(ArrayList<Integer> selectedUserId){
        this.selectedUserId = selectedUserId;
    }
}
