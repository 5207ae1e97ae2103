/*
 * Pages through the users who liked a post via the feed repository, and separately looks up users
 * by a list of ids through the profile repository. fetchUsersWhoLikedPost starts at a given page
 * and searchNextPage moves to the next one. Both go through usersWhoLikedPost, which attaches a
 * repository source and publishes each SUCCESS. isPerformingQuery blocks new pages until a SUCCESS
 * with data or an ERROR arrives, and after either one the repository's hasNextPage sets
 * isQueryExhausted. setPostId must be called before fetching, because the request sends postId.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.MessengerRepository;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class UserListViewModel extends AndroidViewModel {

    private static final String TAG = "UserListViewModel";

    //RepositoryObservables
    private ProfileRepository mProfileRepository;
    private MessengerRepository messengerRepository;
    private FeedRepository feedRepository;

    //extras
    private int pageNumber;
    private boolean isQueryExhausted;
    private boolean isPerformingQuery;

    private MediatorLiveData<Resource<List<User>>> mUsers;
    private MutableLiveData<ViewState> likedUserActivityState;
    /**
     * Stays null until setUserIds is called.
     */
    private List<Integer> mUserIds;
    private int postId;
    public enum ViewState {LOADING, READY}

    public UserListViewModel(@NonNull Application application) {
        super(application);
        mUsers = new MediatorLiveData<>();
        likedUserActivityState = new MediatorLiveData<>();
        mProfileRepository = ProfileRepository.getInstance(application);
        messengerRepository = MessengerRepository.getInstance(application);
        feedRepository = FeedRepository.getInstance(application);
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public LiveData<Resource<List<User>>> fetchUsersWhoLikedPostObservable() {
        return mUsers;
    }

    public List<Integer> getUserIds() {
        return mUserIds;
    }

    public void setUserIds(List<Integer> userIds) {
        mUserIds = userIds;
    }

    /**
     * Each call returns whatever LiveData the repository gives for the current ids, and nothing is
     * cached here. setUserIds has to be called first.
     */
    public LiveData<List<User>> fetchUsersFromIds() {
        return mProfileRepository.getUserListByIds(getUserIds());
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

    /**
     * Page 0 is also dropped while a request is in flight, so a restart has to wait for the
     * current request to finish.
     */
    public void fetchUsersWhoLikedPost(int pageNumber) {
        if (pageNumber == 0) {
            setQueryExhausted(false);
        }
        if (!isPerformingQuery) {
            // The second assignment is the one that counts.
            this.pageNumber = 0;
            this.pageNumber = pageNumber;
            usersWhoLikedPost();
        }
    }

    /**
     * Example: after page 1 has loaded and more pages exist, this requests page 2.
     */
    public void searchNextPage() {
        if (!isQueryExhausted && !isPerformingQuery) {
            likedUserActivityState.setValue(ViewState.LOADING);
            pageNumber++;
            usersWhoLikedPost();
        }
    }

    /**
     * Called directly, this skips the isPerformingQuery check that its two callers apply.
     */
    public void usersWhoLikedPost() {

        isPerformingQuery = true;
        isQueryExhausted = false;
        likedUserActivityState.setValue(ViewState.LOADING);

        // No earlier source is tracked or removed here. Only the checks in the callers keep two
        // sources from being attached at once.
        final LiveData<Resource<List<User>>> repositorySource = feedRepository.fetchUsersWhoLikedPost(postId, this.pageNumber);

        mUsers.addSource(repositorySource, new Observer<Resource<List<User>>>() {
            @Override
            public void onChanged(Resource<List<User>> listResource) {

                // Emissions without data are ignored, but for ERROR. isPerformingQuery stays true
                // until a SUCCESS with data or an ERROR arrives.
                if (listResource != null && (listResource.data != null || listResource.status == Resource.Status.ERROR)) {
                    switch (listResource.status) {

                        case SUCCESS:
                            likedUserActivityState.setValue(ViewState.READY);
                            // Each page replaces the previous value, so observers have to
                            // accumulate pages themselves if they need a full list.
                            mUsers.setValue(listResource);
                            mUsers.removeSource(repositorySource);
                            isPerformingQuery = false;
                            seeIfQueryExhausted();
                            break;

                        case ERROR:
                            // An error is not published to mUsers. Observers only see the state
                            // return to READY.
                            likedUserActivityState.setValue(ViewState.READY);
                            mUsers.removeSource(repositorySource);
                            isPerformingQuery = false;
                            seeIfQueryExhausted();
                            break;
                    }
                }

            }
        });
    }

    /**
     * Reads hasNextPage from the shared feed repository instance, so it reflects the last response
     * that instance handled.
     */
    private void seeIfQueryExhausted() {

        if (!feedRepository.hasNextPage()) {
            isQueryExhausted = true;
        } else {
            isQueryExhausted = false;
        }
    }
}
