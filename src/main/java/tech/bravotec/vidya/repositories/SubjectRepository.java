/*
 * Serves subject lists, the teacher's own subjects and per-subject assignments by combining Room
 * DAOs from SchoolDatabase with calls on the subject API. Each network-backed method builds an
 * anonymous NetworkBoundResource with four hooks: shouldFetch decides whether to request,
 * loadFromDb reads the cached rows, createCall starts the request and saveCallResult writes the
 * response back. The caller only observes the returned LiveData. Plain list queries go straight to
 * SubjectDao. One instance is shared through getInstance, and every call reuses the DAOs taken in
 * the constructor.
 */
package tech.bravotec.vidya.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.PostDao;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.persistence.SubjectDao;
import tech.bravotec.vidya.persistence.UserDao;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.SubjectListResponse;
import tech.bravotec.vidya.requests.responses.UpdateTeachingInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.AbsentLiveData;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.SelectSubjectViewModel;

public class SubjectRepository {

    private static final String TAG = "SubjectRepository";

    private UserDao userDao;
    private PostDao postDao;
    private SubjectDao subjectDao;
    private Context mContext;

    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static SubjectRepository instance;

    public static SubjectRepository getInstance(Context application) {
        if (instance == null) {
            instance = new SubjectRepository(application);
        }
        return instance;
    }

    /**
     * All three DAOs come from the same SchoolDatabase instance, so subjects, posts and users are
     * read from and written to one database.
     */
    private SubjectRepository(Context context) {
        this.subjectDao = SchoolDatabase.getInstance(context).getSubjectDao();
        this.postDao = SchoolDatabase.getInstance(context).getPostDao();
        this.userDao = SchoolDatabase.getInstance(context).getUserDao();
        this.mContext = context;
    }

    //********************************** API CALLS **********************************

