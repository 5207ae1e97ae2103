/*
 * Connects the student web API, reached through ServiceGenerator, with the local SchoolDatabase
 * DAOs for students, a user's kids, assignment posts, curriculum files, report cards and grades.
 * Most public methods return the LiveData of an anonymous NetworkBoundResource. Each one supplies
 * four callbacks: a DAO query as the cached source, a shouldFetch rule, the API call, and a
 * saveCallResult that writes the response into the DAOs. The data each method exposes comes from
 * its loadFromDb query, except in updateKidInfo, which serves the last response from a field.
 * populateList reads the cache directly, and updateUserKids writes to it on an AsyncTask. Every
 * method works through the single lazily created instance and the DAOs it took from
 * SchoolDatabase.
 */
package tech.bravotec.vidya.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.models.OnlineFile;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.GradeDao;
import tech.bravotec.vidya.persistence.OnlineFileDao;
import tech.bravotec.vidya.persistence.PostDao;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.persistence.StudentDao;
import tech.bravotec.vidya.persistence.UserDao;
import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.KidsListResponse;
import tech.bravotec.vidya.requests.responses.OnlineFileListResponse;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.StudentGradeListResponse;
import tech.bravotec.vidya.requests.responses.StudentListResponse;
import tech.bravotec.vidya.requests.responses.UpdateKidInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.AbsentLiveData;
import tech.bravotec.vidya.utils.generic.NetworkBoundResource;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.SelectKidViewModel;

/**
 * Singleton that holds one DAO per table it touches, plus the context used to set up
 * PreferencesManager again after student saves.
 */
public class StudentRepository {

    private static final String TAG = "StudentRepository";

    /**
     * Set on the first getInstance call and then reused, so later callers share these DAOs.
     */
    private static StudentRepository instance;
    private StudentDao studentDao;
    private UserDao userDao;
    private PostDao postDao;
    private GradeDao gradesDao;
    /**
     * Kept only so fetchStudentsApi can pass it to PreferencesManager.initializeInstance.
     */
    private Context mContext;
    private OnlineFileDao onlineFileDao;

    /**
     * Only the context from the first call is used; any context passed later is ignored because
     * the instance already exists.
     */
    public static StudentRepository getInstance(Context context){
        if(instance == null){
            instance = new StudentRepository(context);
        }
        return instance;
    }

    private StudentRepository(Context context) {
        mContext = context;
        studentDao = SchoolDatabase.getInstance(context).getStudentDao();
        userDao = SchoolDatabase.getInstance(context).getUserDao();
        postDao = SchoolDatabase.getInstance(context).getPostDao();
        onlineFileDao = SchoolDatabase.getInstance(context).getOnlineFileDao();
        gradesDao = SchoolDatabase.getInstance(context).getGradeDao();


    }

    /**
     * Whole-school student list, cached in studentDao.fetchStudents. Whether the network is hit is
     * decided by UIHelper.shouldIFetchStudents alone, not by the cached list.
     */
    public LiveData<Resource<List<Student>>> fetchStudentsApi(){
        return new  NetworkBoundResource<List<Student>, StudentListResponse>(AppExecutors.getInstance()){

            @Override
            public void saveCallResult(StudentListResponse item) {
                if (item != null) {
                    for (Student student : item.getStudents()) {
                        // A null or empty section is replaced with the fixed value "nan" before
                        // insert, so every student saved here has a non-empty section.
                        // fetchStudentsFromGrade drops such students instead.
                        if (student.getStudentSection() == null || student.getStudentSection().equals("")) {
                            student.setStudentSection("nan");
                        }
                        studentDao.insertStudent(student);
                    }
                    // Set only when a non-null response was saved. The refresh time is stored in
                    // seconds, from integer division of epoch milliseconds: 1,234,567 ms gives
                    // 1,234.
                    PreferencesManager.getInstance().setLoadedStudents(true);
                    PreferencesManager.getInstance().setRequiresStudentReload(false);
                    PreferencesManager.initializeInstance(mContext);
                    PreferencesManager.getInstance().setStudentListRefreshTime(Math.round(System.currentTimeMillis()/1000));
                }
            }

            @Override
            public boolean shouldFetch(List<Student> data) {
                // The cached list is not consulted, so even an empty cache is not fetched unless
                // the helper allows it.
                return UIHelper.shouldIFetchStudents();
            }

            @Override
            public LiveData<List<Student>> loadFromDb() {
                return studentDao.fetchStudents();
            }

            @Override
            public LiveData<ApiResponse<StudentListResponse>> createCall() {
                Log.d(TAG, "createCall: fetchstudents API has been called ");

                return ServiceGenerator.getStudentApi().fetchStudents();
            }
        }.getAsLiveData();
    }

