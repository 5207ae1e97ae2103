/*
 * Serves profile, user, student and post data to the UI by pairing Room DAOs from the school
 * database with API calls wrapped in NetworkBoundResource. Each fetch or update method builds an
 * anonymous NetworkBoundResource. Its createCall issues the request, saveCallResult writes the
 * response into the database (resolving referenced ids against local tables), and loadFromDb
 * supplies the LiveData the caller observes. Every shouldFetch returns true, so every request asks
 * for a network call. One shared instance holds the DAOs and a hasNextPage flag that post paging
 * sets after each saved page.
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
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.GenericProfileDao;
import tech.bravotec.vidya.persistence.PostDao;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.persistence.StudentDao;
import tech.bravotec.vidya.persistence.SubjectDao;
import tech.bravotec.vidya.persistence.UserDao;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.PlainProfileResponse;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;

public class ProfileRepository {
    private static final String TAG = "ProfileRepository";
    /**
     * Created lazily by getInstance and then reused, so the DAOs and the paging flag are shared by
     * every caller.
     */
    private static ProfileRepository instance;
    /**
     * Written only by fetchPostByUserId's saveCallResult from the response's next field. It is one
     * flag for all users and pages, so it reflects only the most recently saved page.
     */
    private boolean hasNextPage = false;
    /**
     * Kept only so fetchSubjects can reach SubjectRepository.
     */
    private Context mContext;
    private StudentDao studentDao;
    private SubjectDao subjectDao;
    private GenericProfileDao genericProfileDao;
    private UserDao userDao;
    private PostDao postDao;

    /**
     * All five DAOs come from the same SchoolDatabase instance. The constructor is private so
     * construction goes through getInstance.
     */
    private ProfileRepository(Context context) {
        this.studentDao = SchoolDatabase.getInstance(context).getStudentDao();
        this.subjectDao = SchoolDatabase.getInstance(context).getSubjectDao();
        this.genericProfileDao = SchoolDatabase.getInstance(context).getGenericProfileDao();
        this.userDao = SchoolDatabase.getInstance(context).getUserDao();
        this.postDao = SchoolDatabase.getInstance(context).getPostDao();
        mContext = context;

    }

    /**
     * The first call fixes the Context and DAOs. Later calls return that same object and ignore
     * the context they pass.
     */
    public static ProfileRepository getInstance(Context context) {

        if (instance == null) {
            instance = new ProfileRepository(context);
        }
        return instance;
    }


    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }


    /**
     * Fetches a child's profile and caches only its fields under the requested id. Unlike
     * getUserProfile, it resolves no subject or child lists.
     */
    public LiveData<Resource<GenericProfile>> getChildProfile(int id) {
        return new NetworkBoundResource<GenericProfile, PlainProfileResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull PlainProfileResponse item) {
                Log.d(TAG, "saveCallResult: item" + item);
                GenericProfile profile = new GenericProfile();
                // The id comes from the argument, not the response, so the stored row is the one
                // loadFromDb queries.
                profile.setId(id);
                profile.setFields(item.getFields());
                genericProfileDao.insertProfile(profile);

            }

            @Override
            public LiveData<GenericProfile> loadFromDb() {
                return genericProfileDao.getProfileById(id);
            }

            @Override
            public LiveData<ApiResponse<PlainProfileResponse>> createCall() {
                Log.d(TAG, "createCall: Inside Create Call");
                return ServiceGenerator.getGenericProfileApi().getChildProfileById(id);
            }

            @Override
            public boolean shouldFetch(@Nullable GenericProfile data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Fetches a user's profile and turns the subject and child ids in the response into full
     * objects read from local tables before caching the profile under the requested id.
     */
    public LiveData<Resource<GenericProfile>> getUserProfile(int id) {
        return new NetworkBoundResource<GenericProfile, PlainProfileResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull PlainProfileResponse item) {
                Log.d(TAG, "saveCallResult: item" + item);
                GenericProfile profile = new GenericProfile();
                profile.setId(id);

                List<Subject> subjectList = new ArrayList<>();
                List<Student> studentList = new ArrayList<>();

                // Each id is looked up synchronously, and whatever the DAO returns is added, so
                // both lists keep the response order with one entry per id. An empty id list
                // leaves an empty list.
                if (item.getSubjects().size() > 0) {
                    for (int subjectId : item.getSubjects()) {
                        Subject subject = subjectDao.getSubjectById(subjectId);
                        Log.d(TAG, "saveCallResult:>>>>> SUB>>>>>>>> " + subject);
                        subjectList.add(subject);
                    }
                }
                if (item.getChildren().size() > 0) {
                    for (int childId : item.getChildren()) {
                        Student student = studentDao.getStudentByIdSync(childId);
                        Log.d(TAG, "saveCallResult:>>>>> SUB>>>>>>>> " + student);
                        studentList.add(student);
                    }
                }


                profile.setChildren(studentList);
                profile.setSubjects(subjectList);
                profile.setFields(item.getFields());
                genericProfileDao.insertProfile(profile);
            }

            @Override
            public LiveData<GenericProfile> loadFromDb() {
                return genericProfileDao.getProfileById(id);
            }

            @Override
            public LiveData<ApiResponse<PlainProfileResponse>> createCall() {
                Log.d(TAG, "createCall: Inside Create Call");

                return ServiceGenerator.getGenericProfileApi().getUserProfileById(id);
            }

            @Override
            public boolean shouldFetch(@Nullable GenericProfile data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Sends changed text fields plus optional image parts, caches the returned user, and refreshes
     * the stored preferences when that user is the signed-in one.
     */
    public LiveData<Resource<User>> updateProfile(int id, HashMap<String, String> changes, MultipartBody.Part[] image) {
        return new NetworkBoundResource<User, User>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull User item) {
                // Only id, names, avatar and blurb are copied into a fresh User, so other fields
                // of the response are not stored by this path.
                User user = new User();
                user.setUserId(item.getUserId());
                user.setFirstName(item.getFirstName());
                user.setMiddleName(item.getMiddleName());
                user.setLastName(item.getLastName());
                // Relative avatar paths are prefixed with the server base address; no avatar stays null
                if (item.getAvatar() == null || item.getAvatar().contains("http")) {
                    user.setAvatar(item.getAvatar());
                } else {
                    // For example, an avatar of "/media/a.jpg" is stored as Constants.BASE_URL
                    // followed by "/media/a.jpg", while a value containing "http" is kept as is.
                    user.setAvatar(Constants.BASE_URL + item.getAvatar());
                }
                user.setBlurb(item.getBlurb());

                userDao.insertUser(user);

                // Preferences change only when the saved user's id equals the stored user id. The
                // full name joins first, middle and last with spaces, dropping the middle part
                // when it is null, e.g. "First Last" instead of "First Middle Last".
                if (user.getId().equals(PreferencesManager.getInstance().getUserId())) {
                    PreferencesManager.getInstance().setUserId(String.valueOf(user.getUserId()));
                    PreferencesManager.getInstance().setUserAvatar(user.getAvatar());
                    PreferencesManager.getInstance().setUserFirstName(user.getFirstName());
                    if (user.getMiddleName() != null) {
                        PreferencesManager.getInstance().setUserFullName(user.getFirstName() + " "
                                + user.getMiddleName() + " " + user.getLastName());
                    } else {
                        PreferencesManager.getInstance().setUserFullName(user.getFirstName() + " " + user.getLastName());

                    }
                }


            }

            @Override
            public LiveData<User> loadFromDb() {
                return userDao.getUserById(id);
            }

            @Override
            public LiveData<ApiResponse<User>> createCall() {
                // Every change except the "avatar" key becomes a text part, so an avatar travels
                // only through the image array. For example, {firstName: A, avatar: B} sends just
                // firstName. Null or empty changes send an empty map.
                HashMap<String, RequestBody> map = new HashMap<>();
                if (changes!=null && changes.size() > 0) {
                    for (Map.Entry<String, String> entry : changes.entrySet()) {
                        if (!entry.getKey().equals("avatar"))

                            map.put(String.valueOf(entry.getKey()),
                                    UIHelper.createPartFromString(String.valueOf(entry.getValue())));

                    }
                }
                return ServiceGenerator.getGenericProfileApi().updateProfile(id, map, image);
            }

            @Override
            public boolean shouldFetch(@Nullable User data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Same request shape as updateProfile, but for a student: the returned Student is inserted as
     * received, and loadFromDb observes that student's row.
     */
    public LiveData<Resource<Student>> updateChildProfile(int id, HashMap<String, String> changes, MultipartBody.Part[] image) {
        return new NetworkBoundResource<Student, Student>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull Student item) {
                studentDao.insertStudent(item);
            }

            @Override
            public LiveData<Student> loadFromDb() {
                return studentDao.getStudentById(id);
            }

            @Override
            public LiveData<ApiResponse<Student>> createCall() {
                // Builds the text parts the same way as updateProfile, leaving out any "avatar"
                // key.
                HashMap<String, RequestBody> map = new HashMap<>();
                if (changes!=null && changes.size() > 0) {
                    for (Map.Entry<String, String> entry : changes.entrySet()) {
                        if (!entry.getKey().equals("avatar"))
                            map.put(String.valueOf(entry.getKey()),
                                    UIHelper.createPartFromString(String.valueOf(entry.getValue())));
                    }
                }
                return ServiceGenerator.getGenericProfileApi().updateStudent(id, map, image);
            }

            @Override
            public boolean shouldFetch(@Nullable Student data) {
                return true;
            }
        }.getAsLiveData();
    }


    /**
     * Reads the users straight from the database, with no network request.
     */
    public LiveData<List<User>> getUserListByIds(List<Integer> userId) {
        return userDao.getUserListByIds(userId);
    }


    /**
     * Delegates to SubjectRepository. This is the only use of the stored Context.
     */
    public LiveData<Resource<List<Subject>>> fetchSubjects() {
        return SubjectRepository.getInstance(mContext).fetchSubjectsApi();
    }

    /**
     * Fetches one page of a user's posts and converts each wire post into a Post with resolved
     * users. The first page replaces the user's cached posts, and later pages add to them.
     */
    public LiveData<Resource<List<Post>>> fetchPostByUserId(int userId, int pageNumber) {
        return new NetworkBoundResource<List<Post>, PostListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(@NonNull PostListResponse item) {

                // A response with a next link means another page exists, and callers read that
                // through hasNextPage.
                if (item.getNext() == null) {
                    setHasNextPage(false);
                } else {
                    setHasNextPage(true);
                }

                // The array is sized to this page so insertPosts returns one id per post in the
                // same order.
                Post[] posts = new Post[item.getPosts().size()];
                for (int i = 0; i < posts.length; i++) {
                    PostPlain postPlain = item.getPosts().get(i);
                    List<User> likedUser = new ArrayList<>();
                    // Users who liked the post are looked up locally. An id with no cached user
                    // becomes a User built from the id alone, so the like list keeps one entry per
                    // liker.
                    for (int userid : postPlain.getUsersWhoLikePost()) {

                        User user = userDao.getUserByIdSync(userid);
                        if (user != null) {
                            likedUser.add(userDao.getUserByIdSync(userid));
                        } else {
                            likedUser.add(new User(userid));
                        }
                    }
                    List<User> taggedUsers = new ArrayList<>();
                    // Tagged users are added with whatever the lookup returns, without the
                    // placeholder used for likes.
                    for (int tagUser : postPlain.getTaggedUsers()) {
                        taggedUsers.add(userDao.getUserByIdSync(tagUser));
                    }
                    // The author's avatar is made absolute the same way as in updateProfile, by
                    // prefixing BASE_URL when it lacks "http".
                    if (!postPlain.getUserDetail().getAvatar().contains("http")) {
                        postPlain.getUserDetail().setAvatar(Constants.BASE_URL + postPlain.getUserDetail().getAvatar());
                    }
                    posts[i] = new Post(
                            postPlain.getId(),
                            postPlain.getUserDetail(),
                            postPlain.getPostText(),
                            postPlain.getPostType(),
                            postPlain.getUpdatedDate(),
                            postPlain.getCreatedDate(),
                            postPlain.getPostAudience(),
                            taggedUsers,
                            postPlain.isLiked(),
                            likedUser,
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
                    Log.d(TAG, "saveCallResult: post text " + postPlain.getPostText());
                    Log.d(TAG, "saveCallResult: user id " + postPlain.getUserId() + " total count and page number " + item.getCount() + " " + pageNumber);


                }

                // Clearing only on page 0 lets a refresh drop posts the server no longer returns,
                // while later pages append. The deletion happens after conversion, so the lookups
                // above still see the old cache.
                if (pageNumber == 0 && item != null) {
                    postDao.deleteAllPostsByUser(userId);
                }


                Log.d(TAG, "saveCallResult: " + postDao.fetchPostsCount());

                // An id of -1 marks a post that was not inserted because it is already cached, so
                // that post is updated instead. index walks posts in step with ids. An assignment
                // is inserted for every post that has one, whether the post was inserted or
                // updated.
                long[] ids = postDao.insertPosts(posts);
                int index = 0;
                for (long id : ids) {
                    if (id == -1) {
                        Log.d(TAG, "saveCallResult: CONFLICT... This post is already in cache.");
                        postDao.updatePost(posts[index]);
                    }
                    if (posts[index].getPostAssignment() != null) {
                        postDao.insertAssignment(posts[index].getPostAssignment());
                    }
                    index++;
                }
            }

            @Override
            public LiveData<List<Post>> loadFromDb() {
                // Observes all cached posts for the user, so after page 2 is saved, observers see
                // pages 0 to 2 together rather than just the latest page.
                return postDao.fetchPostByUserId(userId);
            }

            @Override
            public LiveData<ApiResponse<PostListResponse>> createCall() {
                Log.d(TAG, "createCall: response " + userId + " " + pageNumber);
                // Pages become offset and limit. For example, page 2 with FEED_RESULTS_PER_PAGE of
                // 10 requests offset 20 and limit 10.
                return ServiceGenerator.getPostApi().fetchPostByUserId(userId, pageNumber * Constants.FEED_RESULTS_PER_PAGE, Constants.FEED_RESULTS_PER_PAGE);
            }

            @Override
            public boolean shouldFetch(@Nullable List<Post> data) {
                return true;
            }
        }.getAsLiveData();

    }
}
