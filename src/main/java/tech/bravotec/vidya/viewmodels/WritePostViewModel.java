/*
 * Holds the draft of a feed post being written or edited, including body text, type, audience
 * labels, homework deadline and classes, and picked images and file paths, and turns it into
 * multipart parts sent through FeedRepository. The screen fills the draft through the setters and
 * then calls createPost(isEdit). That method runs checkForErrors and either publishes the error
 * map or builds the request and watches the repository result. Deleting a post or image, loading
 * user details and loading classes use one pattern: a MediatorLiveData adds the repository
 * LiveData as a source, forwards chosen states, and most of them detach the source once a final
 * state arrives. Static and instance helpers convert between display labels, API strings and the
 * two enums.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import tech.bravotec.vidya.events.AfterPostDeletedEvent;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.PostFile;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.requests.responses.PostPlain;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;

/**
 * This is the model file for the Write Post WritePostActivity.
 */
public class WritePostViewModel extends AndroidViewModel {
    /**
     * Tag used for every Log.d call in this class.
     */
    private static final String TAG = "WritePostViewModel";
    /**
     * Taken from FeedRepository.getInstance in the constructor and used for every network call
     * here except getMyClasses.
     */
    private FeedRepository feedRepository;

    // LiveData
    private MediatorLiveData<Resource<PostPlain>> createPostResponse;
    /**
     * Only SUCCESS resources reach observers of this LiveData; ERROR and LOADING emissions are
     * dropped in deletePost.
     */
    private MediatorLiveData<Resource<RequestSuccessResponse>> deletePostResponse;
    /**
     * As with deletePostResponse, deleteImage forwards only SUCCESS to this LiveData.
     */
    private MediatorLiveData<Resource<RequestSuccessResponse>> deleteImageResponse;
    /**
     * Read by createPost and checkForErrors. createPost wraps it in Objects.requireNonNull, so a
     * type must be set before posting or a NullPointerException is thrown.
     */
    private MutableLiveData<PostType> postType;
    /**
     * Starts as EVERYONE in init. createPost builds the audience part from specificAudience, not
     * from this value.
     */
    private MutableLiveData<PostAudience> postAudience;
    /**
     * Filled once by getMyClasses with the class list used for homework subject selection.
     */
    private MediatorLiveData<List<GenericListItemResponse>> list;
    /**
     * Receives the merged list built by giveMeSelectedClasses.
     */
    private MutableLiveData<List<GenericListItemResponse>> assignmentSubjects;
    private MediatorLiveData<Resource<User>> userDetailResponse = new MediatorLiveData<>();

    // Post Boolean
    private boolean isSaveClicked = false;
    /**
     * Passed to feedRepository.editPost when an existing post is saved.
     */
    private boolean isPostLiked = false;
    /**
     * When true, checkForErrors skips the audience check.
     */
    private boolean isFromEditPost = false;

    // Post Objects
    private MutableLiveData<List<tech.bravotec.vidya.models.Image>> postImages;
    private MutableLiveData<List<PostFile>> postFiles;
    private MutableLiveData<List<tech.bravotec.vidya.models.PostAudience>> postAudiences;
    /**
     * Image picker selections that createPost turns into multipart parts named "images".
     */
    private List<Image> postEsaImages;
    /**
     * Attachment paths that become "files" parts and are size-checked for homework posts.
     */
    private List<String> postEsaAssignmentsFiles;
    /**
     * Base context of the Application, handed to UIHelper when building image parts.
     */
    private Context mContext;
    /**
     * Mixes display labels such as "All parents" with entries containing digits.
     * getSpecificAudienceToPostToAPI translates the labels.
     */
    private ArrayList<String> specificAudience = new ArrayList<>();
    /**
     * Sent as "assignment_subject_id" for homework posts and must be non-empty for them to pass
     * validation.
     */
    private ArrayList<String> postHWClass = new ArrayList<>();

    // Post Data
    private String postBody;
    /**
     * postId drives deletePost and editPost. imageId is only stored and returned here.
     */
    private int postId, imageId;
    /**
     * Defaults to "" rather than null, so checkForErrors can call equals directly. It also
     * supplies the announcement "date" part.
     */
    private String postHWDueDate = "";
    /**
     * Keys are the error texts, so a screen can show them straight from the map.
     */
    private MutableLiveData<HashMap<String, String>> postErrors;
    private MediatorLiveData<Boolean> isPostReady;

