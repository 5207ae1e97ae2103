/*
 * Caches feed data from the server in the local database through the DAOs of SchoolDatabase and
 * exposes it as LiveData of Resource. Each public method builds an anonymous NetworkBoundResource.
 * Its createCall issues the request. Its saveCallResult either writes the response to a table or,
 * for one-off actions such as creating, editing or deleting a post, keeps it in a field. Its
 * loadFromDb supplies what observers receive. Every shouldFetch here returns true, so each call
 * goes to the network. Paged listings derive an offset from a zero-based page number, clear cached
 * rows when page 0 is saved, and record in the one shared hasNextPage flag whether the server
 * returned a next link.
 */
package tech.bravotec.vidya.repositories;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.PostLikedUser;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.models.relations.CommentWithUser;
import tech.bravotec.vidya.persistence.CommentDao;
import tech.bravotec.vidya.persistence.PostDao;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.persistence.StudentDao;
import tech.bravotec.vidya.persistence.SubjectDao;
import tech.bravotec.vidya.persistence.UserDao;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.CommentListResponse;
import tech.bravotec.vidya.requests.responses.FCMRegisteredResponse;
import tech.bravotec.vidya.requests.responses.LikedUserListResponse;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.UserListResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.AbsentLiveData;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;

/**
 * A single process-wide instance obtained through getInstance. It holds one DAO per table it
 * touches, plus the context it was created with, which fetchSubjects passes on to
 * SubjectRepository.
 */
public class FeedRepository {

    private final static String TAG = "FeedRepository";
    /**
     * Starts false and is shared by every paged listing below, so whichever listing saved a
     * response last decides its value; read it right after your own page has been saved.
     */
    private boolean hasNextPage = false;
    private PostDao postDao;
    private SubjectDao subjectDao;
    private UserDao userDao;
    private StudentDao studentDao;
    private CommentDao commentDao;
    private Context mContext;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FeedRepository instance;

    /**
     * Private so that getInstance is the only way in; every DAO comes from the same
     * SchoolDatabase.getInstance(context).
     */
    private FeedRepository(Context context) {
        this.userDao = SchoolDatabase.getInstance(context).getUserDao();
        this.postDao= SchoolDatabase.getInstance(context).getPostDao();
        this.subjectDao = SchoolDatabase.getInstance(context).getSubjectDao();
        this.commentDao = SchoolDatabase.getInstance(context).getCommentDao();
        this.studentDao = SchoolDatabase.getInstance(context).getStudentDao();
        this.mContext = context;
    }

    /**
     * The first caller's context is the one kept; later calls with another context still receive
     * that first instance.
     */
    public static FeedRepository getInstance(Context context) {
        if (instance == null)
            instance = new FeedRepository(context);
        return instance;
    }

