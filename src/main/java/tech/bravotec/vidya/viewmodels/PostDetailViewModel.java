/*
 * Loads a post's comments page by page, adds new comments and toggles the post's like through
 * FeedRepository, then republishes each result on LiveData that the view observes. Paging state
 * lives in pageNumber, isPerformingQuery and isQueryExhausted. fetchComments(int) or
 * searchNextPage() picks the page, and fetchComments() marks a query as running and attaches the
 * repository source. Its observer clears the running flag and asks the repository whether more
 * pages exist. setPostId must be called before fetching or inserting, and setPost before
 * toggleLike, because those methods read the stored id and post.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.models.relations.CommentWithUser;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class PostDetailViewModel extends AndroidViewModel {
    private static final String TAG = "PostDetailViewModel";

    private FeedRepository feedRepository;

    /**
     * Page index passed to the repository; fetchComments(int) sets it directly and searchNextPage
     * advances it by one.
     */
    private int pageNumber;
    /**
     * This is set true when a page fetch starts and is cleared when that page arrives with
     * SUCCESS or ERROR. Until then, further page requests are ignored.
     */
    private boolean isPerformingQuery;
    /**
     * Becomes true once the repository reports no next page after a successful fetch; page 0 and
     * every new fetch reset it to false.
     */
    private boolean isQueryExhausted;
    private int mQueryLimit = 5;
    /**
     * Held for the view through its accessors; no logic in this class reads it.
     */
    private boolean newCommentAdded = false;

    /**
     * The post being shown; toggleLike reads its id and current liked flag, so it must be set
     * first.
     */
    private Post post;
    private int postId;
    private int mTotalHiddenComments = 0;

    // comments of the post
    private MediatorLiveData<Resource<List<Comment>>> mComments = new MediatorLiveData<>();
    private MediatorLiveData<Resource<CommentWithUser>> mNewComment = new MediatorLiveData<>();
    private MediatorLiveData<List<User>> users = new MediatorLiveData<>();
    private MediatorLiveData<Resource<Post>> mUpdatedPost = new MediatorLiveData<>();

    public LiveData<List<User>> getUsersObservable() {
        return users;
    }

    public LiveData<Resource<Post>> getUpdatedPostObservable() {
        return mUpdatedPost;
    }

    /**
     * Switched to LOADING when a fetch starts and back to READY on SUCCESS or ERROR.
     */
    private MutableLiveData<ViewState> cmntActivityState = new MediatorLiveData<>();

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public LiveData<Resource<List<Comment>>> fetchCommentsObservable() {
        return mComments;
    }

    public LiveData<Resource<CommentWithUser>> getNewCommentObservable() {
        return mNewComment;
    }

    public LiveData<Resource<Post>> fetchPostById(int postId) {
        return feedRepository.fetchPostById(postId);
    }

    public PostDetailViewModel(Application application) {
        super(application);
        this.feedRepository = FeedRepository.getInstance(application);
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getQueryLimit() {
        return mQueryLimit;
    }

    public void setQueryLimit(int mQueryLimit) {
        this.mQueryLimit = mQueryLimit;
    }

    public boolean isNewCommentAdded() {
        return newCommentAdded;
    }

    public void setNewCommentAdded(boolean newCommentAdded) {
        this.newCommentAdded = newCommentAdded;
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
     * Page 0 means a fresh start, so the exhausted flag is cleared even while a fetch is running.
     * The page itself is applied only when no fetch is in flight; otherwise the request is
     * dropped, not queued.
     */
    public void fetchComments(int page) {
        if (page == 0) {
            setQueryExhausted(false);
        }
        if(!isPerformingQuery){
            this.pageNumber = 0;
            this.pageNumber = page;
            fetchComments();
        }
    }

    // called anytime we need to perform pagination
    public void searchNextPage() {
        // Example: if page 2 has succeeded and more pages are left, pageNumber becomes 3 and page
        // 3 is fetched; while page 2 is still loading, the call does nothing.
        if (!isQueryExhausted && !isPerformingQuery) {
            cmntActivityState.setValue(ViewState.LOADING);
            this.pageNumber++;
            fetchComments();
        }
    }

    /**
     * Reads paging state kept by FeedRepository, so it only means something after that repository
     * has delivered a page, which is why it runs from the SUCCESS branch.
     */
    private void seeIfQueryExhausted() {
        if (!feedRepository.hasNextPage()) {
            isQueryExhausted = true;
        } else {
            isQueryExhausted = false;
        }
    }

    public void fetchComments() {
        isPerformingQuery = true;
        // Reset so that a stale true from the last page cannot block searchNextPage while this
        // fetch is pending; the SUCCESS branch then sets the real value.
        isQueryExhausted = false;

        cmntActivityState.setValue(ViewState.LOADING);

        Log.d(TAG, "onChanged fetchComments: ID" + postId);

        // pageNumber must already hold the wanted page; both callers set it before calling here.
        LiveData<Resource<List<Comment>>> repositorySource = feedRepository.fetchComments(getPostId(), pageNumber);
        // Each call attaches a new source. SUCCESS and ERROR remove it; LOADING values keep it
        // attached and never reach mComments.
        mComments.addSource(repositorySource, new Observer<Resource<List<Comment>>>() {
            @Override
            public void onChanged(Resource<List<Comment>> commentListResource) {
                if (commentListResource != null) {
                    switch (commentListResource.status) {
                        case SUCCESS:
                            mComments.setValue(commentListResource);
                            cmntActivityState.setValue(ViewState.READY);
                            mComments.removeSource(repositorySource);
                            isPerformingQuery = false;
                            // first see if this data is exhausted
                            seeIfQueryExhausted();
                            break;
                        // An error is forwarded so the view can show it, but the exhausted flag
                        // stays as it was reset at the start of the fetch.
                        case ERROR:
                            mComments.setValue(commentListResource);
                            cmntActivityState.setValue(ViewState.READY);
                            mComments.removeSource(repositorySource);
                            isPerformingQuery = false;
                            break;
                    }
                }
            }
        });
    }

    public enum ViewState { LOADING, READY }

    public void insertComment(String message) {
        LiveData<Resource<CommentWithUser>> repositorySource = feedRepository.insertComment(getPostId(), message);
        // The source is removed after its SUCCESS, so a later reload of the comments table is not
        // forwarded as another new comment.
        mNewComment.addSource(repositorySource, new Observer<Resource<CommentWithUser>>() {
            @Override
            public void onChanged(Resource<CommentWithUser> commentResource) {
                if (commentResource != null) {
                    switch (commentResource.status) {
                        case SUCCESS: {
                            mNewComment.setValue(commentResource);
                            mNewComment.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }

    // toggle the like state of the post
    public void toggleLike() {
        // Throws if setPost was not called, since post is dereferenced here.
        boolean isLikedOriginally = post.isLiked();
        Log.d(TAG, "toggleLike: isLikedOriginally: " + isLikedOriginally);

        int likedPostId = post.getId();

        HashMap<String, RequestBody> requestBodies = new HashMap<>();


        // The repository is asked for the opposite of the current state: a liked post is sent
        // false and an unliked one true. The body map is sent empty.
        LiveData<Resource<Post>> repositorySource = feedRepository.updatePostAfterLike(likedPostId, requestBodies, null, !isLikedOriginally);
        mUpdatedPost.addSource(repositorySource, new Observer<Resource<Post>>() {
            @Override
            public void onChanged(Resource<Post> postResource) {
                if (postResource != null) {
                    switch (postResource.status) {
                        case SUCCESS: {
                            mUpdatedPost.setValue(postResource);
                            // Only SUCCESS detaches the source; LOADING and ERROR values are
                            // neither forwarded nor end the observation.
                            mUpdatedPost.removeSource(repositorySource);
                            break;
                        }
                    }
                }
            }
        });
    }
}
