/*
 * Holds the feed screen's state across configuration changes and turns FeedRepository LiveData
 * into observable lists of posts, subjects, users and students, plus single results for a liked
 * post, FCM registration and user detail. Each fetch method adds the repository's LiveData as a
 * source of a MediatorLiveData, copies the data out on SUCCESS (and for some, on ERROR) and in
 * most cases then removes the source. Post paging shares pageNumber, isPerformingQuery and
 * isQueryExhausted: fetchPosts starts at a given page, searchNextPage advances by one, and both go
 * through actuallyFetchPosts, which also reads the current filterType. feedActivityState goes to
 * LOADING when a request starts and to READY when a post result arrives.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.requests.responses.FCMRegisteredResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.Resource;

public class FeedViewModel extends AndroidViewModel {
    private static final String TAG = "FeedViewModel";
    /**
     * Page sent with the next posts request; set by fetchPosts, incremented by searchNextPage and
     * read by actuallyFetchPosts.
     */
    private int pageNumber;
    /**
     * True from the start of actuallyFetchPosts until the repository emits a non-null, non-LOADING
     * result; while true, searchNextPage and later-page fetchPosts calls do nothing.
     */
    private boolean isPerformingQuery;
    /**
     * Copied from feedRepository.hasNextPage() after each published page; while true,
     * searchNextPage does nothing. It is cleared by page-0 fetches and at the start of every
     * actuallyFetchPosts.
     */
    private boolean isQueryExhausted;
    /**
     * filterType is what the repository receives as the posts filter, while filterLabel is only
     * stored and returned here, so the two are set independently; both start as "All Posts".
     */
    private String filterType = "All Posts";
    private String filterLabel = "All Posts";

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public boolean isMakingRequest() {
        return isMakingRequest;
    }

    /**
     * Feed list position stored for the screen; starts at 0 and is only read and written through
     * the accessors below.
     */
    private int feedAdapterPostition = 0;

    public int getFeedAdapterPostition() {
        return feedAdapterPostition;
    }

    public void setFeedAdapterPostition(int feedAdapterPostition) {
        this.feedAdapterPostition = feedAdapterPostition;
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

    public enum ViewState{
        LOADING, READY
    }

    private MutableLiveData<ViewState> feedActivityState =
            new MediatorLiveData<>();
    /**
     * Each holder is a MediatorLiveData so repository LiveData can be attached with addSource;
     * screens only get the read-only LiveData views returned by the getters.
     */
    private MediatorLiveData<List<User>> users = new MediatorLiveData<>();
    private MediatorLiveData<List<Post>> posts = new MediatorLiveData<>();
    private MediatorLiveData<List<Subject>> subjects = new MediatorLiveData<>();
    private MediatorLiveData<List<Student>> students = new MediatorLiveData<>();
    /**
     * Single-result holders: the post whose like state was last toggled, the FCM registration
     * reply and the current user's status.
     */
    private MediatorLiveData<Resource<Post>> mUpdatedPost = new MediatorLiveData<>();
    private MediatorLiveData<Resource<FCMRegisteredResponse>> mFCMResponse = new MediatorLiveData<>();
    private MediatorLiveData<Resource<User>> userDetailResponse = new MediatorLiveData<>();

    private FeedRepository feedRepository;
    private boolean isMakingRequest = false;

    public FeedViewModel(@NonNull Application application) {
        super(application);
        feedRepository = FeedRepository.getInstance(application);
        init();
    }

    private void init() {
        if (feedActivityState == null){
            feedActivityState = new MutableLiveData<>();
            this.feedActivityState.setValue(ViewState.LOADING);
        }
    }

    public LiveData<List<User>> getUsersObservable(){
        return users;
    }

    public LiveData<List<Post>> getPostsObservable(){
        return posts;
    }

    public LiveData<List<Subject>> getSubjectsObservable(){
        return subjects;
    }

    public LiveData<List<Student>> getStudentsObservable(){
        return students;
    }

    public LiveData<Resource<Post>> getUpdatedPostObservable(){
        return mUpdatedPost;
    }

    /**
     * Marks the screen LOADING, then forwards the repository's subject list into subjects. SUCCESS
     * and ERROR both publish listResource.data, which can be null on error, and detach the source
     * so a later call starts a fresh observation; LOADING emissions are ignored and
     * feedActivityState is not set back to READY here.
     */
    public void fetchSubjects() {
        this.feedActivityState.setValue(ViewState.LOADING);
        final LiveData repositorySource = feedRepository.fetchSubjects();
        subjects.addSource(repositorySource, new Observer<Resource<List<Subject>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Subject>> listResource) {
                if (listResource !=  null){
                    switch (listResource.status){
                        case SUCCESS:{
                            subjects.setValue(listResource.data);
                            subjects.removeSource(repositorySource);
                            break;
                        }
                        case ERROR:{
                            subjects.setValue(listResource.data);
                            subjects.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * A later page is dropped, not queued, while a query is in flight. Page 0 (a refresh or a new
     * filter) clears the exhausted flag and goes ahead.
     */
    public void fetchPosts(int pageNumber){
        if (pageNumber == 0){
            setQueryExhausted(false);
        }
        // Page 0 skips the in-flight check, so a refresh can start a request while another is
        // pending; its LiveData becomes a second source on posts.
        if (!isPerformingQuery || pageNumber == 0){
            this.pageNumber = 0;
            this.pageNumber = pageNumber;
            actuallyFetchPosts();
        }
    }

    /**
     * Advances one page only when more pages exist and nothing is in flight; e.g. after page 2
     * loads with hasNextPage() true, a call requests page 3, while a call made during loading is
     * dropped.
     */
    public void searchNextPage(){
        if (!isQueryExhausted && !isPerformingQuery){
            this.feedActivityState.setValue(ViewState.LOADING);
            pageNumber++;
            actuallyFetchPosts();
        }
    }

    /**
     * Shared by fetchPosts and searchNextPage: sends filterType and pageNumber to the repository
     * and attaches its LiveData to posts. Setting isPerformingQuery before the request is what
     * makes the checks in those callers reject overlapping page requests.
     */
    public void actuallyFetchPosts(){
        isPerformingQuery = true;
        isQueryExhausted = false;
        this.feedActivityState.setValue(ViewState.LOADING);
        final LiveData repositorySource = feedRepository.fetchPosts(getFilterType(),pageNumber);
        posts.addSource(repositorySource, new Observer<Resource<List<Post>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Post>> listResource) {
                if (listResource != null) {
                    // Cleared on any non-null emission but LOADING.
                    isPerformingQuery = listResource.status == Resource.Status.LOADING;
                    switch (listResource.status) {
                        case SUCCESS: {
                            feedActivityState.setValue(ViewState.READY);
                            if (listResource.data != null) {
                                // posts is replaced with the emitted list, not appended to, so
                                // whether it holds earlier pages depends on what the repository
                                // returns.
                                posts.setValue(listResource.data);
                                // The source is removed only when data is non-null; a SUCCESS with
                                // null data leaves it attached for later emissions.
                                posts.removeSource(repositorySource);
                                seeIfQueryExhausted();
                            }
                            break;
                        }
                        case ERROR:{
                            feedActivityState.setValue(ViewState.READY);
                            if (listResource.data != null) {
                                // On an error that still carries data, a page-0 fetch is started
                                // at once if PreferencesManager reports posts were not loaded; the
                                // carried list is still published below.
                                if(!PreferencesManager.getInstance().getLoadedPosts()){
                                    fetchPosts(0);
                                }
                                posts.setValue(listResource.data);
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

    /**
     * Mirrors feedRepository.hasNextPage() into isQueryExhausted; it runs only after a page has
     * been published to posts.
     */
    private void seeIfQueryExhausted(){
        if (!feedRepository.hasNextPage()){
            isQueryExhausted = true;
        }
        else{
            isQueryExhausted = false;
        }
    }


    public LiveData<Resource<FCMRegisteredResponse>> getFCMResponseObservable(){
        return mFCMResponse;
    }

    /**
     * Sends the device token to the repository and publishes only a SUCCESS result; loading and
     * error states are not forwarded, and the source stays attached until a success arrives.
     */
    public void registerFCM(String token){
        final LiveData repositorySource = feedRepository.registerFCM(token);
        mFCMResponse.addSource(repositorySource, new Observer<Resource<FCMRegisteredResponse>>() {
            @Override
            public void onChanged(Resource<FCMRegisteredResponse> fcmRegisteredResponseResource) {
                if (fcmRegisteredResponseResource !=  null){
                    switch (fcmRegisteredResponseResource.status){
                        case SUCCESS:{
                            mFCMResponse.setValue(fcmRegisteredResponseResource);
                            mFCMResponse.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the post at position from the current posts list and asks the repository to set its
     * like state to the opposite of isLiked. posts must already hold a list reaching that
     * position, or the get calls throw. The result comes back through mUpdatedPost on SUCCESS.
     */
    public void toggleLike(int position){
        boolean isLiked = posts.getValue().get(position).isLiked();
        int postId = posts.getValue().get(position).getId();
        HashMap<String, RequestBody> map = new HashMap<>();
        final LiveData repositorySource = feedRepository.updatePostAfterLike(postId, map, null, !isLiked);
        mUpdatedPost.addSource(repositorySource, new Observer<Resource<Post>>() {
            @Override
            public void onChanged(Resource<Post> postResource) {
                if (postResource !=  null){
                    switch (postResource.status){
                        case SUCCESS:{
                            Log.d(TAG, "onChanged: Post that I received" +postResource);
                            mUpdatedPost.setValue(postResource);
                            mUpdatedPost.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the logged-in user by the id stored in PreferencesManager, parsed with
     * Integer.valueOf, so a non-numeric stored id throws NumberFormatException. SUCCESS and ERROR
     * are both published when data is present, and the source is never removed, so each further
     * emission keeps updating userDetailResponse.
     */
    public void getUserDetail() {
        final LiveData repositorySource = feedRepository.getUserStatus(Integer.valueOf(PreferencesManager.getInstance().getUserId()));
        userDetailResponse.addSource(repositorySource, new Observer<Resource<User>>() {
            @Override
            public void onChanged(Resource<User> userResource) {
                if (userResource.data != null){
                    switch (userResource.status){
                        case SUCCESS:{
                            userDetailResponse.setValue(userResource);
                            break;
                        }
                        case ERROR:{
                            userDetailResponse.setValue(userResource);
                            break;
                        }
                    }
                }
            }
        });
    }
}