    /**
     * Students of one grade and section, read back as list items. shouldFetch always returns true,
     * so the API is asked on every call.
     */
    public LiveData<Resource<List<GenericListItemResponse>>> fetchStudentsFromGrade(int grade, String section){
        return new NetworkBoundResource<List<GenericListItemResponse>, StudentListResponse>(AppExecutors.getInstance()){

            @Override
            public void saveCallResult(StudentListResponse item) {
                if (item != null) {
                    for (Student student : item.getStudents()) {
                        Log.d(TAG, "saveCallResult: student from list of response " + student);
                        // Students with a null or empty section are never inserted, so they never
                        // appear in this method's cached result.
                        if (student.getStudentSection() == null
                            || student.getStudentSection().equals("")) {
                            // students without a section are skipped
                        } else {
                            studentDao.insertStudent(student);
                        }
                    }
                }
            }

            @Override
            public LiveData<List<GenericListItemResponse>> loadFromDb() {
                return studentDao.getStudentsFromClassandSec(grade, section);
            }

            @Override
            public LiveData<ApiResponse<StudentListResponse>> createCall() {
                Log.d(TAG, "createCall: fetch students from grade " +
                        ServiceGenerator.getStudentApi().fetchStudentsFromGrade(grade, section));
                return ServiceGenerator.getStudentApi().fetchStudentsFromGrade(grade, section);
            }

            @Override
            public boolean shouldFetch(List<GenericListItemResponse> studentList) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Sends the chosen kid ids to the server and mirrors the returned links into the local student
     * table. The response itself, not a DAO query, is what observers get.
     */
    public LiveData<Resource<UpdateKidInfoResponse>> updateKidInfo(final List<Integer> kids){


        return new NetworkBoundResource<UpdateKidInfoResponse, UpdateKidInfoResponse>(AppExecutors.getInstance()) {
            // Null until saveCallResult runs, so before any successful save loadFromDb returns
            // AbsentLiveData.
            private UpdateKidInfoResponse resultsDb;

            @Override
            public void saveCallResult(UpdateKidInfoResponse item) {
                // Links are cleared first, so the result matches the response exactly rather than
                // merging with older links.
                studentDao.resetUserKids();
                // If the response has no student list, every link stays cleared and the verified
                // ids are not read.
                if(item.getStudents() != null) {
                    for (int id : item.getStudents()) {

                        studentDao.addUserKid(id);
                    }
                    for (int id : item.getVerified()){
                        studentDao.verifyUserKid(id);
                    }
                }
                // A copy built from the id, students and verified lists; loadFromDb serves it to
                // observers.
                resultsDb = new UpdateKidInfoResponse(item.getId(), item.getStudents(), item.getVerified());
            }

            @Override
            public LiveData<UpdateKidInfoResponse> loadFromDb() {
                if (resultsDb == null){
                    return AbsentLiveData.create();
                } else {
                    // This LiveData pushes resultsDb in onActive, that is, whenever it gains an
                    // active observer after having none.
                    return new LiveData<UpdateKidInfoResponse>() {
                        @Override
                        protected void onActive() {
                            super.onActive();
                            setValue(resultsDb);
                        }
                    };
                }

            }

            @Override
            public LiveData<ApiResponse<UpdateKidInfoResponse>> createCall() {
                return ServiceGenerator.getStudentApi().updateKidInfo(kids);
            }

            @Override
            public boolean shouldFetch(UpdateKidInfoResponse data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Returns a cached list synchronously. STUDENTS gives that grade's students; CLASSES gives the
     * distinct classes and ignores grade. Any other screen returns null, so callers must handle a
     * null LiveData.
     */
    public LiveData<List<GenericListItemResponse>> populateList(SelectKidViewModel.CurrentScreen currentScreen, int grade){
        switch (currentScreen){
            case STUDENTS:
                return studentDao.getStudentsForClass(grade);
            case CLASSES:
                return studentDao.getUniqueClasses();
            default:
                return null;
        }
    }

    /**
     * Adds links without clearing existing ones first, unlike updateKidInfo and getMyKidsFromApi.
     */
    public void updateUserKids(List<Integer> students){
        new UpdateUserKidsTask(students, studentDao).execute();
    }

    /**
     * Static nested class, so the task holds only the DAO and the id list, not the repository. The
     * DAO calls run in doInBackground.
     */
    private static class  UpdateUserKidsTask extends AsyncTask<Void, Void, Void>{

        private List<Integer> students;
        private boolean isSubjectSelected;
        private StudentDao studentDao;

        public UpdateUserKidsTask(List<Integer> students, StudentDao studentDao) {
            this.students = students;
            this.isSubjectSelected = isSubjectSelected;
            this.studentDao = studentDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Ids are passed to addUserKid one by one, in list order, with no de-duplication.
            for (Integer kid:students) {
                        studentDao.addUserKid(kid);
            }


            return null;
        }
    }

    /**
     * Assignment posts for one kid. The network call is keyed by kidId, while grade and section
     * decide which assignments are stored and shown locally.
     */
    public LiveData<Resource<List<Post>>> fetchAssignmentsForKid(final int kidId, final int kidGrade, final String kidSection){
        return new NetworkBoundResource<List<Post>, PostListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(PostListResponse item) {
                // Each PostPlain is turned into a Post. Its liker and tagged user ids are resolved
                // into cached User rows by synchronous lookups.
                int length = item.getPosts().size();
                List<PostPlain> posts = item.getPosts();
                Post[] postArray = new Post[length];
                List <User> usersWhoLiked;
                for(int i=0; i<length; i++) {
                    usersWhoLiked = new ArrayList<>();
                    int likeCount = posts.get(i).getUsersWhoLikePost().size();
                    for (int j = 0; j < likeCount; j++) {
                        // One getUserByIdSync per id, in response order: liker ids [4, 9] give two
                        // lookups and a two-element list, whatever each lookup returns.
                        usersWhoLiked.add(userDao.getUserByIdSync(posts.get(i).getUsersWhoLikePost().get(j)));
                    }
                    if (usersWhoLiked.size() == 0) {
                        usersWhoLiked = new ArrayList<>();
                    }
                    List<User> taggedKids = new ArrayList<>();
                    int taggedCount = posts.get(i).getTaggedUsers().size();
                    for (int j = 0; j < taggedCount; j++) {
                        taggedKids.add(userDao.getUserByIdSync(posts.get(i).getTaggedUsers().get(j)));
                    }
                    if (taggedKids.size() == 0) {
                        taggedKids = new ArrayList<>();
                    }

                    // The author's user id is taken from getUserDetail and passed again as its own
                    // argument. getUserDetail must therefore be non-null for every post.
                    postArray[i] = new Post(posts.get(i).getId(), posts.get(i).getUserDetail(),
                            posts.get(i).getPostText(),
                            posts.get(i).getPostType(),
                            posts.get(i).getUpdatedDate(),
                            posts.get(i).getCreatedDate(),
                            posts.get(i).getPostAudience(),
                            taggedKids,
                            posts.get(i).isLiked(),
                            usersWhoLiked,
                            posts.get(i).getPostImages(),
                            posts.get(i).getPostFiles(),
                            posts.get(i).getPostImpressions(),
                            posts.get(i).getPostInteractions(),
                            posts.get(i).getTotalComments(),
                            posts.get(i).getPostAssignment(),
                            posts.get(i).getUserDetail().getUserId(),
                            posts.get(i).getPostDate(), posts.get(i).getAssignmentSubjects(),
                            posts.get(i).getSpecificAudiences());
                }

                Log.d(TAG, "saveCallResult: kid's grade and section " + kidGrade + kidSection);
                // rowIds holds -1 for a post that was already cached. Those posts are rewritten
                // with updatePost, so the fresh copy replaces the stale one.
                long[] rowIds = postDao.insertPosts(postArray);
                // i walks postArray in step with rowIds, which assumes insertPosts returns one row id
                // per array element, in array order.
                int i = 0;
                for(long rowId: rowIds){
                    if(rowId==-1){
                        Log.d(TAG, "saveCallResult: CONFLICT... This post is already in cache.");
                        postDao.updatePost(postArray[i]);
                    }
                    // insertAssignment runs once per matching subject. With kidGrade 5 and
                    // kidSection "A", subjects (5,"A") and (5,"B") give one insert, while two
                    // (5,"A") subjects give two. TextUtils.equals treats two null sections as
                    // equal.
                    if(postArray[i].getPostAssignment() != null) {
                        //save the assignment into the assignment table if the grade and section matches.
                        for(Subject subject:postArray[i].getAssignmentSubjects()){
                            if(subject.getSubjectGrade() == kidGrade && TextUtils.equals(subject.getSubjectSection(), kidSection)){
                                postDao.insertAssignment(postArray[i].getPostAssignment());
                            }
                        }

                    }
                    i++;

                }
            }

            @Override
            public LiveData<List<Post>> loadFromDb() {
                // The query takes only this string, so the cached homework is narrowed here to the
                // kid's grade and section, the match saveCallResult stores assignments by.
                return Transformations.map(postDao.fetchAssignmentsForKid("assignment"), posts -> {
                    List<Post> kidsPosts = new ArrayList<>();
                    // The break keeps each post at most once even when several subjects match.
                    // Posts with no matching subject are left out, as are all posts with an empty
                    // subject list.
                    for (Post post : posts) {
                        for (Subject subject : post.getAssignmentSubjects()) {
                            if (subject.getSubjectGrade() == kidGrade && TextUtils.equals(subject.getSubjectSection(), kidSection)) {
                                kidsPosts.add(post);
                                break;
                            }
                        }
                    }
                    return kidsPosts;
                });
            }

            @Override
            public LiveData<ApiResponse<PostListResponse>> createCall() {
                // Only kidId is sent; kidGrade and kidSection are applied locally in
                // saveCallResult and loadFromDb.
                return ServiceGenerator.getStudentApi().getAssignmentsForKid(kidId);
            }

            @Override
            public boolean shouldFetch(List<Post> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Curriculum files for one grade. The grade's cached files are deleted before the new ones are
     * inserted, so files the server stops sending disappear from the cache.
     */
    public LiveData<Resource<List<OnlineFile>>> fetchCurriculaForGrade(final int grade){
        return new NetworkBoundResource<List<OnlineFile>, OnlineFileListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(OnlineFileListResponse item) {
                OnlineFile[] files = new OnlineFile[item.getCount()];

                if(item != null){
                    onlineFileDao.deleteFilesFromGrade(grade);
                }

                // The list is copied into the files array, which the update loop below indexes in
                // step with rowIds.
                long[] rowIds = onlineFileDao.insertOnlineFiles(item.getOnlineFiles().toArray(files));

                int i = 0;
                for(long rowId: rowIds){
                    // As with posts, a -1 row id means the insert hit an existing row, which is
                    // then updated with the new file.
                    if (rowId == -1) {
                        onlineFileDao.updateOnlineFile(files[i]);
                    }
                    i++;
                }
            }

            @Override
            public LiveData<List<OnlineFile>> loadFromDb() {
                return onlineFileDao.fetchCurriculaForGrade(grade);
            }

            @Override
            public LiveData<ApiResponse<OnlineFileListResponse>> createCall() {
                return ServiceGenerator.getStudentApi().getCurriculaForGrade(grade);
            }

            @Override
            public boolean shouldFetch(List<OnlineFile> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * Report cards for one student. The server's files are stamped with the student id, a fixed
     * "Report Card" title and a description "Year : " followed by the file's academic year.
     */
    public LiveData<Resource<List<OnlineFile>>> fetchReportCardOfMyKid(final int student_id){
        return new NetworkBoundResource<List<OnlineFile>, OnlineFileListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(OnlineFileListResponse item) {

                List<OnlineFile> reportCards = new ArrayList<>();
                for (OnlineFile file: item.getOnlineFiles()) {
                    file.setStudentId(student_id);
                    file.setFileTitle("Report Card");
                    file.setFileDescription("Year : " + file.getAcademicYear());
                    reportCards.add(file);
                }
                OnlineFile[] files = new OnlineFile[item.getCount()];

                if (item != null){
                    // That student's earlier cards are deleted, so the cache holds only the set
                    // from this response.
                    onlineFileDao.deleteReportCards(student_id);
                }

                long[] rowIds = onlineFileDao.insertOnlineFiles(reportCards.toArray(files));

                int i = 0;
                // Same conflict handling as the curriculum: each file whose insert returned -1 is
                // written again through updateOnlineFile.
                for(long rowId: rowIds){
                    if (rowId == -1) {
                        onlineFileDao.updateOnlineFile(files[i]);
                    }
                    i++;
                }
            }

            @Override
            public LiveData<List<OnlineFile>> loadFromDb() {
                return onlineFileDao.fetchReportCardForKids(student_id);
            }

            @Override
            public LiveData<ApiResponse<OnlineFileListResponse>> createCall() {
                return ServiceGenerator.getStudentApi().getReportCardOfMyKids(student_id);
            }

            @Override
            public boolean shouldFetch(List<OnlineFile> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * The user's kids. Their student records and the link and verified flags are rebuilt from the
     * server on every call.
     */
    public LiveData<Resource<List<GenericListItemResponse>>> getMyKidsFromApi(){
        return new NetworkBoundResource<List<GenericListItemResponse>, KidsListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(KidsListResponse item) {
                // The reset happens before the list is checked, so a null or empty response leaves
                // the user with no linked kids.
                studentDao.resetUserKids();
                if (item.getStudents() != null && item.getStudents().size() != 0) {
                    // Only the first entry of the response list is read; any later entries are
                    // ignored.
                    UpdateKidInfoResponse response = item.getStudents().get(0);
                    for (Student student: response.getStudent_details()) {
                        studentDao.insertStudent(student);
                    }
                    // Ids are linked before the verified ones are marked, the same order as in
                    // updateKidInfo.
                    for (int id : response.getStudents()) {
                        studentDao.addUserKid(id);
                    }
                    for (int id : response.getVerified()) {
                        studentDao.verifyUserKid(id);
                    }
                }
            }

            @Override
            public LiveData<List<GenericListItemResponse>> loadFromDb() {
                // The query argument is passed through unchanged; what it selects is decided
                // inside StudentDao.
                return studentDao.getMyKids("myKidsActivity");
            }

            @Override
            public LiveData<ApiResponse<KidsListResponse>> createCall() {
                Log.d(TAG, "createCall: Updated KIDS " + ServiceGenerator.getStudentApi().getMyKidsList());
                return ServiceGenerator.getStudentApi().getMyKidsList();
            }

            @Override
            public boolean shouldFetch(List<GenericListItemResponse> data) {
                return true;
            }
        }.getAsLiveData();
    }

    /**
     * All student grades. Each grade is inserted on its own, with nothing deleted first, so grades
     * missing from a later response stay cached.
     */
    public LiveData<Resource<List<Grade>>> fetchGrades(){
        Log.d(TAG, "fetchGrades: grades");
        return new NetworkBoundResource<List<Grade>, StudentGradeListResponse>(AppExecutors.getInstance()) {
            @Override
            public void saveCallResult(StudentGradeListResponse item) {
                Log.d(TAG, "saveCallResult: grades " + item.getGrades());
                // A response without a grade list writes nothing and leaves the cached grades as
                // they were.
                if(item.getGrades() != null){
                    for (Grade grade:item.getGrades()
                         ) {
                        gradesDao.insertGrade(grade);
                    }
                }

            }

            @Override
            public LiveData<List<Grade>> loadFromDb() {
                return gradesDao.fetchGrades();
            }

            @Override
            public LiveData<ApiResponse<StudentGradeListResponse>> createCall() {
                Log.d(TAG, "createCall: grades " + ServiceGenerator.getStudentApi().getGrades());

                return ServiceGenerator.getStudentApi().getGrades();
            }

            @Override
            public boolean shouldFetch(List<Grade> data) {
                return true;
            }
        }.getAsLiveData();
    }



}