    public LiveData<Resource<List<Subject>>> fetchSubjectsApi() {
        // Subjects are shown from the subjectDao query, and whether the list is requested again is
        // left to UIHelper. Saving a response also marks subjects as loaded, clears the reload
        // flag and records when the refresh happened.
        return new NetworkBoundResource<List<Subject>, SubjectListResponse>(AppExecutors.getInstance()) {

            @Override
            public void saveCallResult(@NonNull SubjectListResponse results) {
                if(results != null){

                    List<Subject> subjectList = results.getSubjects();

                    // Subjects are inserted one at a time; what happens to a subject that is
                    // already stored depends on SubjectDao.insertSubject.
                    for(Subject subject : subjectList){
                        subjectDao.insertSubject(subject);
                    }

                    PreferencesManager.getInstance().setLoadedSubjects(true);

                    // reset request requirement flag
                    PreferencesManager.getInstance().setSubjectRequiresReload(false);

                    // reinitialize preferences and store the refresh time
                    PreferencesManager.initializeInstance(mContext);
                    // The refresh time is stored in seconds, because the millisecond clock is
                    // divided by 1000 before rounding.
                    PreferencesManager.getInstance().setSubjectListRefreshTime(Math.round(System.currentTimeMillis() / 1000));
                }
            }

            @Override
            public boolean shouldFetch(@Nullable List<Subject> data) {
                Log.d(TAG, "subject: shouldFetch: False");
                // The cached list passed in is not consulted; the decision rests only on
                // UIHelper.shouldIFetchSubjects.
                return UIHelper.shouldIFetchSubjects();
            }

            @NonNull
            @Override
            public LiveData<List<Subject>> loadFromDb() {
                return subjectDao.fetchSubjects();
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<SubjectListResponse>> createCall() {
                return ServiceGenerator.getSubjectApi().fetchSubjects();
            }
        }.getAsLiveData();
    }

    /**
     * For SUBJECTS, subjectName is ignored and the distinct subjects are listed; for CLASSES, the
     * classrooms of subjectName are listed. Any other screen value falls through to null, so
     * observers of the result must allow for that.
     */
    public LiveData<List<GenericListItemResponse>> populateList(SelectSubjectViewModel.CurrentScreen currentScreen, String subjectName){
        switch (currentScreen){

            case SUBJECTS:
                return subjectDao.getUniqueSubjects();

            case CLASSES:
                return subjectDao.getClassRoomForSubject(subjectName);
        }
        return null;
    }
    /**
     * The filter is passed unchanged to SubjectDao.getMyClasses.
     */
    public LiveData<List<GenericListItemResponse>> getMyClasses(String filter){
        return subjectDao.getMyClasses(filter);
    }

    /**
     * The chosen subject ids are always sent to the server, and the ids in the response, not the
     * request list, decide which subjects are stored as the user's.
     */
    public LiveData<Resource<UpdateTeachingInfoResponse>> updateTeachingInfo(List<Integer> subjects){

        return new NetworkBoundResource<UpdateTeachingInfoResponse, UpdateTeachingInfoResponse>(AppExecutors.getInstance()) {

            // Belongs to this one resource only, so each updateTeachingInfo call starts with
            // nothing saved.
            private UpdateTeachingInfoResponse resultsDb;
            @Override
            public void saveCallResult(@NonNull UpdateTeachingInfoResponse item) {


                // Clearing first makes the stored set match the response exactly: ids dropped
                // since the last update are removed, and an empty subject list leaves the user
                // with no subjects.
                subjectDao.resetUserSubjects();
                for(int sub : item.getSubjects()){
                    subjectDao.addUserSubject(sub);
                }
                // keep a copy of the result to serve from loadFromDb
                resultsDb = new UpdateTeachingInfoResponse(item.getId(), item.getSubjects());
            }

            @Override
            public boolean shouldFetch(@Nullable UpdateTeachingInfoResponse data) {
                return true;
            }

            @NonNull
            @Override
            public LiveData<UpdateTeachingInfoResponse> loadFromDb() {
                // Nothing is stored locally for this call, so until saveCallResult has kept a copy
                // an absent LiveData is returned.
                if(resultsDb == null){
                    return AbsentLiveData.create();
                }else{
                    // Emits the saved copy whenever it gains its first active observer, so a newly
                    // attached observer receives it.
                    return new LiveData<UpdateTeachingInfoResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<UpdateTeachingInfoResponse>> createCall() {
                return ServiceGenerator.getSubjectApi().updateTeachingInfo(subjects);
            }
        }.getAsLiveData();
    }

    /**
     * Unlike updateTeachingInfo, this only adds ids locally, without clearing existing ones and
     * without a server call. The writes run in an AsyncTask off the main thread.
     */
    public void updateUserSubjects(List<Integer> subjects){
        new UpdateUserSubjectsTask(subjects, subjectDao).execute();
    }

    /**
     * A subjectId of -1 selects the teacher's assignments across all subjects, and any other value
     * selects that subject's assignments. loadFromDb and createCall branch on the same test, so
     * the cached query and the request must stay in step.
     */
    public LiveData<Resource<List<Post>>> fetchAssignmentsForSubject(int subjectId){

        return new NetworkBoundResource<List<Post>, PostListResponse>(AppExecutors.getInstance()) {

            @Override
            public void saveCallResult(@NonNull PostListResponse item) {

                // Each PostPlain becomes a Post. The liker and tagged-user ids are swapped for
                // User rows read from the local database, so those users are expected to be
                // stored already.
                int subjectCount = item.getPosts().size();
                List<PostPlain> plains = item.getPosts();

                // Filled by index, so subjectPosts[i] matches plains.get(i) and, after the insert,
                // results[i].
                Post subjectPosts[] = new Post[subjectCount];

                for(int i = 0; i < subjectCount; i++){
                    List<User> usersWhoLike = new ArrayList<>();
                    int totalUsersWhoLike = plains.get(i).getUsersWhoLikePost().size();

                    for(int j = 0; j < totalUsersWhoLike; j++){
                        usersWhoLike.add(userDao.getUserByIdSync(plains.get(i).getUsersWhoLikePost().get(j)));
                    }

                    if(usersWhoLike.size() == 0)
                        usersWhoLike = new ArrayList<>();

                    List<User> taggedUsers = new ArrayList<>();
                    int totalTaggedUsers = plains.get(i).getTaggedUsers().size();
                    for(int j = 0; j < totalTaggedUsers; j++){
                        taggedUsers.add(userDao.getUserByIdSync(plains.get(i).getTaggedUsers().get(j)));
                    }

                    if(taggedUsers.size() == 0)
                        taggedUsers = new ArrayList<>();

                    // The creator comes with the post, so it need not be stored locally.
                    User postCreator = plains.get(i).getUserDetail();

                    // The constructor arguments are positional, so their order must match Post's
                    // constructor. The creator's id is passed again as a separate value after the
                    // assignment.
                    subjectPosts[i] = new Post(
                            // post id
                            plains.get(i).getId(),
                            // user
                            postCreator,
                            // post_text
                            plains.get(i).getPostText(),
                            // post_type
                            plains.get(i).getPostType(),
                            // updated_date
                            plains.get(i).getUpdatedDate(),
                            // created_date
                            plains.get(i).getCreatedDate(),
                            // audience
                            plains.get(i).getPostAudience(),

                            taggedUsers,

                            // like on post
                            plains.get(i).isLiked(),
                            // users who like the post
                            usersWhoLike,

                            plains.get(i).getPostImages(),
                            plains.get(i).getPostFiles(),
                            plains.get(i).getPostImpressions(),
                            plains.get(i).getPostInteractions(),
                            plains.get(i).getTotalComments(),
                            plains.get(i).getPostAssignment(),

                            postCreator.getUserId(),
                            plains.get(i).getPostDate(),
                            plains.get(i).getAssignmentSubjects(),
                            plains.get(i).getSpecificAudiences()
                    );
                }

                // Inserts all posts in one call; the returned row ids line up with subjectPosts by
                // index, which k tracks below.
                long[] results = postDao.insertPosts(subjectPosts);

                int k = 0;
                for(long result : results){
                    // A row id of -1 means the insert did not add that post, so the row is written
                    // with updatePost instead.
                    if(result == -1){
                        postDao.updatePost(subjectPosts[k]);
                    }
                    // The assignment is written for every post that carries one, whether the post
                    // was newly inserted or updated.
                    if(subjectPosts[k].getPostAssignment() != null){
                        postDao.insertAssignment(subjectPosts[k].getPostAssignment());
                    }
                    k++;
                }
            }

            @Override
            public boolean shouldFetch(@Nullable List<Post> data) {
                // Always requests fresh assignments; the cached rows passed in are not checked.
                return true;
            }

            @NonNull
            @Override
            public LiveData<List<Post>> loadFromDb() {

                if(subjectId == -1){
                    return postDao.fetchOverallAssignmentsOfTeachers();
                }else{
                    return postDao.fetchAssignmentsForSubject(subjectId);
                }
            }

            @NonNull
            @Override
            public LiveData<ApiResponse<PostListResponse>> createCall() {
                if(subjectId == -1){
                    return ServiceGenerator.getSubjectApi().getTeacherOverallAssignments();
                } else{
                    return ServiceGenerator.getSubjectApi().getAssignmentsForSubject(subjectId);
                }
            }
        }.getAsLiveData();
    }

    /**
     * Background task that adds each given subject id as a user subject through SubjectDao.
     */
    private static class UpdateUserSubjectsTask extends AsyncTask<Void, Void, Void>{

        private List<Integer> subjects;
        private SubjectDao subjectDao;
        private boolean isSubjectSelected;

        public UpdateUserSubjectsTask(List<Integer> subjects, SubjectDao subjectDao) {
            this.subjects = subjects;
            this.isSubjectSelected = isSubjectSelected;
            this.subjectDao = subjectDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Ids are added one by one, and an empty list writes nothing.
            for(int subject : subjects)
            subjectDao.addUserSubject(subject);

            return null;
        }
    }
}