    /**
     * Loads one zero-based page of ten users matching searchQuery into the user table and exposes
     * the whole cached user list.
     */
    public LiveData<Resource<List<User>>> fetchUsersApi(final int pageNumber, final boolean isGroup, final String searchQuery) {

        return new NetworkBoundResource<List<User>, UserListResponse>(AppExecutors.getInstance()) {

            @Override
            public void saveCallResult(@NonNull UserListResponse item) {
                // Marks in preferences that users have been loaded, before this page is processed.
                PreferencesManager.getInstance().setLoadedUsers(true);
                // A null next link means this response was the last page.
                if (item.getNext() == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }
                if (item.getUsers() != null) {
                    // Page 0 is a fresh load, so cached users are removed first and rows from an
                    // earlier search do not stay in the list.
                    if (pageNumber == 0) {
                        userDao.deleteusers();
                    }
                    // The array is sized exactly to the list, so toArray fills this same array;
                    // that is what lets users[k] below line up with the k-th returned row id.
                    User[] users = new User[item.getUsers().size()];
                    long[] ids = userDao.insertUsers(item.getUsers().toArray(users));
                    int k = 0;
                    // A returned id of -1 is treated as a user that is already cached. Its name,
                    // avatar and blurb are overwritten, and its timestamp is set to whole Unix
                    // seconds. For example, 5,999 ms becomes 5.
                    for (long id : ids) {
                        if (id == -1) {
                            userDao.updateUser(users[k].getUserId(), users[k].getFirstName(), users[k].getLastName(), users[k].getAvatar(),
                                    users[k].getBlurb(), (int)(System.currentTimeMillis()/1000)
                            );
                        }
                        k++;
                    }
                }
            }

            @NonNull
            @Override
            public LiveData<List<User>> loadFromDb() {
                // Observers get every cached user, not just the page just fetched, so later pages
                // add to the list shown.
                return userDao.fetchUsers();
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<UserListResponse>> createCall() {
                // Offset is pageNumber * 10 with a limit of 10, so page 2 asks for rows 20 to 29.
                return ServiceGenerator.getUserApi().getUsers(pageNumber * 10, 10, searchQuery);
            }

            @Override
            public boolean shouldFetch(@Nullable List<User> data) {
                // Always true, so the request is sent on every call whatever the cache already
                // holds.
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Reflects the most recent paged response saved by any listing in this repository.
     */
    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Loads one zero-based page of the feed for postType into the post table. Observers see cached
     * posts of that type, or all cached posts when postType is null or empty.
     */
    public LiveData<Resource<List<Post>>> fetchPosts(final String postType, final int pageNumber) {

        return new NetworkBoundResource<List<Post>, PostListResponse>(AppExecutors.getInstance()) {

            @Override
            public void saveCallResult(@NonNull PostListResponse item) {

                PreferencesManager.getInstance().setLoadedPosts(true);

                if (item.getNext() == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }

                // Every server post is converted to a Post in this array before the post table is
                // touched. As a result, the page-0 clear below runs only after the whole page has
                // been converted.
                Post[] posts = new Post[item.getPosts().size()];
                for (int i = 0; i < posts.length; i++) {
                    final PostPlain postPlain = item.getPosts().get(i);

                    //inserting user detail to the db for the User class has one To One relation with Post class
                    userDao.insertUser(postPlain.getUserDetail());

                    // Each liker is taken from the user cache when present; otherwise a User
                    // holding only the id stands in. The list therefore has exactly one entry per
                    // liker id.
                    List<User> likedUsers = new ArrayList<>();
                    for (Integer likerId : postPlain.getUsersWhoLikePost()) {
                        if (userDao.getUserByIdSync(likerId) != null) {
                            likedUsers.add(userDao.getUserByIdSync(likerId));
                        } else {
                            likedUsers.add(new User(likerId));
                        }
                    }
                    // Tagged users are read from the user cache by id, one lookup per tagged id,
                    // in the server's order.
                    List<User> taggedUsers = new ArrayList<>();
                    for (int taggedUserId : postPlain.getTaggedUsers()) {
                        taggedUsers.add(userDao.getUserByIdSync(taggedUserId));
                    }

                    // An avatar without "http" is treated as a server-relative path and prefixed
                    // with Constants.BASE_URL, so "media/a.png" becomes BASE_URL + "media/a.png";
                    // full http or https URLs are left as they are. The user row inserted above
                    // was written before this rewrite.
                    if (!postPlain.getUserDetail().getAvatar().contains("http")) {
                        postPlain.getUserDetail().setAvatar(Constants.BASE_URL + postPlain.getUserDetail().getAvatar());
                    }

                    Post post = new Post(postPlain.getId(),
                            postPlain.getUserDetail(),
                            postPlain.getPostText(),
                            postPlain.getPostType(),
                            postPlain.getUpdatedDate(),
                            postPlain.getCreatedDate(),
                            postPlain.getPostAudience(),
                            taggedUsers,
                            postPlain.isLiked(),
                            likedUsers,
                            postPlain.getPostImages(),
                            postPlain.getPostFiles(),
                            postPlain.getPostImpressions(),
                            postPlain.getPostInteractions(),
                            postPlain.getTotalComments(),
                            postPlain.getPostAssignment(),
                            postPlain.getUserId(),
                            postPlain.getPostDate(),
                            postPlain.getAssignmentSubjects(),
                            postPlain.getSpecificAudiences()
                    );
                    posts[i] = post;

                    Log.d(TAG, "saveCallResult: " + post.getPostText() + " " + postPlain.getUserDetail().toString() + " " + post.getPostImages().size());
                }

                // On page 0 the cached feed is deleted just before the new page is inserted, so
                // posts from an earlier load do not mix with the fresh first page.
                if (pageNumber == 0 && item != null) {
                    postDao.deleteAllPosts();
                }
               Log.d(TAG, "saveCallResult: "+postDao.fetchPostsCount());
                // The returned ids follow the order of posts, so posts[j] is the post behind
                // ids[j]. An id of -1 is treated as a post that is already cached, and it is
                // updated instead.
                long[] ids = postDao.insertPosts(posts);
                int j = 0;
              for (long id : ids) {
                  if (id == -1) {
                      Log.d(TAG, "saveCallResult: CONFLICT... This post is already in cache.");
                      postDao.updatePost(posts[j]);
                  }
                  // An assignment is written for every post that has one, whether that post was
                  // just inserted or updated.
                  if (posts[j].getPostAssignment()!=null)
                  postDao.insertAssignment(posts[j].getPostAssignment());
                  j++;
              }
            }

            @NonNull
            @Override
            public LiveData<List<Post>> loadFromDb() {
                // An empty string is handled like null and shows every cached post; any other
                // value is passed to fetchPostByType as given.
                if (postType != null && !postType.equalsIgnoreCase("")) {
                    return postDao.fetchPostByType(postType);
                } else {
                    return postDao.fetchPosts();
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostListResponse>> createCall() {
                Log.d(TAG, "createCall: page number "+pageNumber);
                // Offset is pageNumber * FEED_RESULTS_PER_PAGE with one page as the limit. With a
                // page size of 10, for example, page 3 starts at offset 30.
                return ServiceGenerator.getPostApi().fetchPostByType(postType, pageNumber * Constants.FEED_RESULTS_PER_PAGE, Constants.FEED_RESULTS_PER_PAGE);
            }

            @Override
            public boolean shouldFetch(@Nullable List<Post> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Registers the device token with the server under the platform name "android". Nothing goes
     * into the database; the server's reply is held only in this resource.
     */
    public LiveData<Resource<FCMRegisteredResponse>> registerFCM(final String token) {
        return new NetworkBoundResource<FCMRegisteredResponse, FCMRegisteredResponse>(AppExecutors.getInstance()) {

            // Null until a response has been saved; loadFromDb checks it to decide what to emit.
            private FCMRegisteredResponse results;

            @Override
            public void saveCallResult(@NonNull FCMRegisteredResponse item) {
                // A new FCMRegisteredResponse is built from only the id and registration id of the
                // reply.
                results = new FCMRegisteredResponse(item.getId(), item.getRegistration_id());
            }

            @NonNull
            @Override
            public LiveData<FCMRegisteredResponse> loadFromDb() {
                // Until a response is saved an empty LiveData is returned. After that, a LiveData
                // is returned that sets the saved value each time it gains an active observer.
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<FCMRegisteredResponse>() {

                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<FCMRegisteredResponse>> createCall() {
                return ServiceGenerator.getFcmApi().registerFCM("android", token);
            }

            @Override
            public boolean shouldFetch(@Nullable FCMRegisteredResponse data) {
                return true;
            }
        }.getAsLiveData();

    }

    /**
     * Delegates to SubjectRepository, created with the context this repository was first given.
     */
    public LiveData<Resource<List<Subject>>> fetchSubjects() {
        return SubjectRepository.getInstance(mContext).fetchSubjectsApi();
    }

    /**
     * Fetches one post by id, writes it to the post table and observes that post's cached row.
     */
    public final LiveData<Resource<Post>> fetchPostById(final int postId) {
        return new NetworkBoundResource<Post, PostPlain>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull PostPlain item) {
                List<User> taggedUsers = new ArrayList<>();
                for (int i = 0; i < item.getTaggedUsers().size(); i++) {
                    taggedUsers.add(userDao.getUserByIdSync(item.getTaggedUsers().get(i)));
                }
                List<User> likedUsers = new ArrayList<>();
                // Unlike fetchPosts, likers are not looked up in the user cache here; each becomes
                // an empty User carrying only its id.
                for (Integer i : item.getUsersWhoLikePost()) {
                    User dummyUser = new User();
                    dummyUser.setUserId(i);
                    likedUsers.add(dummyUser);
                }

                // Same rule as in fetchPosts: an avatar without "http" gets Constants.BASE_URL in
                // front before the Post is built.
                if (!item.getUserDetail().getAvatar().contains("http")) {
                    item.getUserDetail().setAvatar(Constants.BASE_URL + item.getUserDetail().getAvatar());
                }

                Post post = new Post(item.getId(),
                        item.getUserDetail(),
                        item.getPostText(),
                        item.getPostType(),
                        item.getUpdatedDate(),
                        item.getCreatedDate(),
                        item.getPostAudience(),
                        taggedUsers,
                        item.isLiked(),
                        likedUsers,
                        item.getPostImages(),
                        item.getPostFiles(),
                        item.getPostImpressions(),
                        item.getPostInteractions(),
                        item.getTotalComments(),
                        item.getPostAssignment(),
                        item.getUserId(),
                        item.getPostDate(),
                        item.getAssignmentSubjects(),
                        item.getSpecificAudiences()
                );

                // Only the post row is written here; unlike fetchPosts, no assignment row is
                // inserted and no page-0 clearing happens.
                postDao.insertPost(post);
            }

            @NonNull
            @Override
            public LiveData<Post> loadFromDb() {
                return postDao.fetchPostById(postId);
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostPlain>> createCall() {
                return ServiceGenerator.getPostApi().fetchPostByPostId(postId);
            }

            @Override
            public boolean shouldFetch(@Nullable Post data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Fetches one user's status by id, writes the returned user into the user table and observes
     * that user's row.
     */
    public LiveData<Resource<User>> getUserStatus(final int id) {
        return new NetworkBoundResource<User, User>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull User item) {
                Log.d(TAG, "saveCallResult: user status " + item.toString());
                // The server's User is stored as received; loadFromDb watches the same id, so
                // observers see it once it is written.
                userDao.insertUser(item);
            }

            @NonNull
            @Override
            public LiveData<User> loadFromDb() {
                Log.d(TAG, "loadFromDb: " + userDao.getUserById(id));
                return userDao.getUserById(id);
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<User>> createCall() {
                Log.d(TAG, "createCall: " + ServiceGenerator.getGenericProfileApi().getUserStatus(id));
                return ServiceGenerator.getGenericProfileApi().getUserStatus(id);
            }

            @Override
            public boolean shouldFetch(@Nullable User data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Loads one zero-based page of ten comments for postId into the comment table and observes the
     * cached comments of that post.
     */
    public LiveData<Resource<List<Comment>>> fetchComments(final int postId, final int pageNumber) {
        return new NetworkBoundResource<List<Comment>, CommentListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull CommentListResponse item) {

                if (item.getNext() == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }

                Comment[] comments = new Comment[item.getComments().size()];
                Log.d(TAG, "saveCallResult: comments " + comments.length);
                for (int i = 0; i < item.getComments().size(); i++) {
                    // Every comment is stamped with postId so that fetchCommentsForPost(postId) in
                    // loadFromDb can find it.
                    item.getComments().get(i).setPostId(postId);
                    Log.d(TAG, "saveCallResult: fetch all comments " + item.getComments().get(i).getCommentUserDetail().getFirstName() + " "+item.getComments().get(i).getUpdatedDate());

                }
                // Page 0 calls deletecomments before inserting, so a first page replaces what the
                // comment cache held.
                if (pageNumber == 0 && item != null) {
                    commentDao.deletecomments();
                }
                // comments is sized to the list, so toArray fills it in place and comments[j]
                // below is the comment behind ids[j]. An id of -1 becomes an update of that
                // comment.
                long[] ids = commentDao.insertComments(item.getComments().toArray(comments));
                int j = 0;
                for (long id : ids) {
                    if (id == -1) {
                        commentDao.updateComment(comments[j]);
                    }
                    j++;
                }
            }

            @NonNull
            @Override
            public LiveData<List<Comment>> loadFromDb() {
               return commentDao.fetchCommentsForPost(postId);
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<CommentListResponse>> createCall() {
                // Offset is pageNumber * 10 with a limit of 10, so page 1 asks for comments 10 to
                // 19.
                return ServiceGenerator.getCommentApi().fetchComments(postId, pageNumber * 10, 10);
            }

            @Override
            public boolean shouldFetch(@Nullable List<Comment> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Uploads a new post as multipart form fields plus image and file parts. The server's copy of
     * the created post is kept in memory and emitted; the post table is not written.
     */
    public LiveData<Resource<PostPlain>> createPost(HashMap<String, RequestBody> request, final MultipartBody.Part[] image, final MultipartBody.Part[] files) {
        return new NetworkBoundResource<PostPlain, PostPlain>(AppExecutors.getInstance()) {

            // Holds the created post once the response is saved; null before that.
            private PostPlain results;

            @Override
            public void saveCallResult(@NonNull PostPlain item) {
                // Rebuilds a PostPlain field by field from the reply rather than keeping the reply
                // object itself.
                results = new PostPlain(
                        item.getId(),
                        item.getUserId(),
                        item.getUserDetail(),
                        item.getPostText(),
                        item.getPostType(),
                        item.getUpdatedDate(),
                        item.getCreatedDate(),
                        item.getPostAudience(),
                        item.getTaggedUsers(),
                        item.isLiked(),
                        item.getUsersWhoLikePost(),
                        item.getPostImages(),
                        item.getPostFiles(),
                        item.getPostImpressions(),
                        item.getPostInteractions(),
                        item.getTotalComments(),
                        item.getPostAssignment(),
                        item.getPostDate(),
                        item.getAssignmentSubjects(),
                        item.getSpecificAudiences()
                );
            }

            @NonNull
            @Override
            public LiveData<PostPlain> loadFromDb() {
                // Same pattern as registerFCM: an empty LiveData until a result exists, then one
                // that emits the result when it becomes active.
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<PostPlain>() {

                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostPlain>> createCall() {
                return ServiceGenerator.getPostApi().createPost(request, image, files);
            }

            @Override
            public boolean shouldFetch(@Nullable PostPlain data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Sends an edit of post id with form fields, image parts and the liked flag. The server's
     * updated post is emitted from memory, and the post table is left as it is.
     */
    public LiveData<Resource<PostPlain>> editPost(final int id, HashMap<String, RequestBody> request, final MultipartBody.Part[] image, final boolean isLiked) {
        return new NetworkBoundResource<PostPlain, PostPlain>(AppExecutors.getInstance()) {

            private PostPlain results;

            @Override
            public void saveCallResult(@NonNull PostPlain item) {
                results = new PostPlain(
                        item.getId(),
                        item.getUserId(),
                        item.getUserDetail(),
                        item.getPostText(),
                        item.getPostType(),
                        item.getUpdatedDate(),
                        item.getCreatedDate(),
                        item.getPostAudience(),
                        item.getTaggedUsers(),
                        item.isLiked(),
                        item.getUsersWhoLikePost(),
                        item.getPostImages(),
                        item.getPostFiles(),
                        item.getPostImpressions(),
                        item.getPostInteractions(),
                        item.getTotalComments(),
                        item.getPostAssignment(),
                        item.getPostDate(),
                        item.getAssignmentSubjects(),
                        item.getSpecificAudiences()
                );
            }

            @NonNull
            @Override
            public LiveData<PostPlain> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<PostPlain>() {

                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostPlain>> createCall() {
                // Same endpoint as updatePostAfterLike. Here the reply is only emitted, not merged
                // into the cache.
                return ServiceGenerator.getPostApi().updatePost(id, request, image, isLiked);
            }

            @Override
            public boolean shouldFetch(@Nullable PostPlain data) {
                return true;
            }
        }.getAsLiveData();
    }


    /**
     * Deletes a post on the server, removes its cached row once a response is saved, and emits the
     * server's detail message.
     */
    public LiveData<Resource<RequestSuccessResponse>> deletePost(final int postId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(AppExecutors.getInstance()) {

            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(@NonNull RequestSuccessResponse item) {
                // The cached row is removed here, while the response is being saved, and not when
                // the request is first sent.
                postDao.deletePostById(postId);
                results = new RequestSuccessResponse(item.getDetail()
                );
            }

            @NonNull
            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<RequestSuccessResponse>() {

                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getPostApi().deletePost(postId);
            }

            @Override
            public boolean shouldFetch(@Nullable RequestSuccessResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Sends the new liked state for post id. The server's liker list is merged into the cached
     * post, which observers receive through loadFromDb.
     */
    public LiveData<Resource<Post>> updatePostAfterLike(final int id, HashMap<String, RequestBody> request, final MultipartBody.Part[] image, final boolean isLiked) {
        return new NetworkBoundResource<Post, PostPlain>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull PostPlain item) {
                Log.d(TAG, "saveCallResult: id " + id);
                // The post is read directly from the table by id, its liked flag is set to the
                // value that was sent to the server and its likers to the server's, as the feed
                // stores them, and it is written back.
                Post post = postDao.fetchPostByIdSync(id);
                post.setLiked(isLiked);
                List<User> likedUsers = new ArrayList<>();
                for (Integer liker : item.getUsersWhoLikePost()) {
                    User likedUser = userDao.getUserByIdSync(liker);
                    likedUsers.add(likedUser != null ? likedUser : new User(liker));
                }
                post.setUsersWhoLikePost(likedUsers);
                postDao.updatePost(post);
            }

            @NonNull
            @Override
            public LiveData<Post> loadFromDb() {
                // Observes the same cached row that saveCallResult rewrites, so the new like state
                // appears once that update is written.
                return postDao.fetchPostById(id);
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostPlain>> createCall() {
                return ServiceGenerator.getPostApi().updatePost(id, request, image, isLiked);
            }

            @Override
            public boolean shouldFetch(@Nullable Post data) {
                return true;
            }
        }.getAsLiveData();

    }

    /**
     * Deletes one image on the server by imageId. No cached row is changed here; only the server's
     * detail message is emitted.
     */
    public LiveData<Resource<RequestSuccessResponse>> deleteImage(final int imageId) {
        return new NetworkBoundResource<RequestSuccessResponse, RequestSuccessResponse>(AppExecutors.getInstance()) {

            private RequestSuccessResponse results;

            @Override
            public void saveCallResult(@NonNull RequestSuccessResponse item) {
                results = new RequestSuccessResponse(item.getDetail()
                );
            }

            @NonNull
            @Override
            public LiveData<RequestSuccessResponse> loadFromDb() {
                if (results == null) {
                    return AbsentLiveData.create();
                } else {
                    return new LiveData<RequestSuccessResponse>() {

                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(results);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<RequestSuccessResponse>> createCall() {
                return ServiceGenerator.getImagesApi().deleteImage(imageId);
            }

            @Override
            public boolean shouldFetch(@Nullable RequestSuccessResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Posts a comment with text txt on postId, caches the returned comment and observes it joined
     * with its user.
     */
    public LiveData<Resource<CommentWithUser>> insertComment(final int postId, final String txt) {
        return new NetworkBoundResource<CommentWithUser, Comment>(AppExecutors.getInstance()) {

            // Id of the saved comment. It is 0 until saveCallResult runs, and loadFromDb queries
            // with whatever value this holds when it is called.
            private int commentId;

            @Override
            public void saveCallResult(@NonNull Comment item) {
                // Set before the insert so that a loadFromDb call after saving looks up this
                // comment.
                commentId = item.getId();
                commentDao.insertComment(item);
            }

            @NonNull
            @Override
            public LiveData<CommentWithUser> loadFromDb() {
                return commentDao.fetchCommentById(commentId);
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<Comment>> createCall() {
                return ServiceGenerator.getCommentApi().insertComment(postId, txt);
            }

            @Override
            public boolean shouldFetch(@Nullable CommentWithUser data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Loads one page of users who liked postID into the user table. As in fetchUsersApi, observers
     * get the whole cached user list.
     */
    public LiveData<Resource<List<User>>> fetchUsersWhoLikedPost(final int postID, final int pageNumber) {
        return new NetworkBoundResource<List<User>, LikedUserListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull LikedUserListResponse item) {
                // Shares the loaded-users preference with fetchUsersApi.
                PreferencesManager.getInstance().setLoadedUsers(true);
                if (item.getNext() == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }
                Log.d(TAG, "saveCallResult: item.getusers " + item.getUsers().toString());
                // Sized to the liker count; each slot below is filled with a new User built from
                // that liker's user.
                User[] users = new User[item.getUsers().size()];
                if (item.getUsers() != null) {
                    for (int i = 0; i < users.length; i++) {
                        PostLikedUser liker = item.getUsers().get(i);

                        // Each liker's user is inserted here as received, then inserted again
                        // below in bulk as a copy carrying the current timestamp.
                        userDao.insertUsers(liker.getUser());

                        // The copy keeps the liker's roles, names, blurb, avatar, full name and
                        // group-admin flag, and stamps the save time in whole Unix seconds.
                        users[i] = new User(
                                liker.getUser().getClass_teacher_of(),
                                liker.getUser().getParent_of(),
                                liker.getUser().getTeacher_of(),
                                liker.getUser().getUserId(),
                                liker.getUser().getFirstName(),
                                liker.getUser().getLastName(),
                                liker.getUser().getUserName(),
                                liker.getUser().getBlurb(),
                                liker.getUser().getAvatar(),
                                (int) (System.currentTimeMillis() / 1000),
                                liker.getUser().getUserFullName(),
                                liker.getUser().isGroupAdmin()
                        );
                        Log.d(TAG, "saveCallResult: user's first name " + users[i].getFirstName());
                    }

                    // On page 0, deleteusers runs after the per-liker inserts above and before the
                    // bulk insert. The bulk insert is therefore what leaves this page's likers in
                    // the table.
                    if (pageNumber == 0 && item != null) {
                        userDao.deleteusers();
                    }
                    // users[k] matches ids[k] by position. A -1 is treated as an already cached
                    // user, which is then updated with the copy's name, avatar, blurb and
                    // timestamp.
                    long[] ids = userDao.insertUsers(users);
                    int k = 0;
                    for (long id : ids) {
                        if (id == -1) {
                            userDao.updateUser(users[k].getUserId(), users[k].getFirstName(), users[k].getLastName(), users[k].getAvatar(),
                                    users[k].getBlurb(), users[k].getTimestamp()
                            );
                        }
                        k++;
                    }
                }
            }

            @NonNull
            @Override
            public LiveData<List<User>> loadFromDb() {
                // No post filter here: this is the same full user query that fetchUsersApi
                // observes.
                return userDao.fetchUsers();
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<LikedUserListResponse>> createCall() {
                Log.d(TAG, "createCall: page no. "+pageNumber);
                // Offset is pageNumber * FEED_RESULTS_PER_PAGE_liked, and that same constant is
                // used as the limit.
                return ServiceGenerator.getPostApi().usersWhoLikedPost(postID, pageNumber * Constants.FEED_RESULTS_PER_PAGE_liked, Constants.FEED_RESULTS_PER_PAGE_liked);
            }

            @Override
            public boolean shouldFetch(@Nullable List<User> data) {
                return true;
            }
        }.getAsLiveData();
    }
}