    // Enums
    public enum PostType {
        /**
         * getPostTypeString maps these to API strings, with HOMEWORK sent as "assignment".
         */
        GENERAL, CELEBRATION, HOMEWORK, ANNOUNCEMENT, PRAISE,
        SUGGESTION
    }

    public enum PostAudience {
        EVERYONE, PARENTS, ALL_TEACHERS, JUNIOR_TEACHERS, SENIOR_TEACHERS, ADMIN
    }

    // Livedata getters & setter methods.
    public LiveData<List<GenericListItemResponse>> getClassesObservable() {
        return list;
    }

    public LiveData<Resource<User>> getUserDetailObservable() {
        return userDetailResponse;
    }

    public LiveData<Resource<RequestSuccessResponse>> getDeletePostResponseObservable() {
        return deletePostResponse;
    }

    public LiveData<Resource<RequestSuccessResponse>> getDeleteImageResponseObservable() {
        return deleteImageResponse;
    }

    public boolean isSaveClicked() {
        return isSaveClicked;
    }

    public void setSaveClicked(boolean saveClicked) {
        isSaveClicked = saveClicked;
    }

    public ArrayList<String> getSpecificAudience() {
        return specificAudience;
    }

    /**
     * Entries containing any digit pass unchanged; the rest go through the label mapping. For
     * example, ["All parents", "Class 5"] becomes ["parents", "Class 5"], and a label with no
     * mapping becomes "".
     */
    public ArrayList<String> getSpecificAudienceToPostToAPI() {
        ArrayList<String> temp = new ArrayList<>();
        for (String aud : specificAudience) {
            if (aud.matches(".*\\d.*")) {
                temp.add(aud);
            } else {
                temp.add(getPostAudienceToSendToAPI(aud));
            }

        }
        return temp;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list also show up
     * here.
     */
    public void setSpecificAudience(ArrayList<String> specificAudience) {
        this.specificAudience = specificAudience;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public boolean isFromEditPost() {
        return isFromEditPost;
    }

    public void setFromEditPost(boolean fromEditPost) {
        isFromEditPost = fromEditPost;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isPostLiked() {
        return isPostLiked;
    }

    public void setPostLiked(boolean postLiked) {
        isPostLiked = postLiked;
    }

    public String getPostHWDueDate() {
        return postHWDueDate;
    }

    public LiveData<HashMap<String, String>> getPostErrors() {
        return postErrors;
    }

    public LiveData<Boolean> getIsPostReady() {
        return isPostReady;
    }

    public void setPostHWDueDate(String postHWDueDate) {
        this.postHWDueDate = postHWDueDate;
    }

    public ArrayList<String> getPostHWClass() {
        return postHWClass;
    }

    public void setPostHWClass(ArrayList<String> postHWClass) {
        this.postHWClass = postHWClass;
    }

    public LiveData<PostAudience> getPostAudience() {
        return postAudience;
    }

    public void setPostAudience(PostAudience postAudience) {
        // LiveData.setValue, so it must be called on the main thread; the same holds for the other
        // LiveData setters.
        this.postAudience.setValue(postAudience);
    }

    /**
     * WritePostViewModel constructor where we initialize all the objects and livedata.
     * @param application is needed to init the AndroidViewModel.
     */
    public WritePostViewModel(@NonNull Application application) {
        super(application);
        mContext = application.getBaseContext();
        feedRepository = FeedRepository.getInstance(application);
        // Created here rather than in init, so calling init again does not replace it.
        list = new MediatorLiveData<>();
        init();
    }

    /**
     * Creates each field only when it is still null, so calling it again keeps existing values.
     * The EVERYONE default is applied only when postAudience is first created.
     */
    public void init() {
        if (this.createPostResponse == null) {
            createPostResponse = new MediatorLiveData<>();
        }
        if (this.deletePostResponse == null) {
            deletePostResponse = new MediatorLiveData<>();
        }

        if (this.deleteImageResponse == null) {
            deleteImageResponse = new MediatorLiveData<>();
        }

        if (this.postType == null) {
            postType = new MutableLiveData<>();
        }

        if (this.postAudience == null) {
            postAudience = new MutableLiveData<>();
            postAudience.setValue(PostAudience.EVERYONE);
        }

        if (this.postImages == null) {
            postImages = new MutableLiveData<>();
        }

        if (this.postFiles == null) {
            postFiles = new MutableLiveData<>();
        }

        if (this.postEsaImages == null) {
            postEsaImages = new ArrayList<>();
        }

        if (this.postEsaAssignmentsFiles == null) {
            postEsaAssignmentsFiles = new ArrayList<>();
        }

        if (this.postErrors == null) {
            postErrors = new MutableLiveData<>();
        }

        if (this.assignmentSubjects == null) {
            assignmentSubjects = new MutableLiveData<>();
        }

        if (this.postAudiences == null) {
            postAudiences = new MutableLiveData<>();
        }
    }

    public String getPostBody() {
        return postBody;
    }

    public void setPostBody(String postBody) {
        this.postBody = postBody;
    }

    public LiveData<PostType> getPostType() {
        return postType;
    }

    public void setPostType(PostType postType) {
        this.postType.setValue(postType);
    }

    public LiveData<Resource<PostPlain>> getCreatePostResponseObservable() {
        return createPostResponse;
    }

    public LiveData<List<tech.bravotec.vidya.models.Image>> getPostImages() {
        return postImages;
    }

    public void setPostImages(List<tech.bravotec.vidya.models.Image> postImages) {
        this.postImages.setValue(postImages);
    }

    public List<Image> getPostEsaImages() {
        return postEsaImages;
    }

    public void setPostEsaImages(List<Image> postEsaImages) {
        this.postEsaImages = postEsaImages;
    }

    public LiveData<List<PostFile>> getPostAssignmentsFiles() {
        return postFiles;
    }

    public void setPostAssignmentsFiles(List<PostFile> postFiles) {
        this.postFiles.setValue(postFiles);
    }

    public LiveData<List<GenericListItemResponse>> getPostAssignmentSubjects() {
        return assignmentSubjects;
    }

    public void setPostAssignmentSubjects(List<GenericListItemResponse> assignmentSubjects) {
        this.assignmentSubjects.setValue(assignmentSubjects);
    }

    public List<String> getPostEsaAssignmentFiles() {
        return postEsaAssignmentsFiles;
    }

    public void setPostEsaAssignmentFiles(List<String> postEsaAssignmentsFiles) {
        this.postEsaAssignmentsFiles = postEsaAssignmentsFiles;
    }

    public LiveData<List<tech.bravotec.vidya.models.PostAudience>> getPostSpecificAudiences() {
        return postAudiences;
    }

    public void setSpecificPostAudiences(List<tech.bravotec.vidya.models.PostAudience> postAudiences) {
        this.postAudiences.setValue(postAudiences);
    }

    /**
     * Maps a display label to an API key in two steps, label to code and then code to key. For
     * example, "All junior teachers" gives 2, which gives "junior_teachers". Any other label,
     * including "Everyone", yields "". A null label throws in the string switch.
     */
    private String getPostAudienceToSendToAPI(String aud) {
        int audConst = -1;
        switch (aud) {
            case "Admin":
                audConst = 0;
                break;
            case "All parents":
                audConst = 1;
                break;
            case "All junior teachers":
                audConst = 2;
                break;
            case "All senior teachers":
                audConst = 3;
                break;
        }

        switch (audConst) {
            case 0:
                return "admin";
            case 1:
                return "parents";
            case 2:

                return "junior_teachers";
            case 3:
                return "senior_teachers";
            default:
                return "";
        }
    }

    /**
     * Inverse of the label mapping. For example, "admin" gives 0, which gives "Admin". Unknown
     * keys return "". Being static, it can be used without a view model instance.
     */
    public static String getPostAudienceFromAPIString(String aud) {
        int audConst = -1;
        switch (aud) {
            case "parents":
                audConst = 1;
                break;
            case "admin":
                audConst = 0;
                break;
            case "junior_teachers":
                audConst = 2;
                break;
            case "senior_teachers":
                audConst = 3;
                break;

        }

        switch (audConst) {
            case 0:
                return "Admin";
            case 1:
                return "All parents";
            case 2:
                return "All junior teachers";
            case 3:
                return "All senior teachers";
            default:
                return "";
        }
    }


    /**
     * Maps an API string to the enum and returns null for unknown strings. For example, "everyone"
     * gives 0, which gives EVERYONE, and "all_teachers" gives ALL_TEACHERS. Its integer codes
     * differ from those in the two label methods above, so the codes are not shared between the
     * methods.
     */
    public PostAudience getPostAudienceFromString(String aud) {
        int audConst = -1;
        switch (aud) {
            case "parents":
                audConst = 1;
                break;
            case "admin":
                audConst = 2;
                break;
            case "all_teachers":
                audConst = 3;
                break;
            case "junior_teachers":
                audConst = 4;
                break;
            case "everyone":
                audConst = 0;
                break;
            case "senior_teachers":
                audConst = 5;
                break;

        }

        switch (audConst) {
            case 0:
                return PostAudience.EVERYONE;
            case 1:
                return PostAudience.PARENTS;
            case 2:
                return PostAudience.ADMIN;
            case 3:
                return PostAudience.ALL_TEACHERS;
            case 4:
                return PostAudience.JUNIOR_TEACHERS;
            case 5:
                return PostAudience.SENIOR_TEACHERS;
            default:
                return null;
        }
    }

    /**
     * Returns the API string for each of the six types. A null type throws a NullPointerException
     * in the switch.
     */
    private String getPostTypeString(PostType type) {
        String response = null;
        switch (type) {
            case CELEBRATION:
                response = "celebration";
                break;
            case HOMEWORK:
                response = "assignment";
                break;
            case GENERAL:
                response = "general";
                break;
            case PRAISE:
                response = "praise";
                break;
            case ANNOUNCEMENT:
                response = "announcement";
                break;
            case SUGGESTION:
                response = "suggestion";
                break;
        }
        return response;
    }

    /**
     * Inverse of getPostTypeString: "assignment" maps back to HOMEWORK, and unknown strings return
     * null.
     */
    public PostType getPostTypeFromString(String type) {
        int typeConst = -1;
        switch (type) {
            case "celebration":
                typeConst = 0;
                break;
            case "assignment":
                typeConst = 1;
                break;
            case "general":
                typeConst = 2;
                break;
            case "praise":
                typeConst = 3;
                break;
            case "announcement":
                typeConst = 4;
                break;
            case "suggestion":
                typeConst = 5;
                break;
        }

        switch (typeConst) {
            case 0:
                return PostType.CELEBRATION;
            case 1:
                return PostType.HOMEWORK;
            case 2:
                return PostType.GENERAL;
            case 3:
                return PostType.PRAISE;
            case 4:
                return PostType.ANNOUNCEMENT;
            case 5:
                return PostType.SUGGESTION;
            default:
                return null;
        }
    }

    /**
     * Parses the stored user id with Integer.valueOf, which throws NumberFormatException if it is
     * not numeric. Resources whose data is null are ignored whatever their status, so an error
     * with no data never reaches observers. This source is not removed after a result.
     */
    public void getUserDetail() {
        LiveData<Resource<User>> source = feedRepository.getUserStatus(Integer.valueOf(PreferencesManager.getInstance().getUserId()));
        userDetailResponse.addSource(source, resource -> {
            Log.d(TAG, "onChanged: data user status" + resource.data);
            if (resource.data == null) {
                return;
            }

            Log.d(TAG, "onChanged: " + resource.status);
            // SUCCESS and ERROR are both forwarded unchanged, while LOADING is ignored.
            switch (resource.status) {
                case SUCCESS:
                    userDetailResponse.setValue(resource);
                    break;
                case ERROR:
                    userDetailResponse.setValue(resource);
                    break;
                case LOADING:
                default:
            }
        });
    }

    /**
     * Deletes the post whose id was set through setPostId. On success it forwards the result,
     * detaches the source and posts AfterPostDeletedEvent on the default EventBus so subscribers
     * elsewhere can react.
     */
    public void deletePost() {
        LiveData<Resource<RequestSuccessResponse>> source = feedRepository.deletePost(getPostId());
        deletePostResponse.addSource(source, resource -> {
            if (resource != null) {
                switch (resource.status) {
                    case SUCCESS:
                        deletePostResponse.setValue(resource);
                        // Detaching here stops any later emission from this source from being
                        // forwarded again.
                        deletePostResponse.removeSource(source);
                        EventBus.getDefault().post(new AfterPostDeletedEvent());
                        break;
                    case ERROR:
                        break;
                    case LOADING:
                        break;
                }
            }
        });
    }

    /**
     * Validates first, then builds text, type and type-specific parts, and calls createPost or
     * editPost. The result is forwarded to createPostResponse.
     */
    public void createPost(boolean isEdit) {
        Log.d(TAG, "createPost: " + isEdit);
        HashMap<String, String> errors = checkForErrors();
        // Any error stops the flow before request parts are built, so nothing is sent and
        // observers only receive the error map.
        if (errors.size() > 0) {
            Log.d(TAG, "createPost: Post not ready. Please check your post. ");
            postErrors.setValue(errors);
            return;
        }

        MultipartBody.Part[] images = UIHelper.createPartFromImages(getPostEsaImages(), mContext,"images");
        MultipartBody.Part[] files = UIHelper.createPartFromStringList(getPostEsaAssignmentFiles(),"files");
        RequestBody postText = UIHelper.createPartFromString(getPostBody());
        RequestBody type = UIHelper.createPartFromString(getPostTypeString(Objects.requireNonNull(postType.getValue())));

        Log.d(TAG, "createPost: images " + Arrays.toString(images));
        HashMap<String, RequestBody> requestBody = new HashMap<>();

        requestBody.put("text", postText);
        requestBody.put("type", type);

        // Every type except GENERAL sends "specific_audience". This includes HOMEWORK, even though
        // checkForErrors does not require an audience for it.
        if (postType.getValue() != PostType.GENERAL) { // General or public post do not have specific audience
            RequestBody specificAudienceString = UIHelper.createPartFromStringList(getSpecificAudienceToPostToAPI());
            requestBody.put("specific_audience", specificAudienceString);
        }
        // Homework adds the deadline and the selected class list.
        if (postType.getValue() == PostType.HOMEWORK) { // Homework parameters
            RequestBody dueDate = UIHelper.createPartFromString(getPostHWDueDate());
            RequestBody hwClass = UIHelper.createPartFromStringList(getPostHWClass());
            requestBody.put("assignment_deadline", dueDate);
            requestBody.put("assignment_subject_id", hwClass);
        }

        // Announcements send the same postHWDueDate field under the "date" key.
        if (postType.getValue() == PostType.ANNOUNCEMENT) { // Announcement parameter
            RequestBody date = UIHelper.createPartFromString(getPostHWDueDate());
            requestBody.put("date", date);

        }

        Log.d(TAG, "createPost: edi true " + isPostLiked);

        LiveData<Resource<PostPlain>> source;
        // New posts send the file parts. The edit call passes the post id, images and isPostLiked
        // but not the files.
        if (!isEdit)
            source = feedRepository.createPost(requestBody, images, files);
        else {
            source = feedRepository.editPost(getPostId(), requestBody, images, isPostLiked);
        }
        // On SUCCESS it sets isUpdatingPost on the returned data so observers can tell an edit
        // from a create. Both SUCCESS and ERROR detach the source after forwarding, and LOADING is
        // ignored.
        createPostResponse.addSource(source, resource -> {
            Log.d(TAG, "createPost onChanged: " + isEdit);
            switch (resource.status) {
                case SUCCESS:
                    resource.data.isUpdatingPost = isEdit;
                    createPostResponse.setValue(resource);
                    createPostResponse.removeSource(source);
                    break;
                case LOADING:
                    break;
                case ERROR:
                    createPostResponse.setValue(resource);
                    createPostResponse.removeSource(source);
                    break;
            }
        });
    }

    /**
     * Uses the id argument, not the imageId field, and forwards only a SUCCESS result before
     * detaching the source.
     */
    public void deleteImage(int id) {
        LiveData<Resource<RequestSuccessResponse>> source = feedRepository.deleteImage(id);
        deleteImageResponse.addSource(source, resource -> {
            if (resource != null) {
                switch (resource.status) {
                    case SUCCESS:
                        deleteImageResponse.setValue(resource);
                        deleteImageResponse.removeSource(source);
                        break;
                    case ERROR:
                        break;
                    case LOADING:
                        break;
                }
            }
        });
    }

    /**
     * An empty map means the draft may be sent. Most keys equal their message, except the audience
     * error, whose key lacks the final period. Repeated messages collapse into one entry.
     */
    public HashMap<String, String> checkForErrors() {
        HashMap<String, String> errors = new HashMap<>();
        // Checking/Validating user entered text before posting feed.
        if (getPostBody() == null || getPostBody().equals("")) {
            String message = "Post cannot be empty. Please write something.";
            errors.put(message, message);
        }

        // An audience is required only for new posts whose type is neither HOMEWORK nor GENERAL.
        // For example, a new ANNOUNCEMENT with no audience fails, while editing the same post
        // passes.
        if (!isFromEditPost && getSpecificAudience().isEmpty() && getPostType().getValue() != PostType.HOMEWORK && getPostType().getValue() != PostType.GENERAL) {
            String message = "Please specify audience.";
            errors.put("Please specify audience", message);
        }

        // Homework needs a non-empty due date, at least one class, and attachments within
        // UIHelper's 20 MB total. The size check runs only when files exist.
        if (getPostType().getValue() == PostType.HOMEWORK) {
            if (getPostHWDueDate().equals("")) {
                String message = "Please specify due date.";
                errors.put(message, message);
            }
            if (getPostHWClass().isEmpty()) {
                String message = "Please specify class for the homework.";
                errors.put(message, message);
            }

            if (!getPostEsaAssignmentFiles().isEmpty()) {
                if (UIHelper.checkIfFileSizeExceeds20Mb(getPostEsaAssignmentFiles())) {
                    String message = "The files you are trying to post exceed the 20 MB total attachment limit.";
                    errors.put(message, message);
                }
            }

        }

        return errors;
    }

    /**
     * Loads the classes through SubjectRepository under the key "hwSubjectSelect". The lambda
     * parameter shadows the field, hence this.list. Null emissions keep the source attached, and
     * the first non-null list detaches it.
     */
    public void getMyClasses(Context context) {
        SubjectRepository repository = SubjectRepository.getInstance(context);
        LiveData<List<GenericListItemResponse>> source = repository.getMyClasses("hwSubjectSelect");
        list.addSource(source, list -> {
            if (list != null) {
                this.list.setValue(list);
                this.list.removeSource(source);
            }
        });

    }

    /**
     * Returns the selected items first, then every item from allList whose id matches none of
     * them. For example, all [1,2,3] with selected [2] gives [2,1,3]. The result is also published
     * through assignmentSubjects.
     */
    public List<GenericListItemResponse> giveMeSelectedClasses(List<GenericListItemResponse> allList, List<GenericListItemResponse> selectedList) {
        List<GenericListItemResponse> temp = new ArrayList<>();
        temp.addAll(selectedList);
        for (GenericListItemResponse item : allList) {
            boolean isAdded = false;
            for (GenericListItemResponse sitem : selectedList) {
                if (item.getId() == sitem.getId()) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded)
                temp.add(item);
        }
        setPostAssignmentSubjects(temp);
        return temp;
    }

    /**
     * Same ordering as giveMeSelectedClasses, but matching uses title containment. An item is
     * skipped if its title contains any selected title, so a selected "Class 1" would also drop
     * "Class 10". The result is published through postAudiences.
     */
    public List<tech.bravotec.vidya.models.PostAudience> giveMeSelectedAudiences(List<tech.bravotec.vidya.models.PostAudience> allList, List<tech.bravotec.vidya.models.PostAudience> selectedList) {
        List<tech.bravotec.vidya.models.PostAudience> temp = new ArrayList<>();
        temp.addAll(selectedList);
        for (tech.bravotec.vidya.models.PostAudience item : allList) {
            boolean isAdded = false;
            for (tech.bravotec.vidya.models.PostAudience sitem : selectedList) {
                if (item.getTitle().contains(sitem.getTitle())) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded)
                temp.add(item);
        }
        setSpecificPostAudiences(temp);
        return temp;
    }

    /**
     * Builds a Post from a PostPlain. Each liking user id is wrapped in a User, and an empty
     * impressions list is passed.
     */
    public Post giveMePost(PostPlain item) {
        ArrayList<User> impressions = new ArrayList<>();
        ArrayList<User> userIds = new ArrayList<>();
        for (Integer id : item.getUsersWhoLikePost()) {
            userIds.add(new User(id));
        }
        // Avatars without "http" are treated as relative and prefixed with Constants.BASE_URL,
        // which changes the item's own user detail in place. For example, "/media/a.png" becomes
        // BASE_URL + "/media/a.png".
        if (!item.getUserDetail().getAvatar().contains("http")) {
            item.getUserDetail().setAvatar(Constants.BASE_URL + item.getUserDetail().getAvatar());
        }
        return new Post(item.getId(), item.getUserDetail(), item.getPostText(), item.getPostType(), item.getUpdatedDate(), item.getCreatedDate(), item.getPostAudience(), impressions,
                item.isLiked(), userIds, item.getPostImages(), item.getPostFiles(), item.getPostImpressions(), item.getPostInteractions(), item.getTotalComments(),
                item.getPostAssignment(), item.getUserId(), item.getPostDate(), item.getAssignmentSubjects(), item.getSpecificAudiences());
    }
}
