/*
 * Backs a user profile screen: it exposes the profile and user status for the stored userId, pages
 * through that user's posts from ProfileRepository, and toggles likes through FeedRepository.
 * setUserId must come first, since every fetch reads getUserId(), and -1 means no user has been
 * set yet. Paging follows one pattern. fetchPostsById(int) or searchNextPage() chooses pageNumber,
 * and fetchPostsByUserId marks a query as running and attaches the repository source. The observer
 * then publishes the page, clears the running flag and reads ProfileRepository's next-page state.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class ProfileViewModel extends AndroidViewModel {
    private static final String TAG = "ProfileViewModel";

    private ProfileRepository profileRepository;
    private FeedRepository feedRepository;

    private MediatorLiveData<Resource<User>> userDetailResponse = new MediatorLiveData<>();
    private MediatorLiveData<List<Post>> posts = new MediatorLiveData<>();
    private MediatorLiveData<Resource<Post>> mUpdatedPost = new MediatorLiveData<>();

    private boolean isPerformingQuery;
    private boolean isQueryExhausted;

    private int userId = -1;
    private int pageNumber = 0;

    // adapter position
    private int feedAdapterPostition = 0;

    public int getFeedAdapterPostition() {
        return feedAdapterPostition;
    }

    public void setFeedAdapterPostition(int feedAdapterPostition) {
        this.feedAdapterPostition = feedAdapterPostition;
    }

    public LiveData<Resource<User>> getUserDetailObservable() {
        return userDetailResponse;
    }

    public LiveData<Resource<Post>> getUpdatedPostObservable() {
        return mUpdatedPost;
    }

    /**
     * Each call asks the repository again with the current userId and returns that LiveData
     * directly, so it must follow setUserId.
     */
    public LiveData<Resource<GenericProfile>> getProfileObservable() {
        return profileRepository.getUserProfile(getUserId());
    }

    public LiveData<List<Post>> getUserPostsObservable() {
        return posts;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isPerformingQuery() {
        return isPerformingQuery;
    }

    public boolean isQueryExhausted() {
        return isQueryExhausted;
    }

    public void setQueryExhausted(boolean queryExhausted) {
        isQueryExhausted = queryExhausted;
    }

    public ProfileViewModel(Application application) {
        super(application);
        this.profileRepository = ProfileRepository.getInstance(application);
        this.feedRepository = FeedRepository.getInstance(application);
    }

    public void getUserDetail() {
        // The source stays attached after SUCCESS or ERROR, so any later status update for this
        // user is forwarded too; values without data are dropped.
        LiveData<Resource<User>> repositorySource = feedRepository.getUserStatus(getUserId());
        userDetailResponse.addSource(repositorySource, user -> {
            Log.d(TAG, "onChanged: data " + user.data + " status " + user.status);
            if (user.data != null) {
                Log.d(TAG, "onChanged: user status " + user.status);
                switch (user.status) {
                    case SUCCESS: {
                        userDetailResponse.setValue(user);
                        break;
                    }
                    case ERROR: {
                        userDetailResponse.setValue(user);
                        break;
                    }
                }
            }
        });
    }

    public void toggleLike(int position) {
        // Requires posts to hold a list with an entry at position; the liked flag and id come from
        // that list, not from mUpdatedPost.
        boolean isLiked = posts.getValue().get(position).isLiked();
        int likePostId = posts.getValue().get(position).getId();

        Log.d(TAG, "toggleLike: like post id " + likePostId);

        HashMap<String,RequestBody>hashMap = new HashMap<>();
        // Sends the inverse of the current like flag with an empty body map; only a SUCCESS
        // reaches mUpdatedPost and detaches the source.
        LiveData<Resource<Post>>repositorySource = feedRepository.updatePostAfterLike(likePostId
                ,hashMap,null,!isLiked);
        mUpdatedPost.addSource(repositorySource,postResource -> {
            if(postResource!=null){
                switch (postResource.status){
                    case SUCCESS:{
                        mUpdatedPost.setValue(postResource);
                        mUpdatedPost.removeSource(repositorySource);
                        break;
                    }
                }
            }
        });
    }

    private void seeIfQueryExhausted() {
        // Depends on ProfileRepository's state for the page just delivered, so it runs only from
        // the result branches.
        if (!profileRepository.hasNextPage()) {
            isQueryExhausted = true;
        } else {
            isQueryExhausted = false;
        }
    }

    public void fetchPostsById(int page) {
        // Page 0 clears the exhausted flag even while a fetch is running. The page is used only
        // when no fetch is in flight; otherwise the call is dropped.
        if (page == 0) {
            setQueryExhausted(false);
        }
        if(!isPerformingQuery){
            this.pageNumber = 0;
            this.pageNumber = page;
            fetchPostsByUserId(getUserId());
        }

        Log.d(TAG, "fetchPosts: observable"
                + isQueryExhausted()+ " page " + page + " query " + isPerformingQuery() + " this "+this.pageNumber);
    }

    public void searchNextPage() {
        if (!isQueryExhausted && !isPerformingQuery) {
            // Example: with page 1 loaded and more pages left, pageNumber becomes 2 and that page
            // is requested for the stored userId.
            pageNumber++;
            fetchPostsByUserId(getUserId());
        }
    }

    // fetches the current page of the user's posts
    public void fetchPostsByUserId(int userId) {
        isPerformingQuery = true;
        // Cleared so the flag from the previous page does not stand while this one loads;
        // seeIfQueryExhausted sets it again.
        isQueryExhausted = false;
        LiveData<Resource<List<Post>>> repositorySource = profileRepository.fetchPostByUserId(userId, pageNumber);
        posts.addSource(repositorySource, new Observer<Resource<List<Post>>>() {
            @Override
            public void onChanged(Resource<List<Post>> listResource) {
                if (listResource != null) {

                    switch (listResource.status) {
                        case LOADING: {
                            break;
                        }
                        case SUCCESS: {
                            if (listResource.data != null) {
                                Log.d(TAG, "onChanged: status " + listResource.data);
                                // The repository's list is reversed in place before publishing, so
                                // [a, b, c] is shown as [c, b, a]. posts is replaced with this
                                // list, not appended to.
                                Collections.reverse(listResource.data);
                                posts.setValue(listResource.data);
                                posts.removeSource(repositorySource);
                                isPerformingQuery = false;
                                seeIfQueryExhausted();
                            }
                            break;
                        }
                        case ERROR: {
                            // An ERROR that still carries data is handled the same way as SUCCESS:
                            // it is published reversed, the source is detached and the paging
                            // flags are updated.
                            if (listResource.data != null) {
                                Collections.reverse(listResource.data);

                                posts.setValue(listResource.data);
                                isPerformingQuery = false;
                                posts.removeSource(repositorySource);
                                seeIfQueryExhausted();
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
}
