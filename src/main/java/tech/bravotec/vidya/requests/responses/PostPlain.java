/*
 * Represents one post as Gson decodes it through the @SerializedName keys, and lets it pass
 * between Android components as a Parcelable. Gson fills every annotated field, including the
 * nested User, Image, PostFile, Assignment and Subject objects. writeToParcel and the Parcel
 * constructor carry a narrower set: the two ids, five strings, the like flag, three counters, the
 * date and the specific-audience list. Those two methods must write and read the same fields, in
 * the same order and with matching types.
 */
package tech.bravotec.vidya.requests.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.Assignment;
import tech.bravotec.vidya.models.Image;
import tech.bravotec.vidya.models.PostFile;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;

public class PostPlain implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild a PostPlain from a Parcel; createFromParcel
     * defers to the protected Parcel constructor, and newArray only allocates an empty typed
     * array.
     */
    public static final Creator<PostPlain> CREATOR = new Creator<PostPlain>() {
        @Override
        public PostPlain createFromParcel(Parcel in) {
            return new PostPlain(in);
        }

        @Override
        public PostPlain[] newArray(int size) {
            return new PostPlain[size];
        }
    };
    @SerializedName("id")
    private int id;
    /**
     * The JSON `user` key holds an int here, kept apart from the nested object under
     * `user_detail`.
     */
    @SerializedName("user")
    private int userId;
    @SerializedName("user_detail")
    private User userDetail;
    @SerializedName("text")
    private String postText;
    @SerializedName("type")
    private String postType;
    /**
     * The `updated`, `created` and `date` values are all kept as raw strings, and nothing in this
     * class parses them.
     */
    @SerializedName("updated")
    private String updatedDate;
    @SerializedName("created")
    private String createdDate;
    @SerializedName("audience")
    private String postAudience;
    @SerializedName("tagged_users")
    private List<Integer> taggedUsers;
    /**
     * `liked` is a boolean separate from the `likes` id list; nothing in this class keeps the two
     * in step when either setter is called.
     */
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("likes")
    private List<Integer> usersWhoLikePost;
    @SerializedName("images")
    private List<Image> postImages;
    @SerializedName("files")
    private List<PostFile> postFiles;
    @SerializedName("view_count")
    private int postImpressions;
    @SerializedName("interaction_count")
    private int postInteractions;
    @SerializedName("total_comments")
    private int totalComments;
    @SerializedName("assignment")
    private Assignment postAssignment;
    @SerializedName("date")
    private String postDate;
    @SerializedName("assignment_subject")
    private List<Subject> assignmentSubjects;
    @SerializedName("specific_audience")
    private List<String> specificAudiences;
    public boolean isUpdatingPost;

    /**
     * Stores each argument as given, and keeps the lists by reference, so later changes the caller
     * makes to them show through the getters.
     */
    public PostPlain(int id, int userId, User userDetail, String postText, String postType, String updatedDate, String createdDate,
                     String postAudience, List<Integer> taggedUsers, boolean liked, List<Integer> usersWhoLikePost, List<Image> postImages,
                     List<PostFile> postFiles, int postImpressions, int postInteractions, int totalComments, Assignment postAssignment,
                     String postDate, List<Subject> assignmentSubjects, List<String> specificAudiences) {
        this.id = id;
        this.userId = userId;
        this.userDetail = userDetail;
        this.postText = postText;
        this.postType = postType;
        this.updatedDate = updatedDate;
        this.createdDate = createdDate;
        this.postAudience = postAudience;
        this.taggedUsers = taggedUsers;
        this.liked = liked;
        this.usersWhoLikePost = usersWhoLikePost;
        this.postImages = postImages;
        this.postFiles = postFiles;
        this.postImpressions = postImpressions;
        this.postInteractions = postInteractions;
        this.totalComments = totalComments;
        this.postAssignment = postAssignment;
        this.postDate = postDate;
        this.assignmentSubjects = assignmentSubjects;
        this.specificAudiences = specificAudiences;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, five strings, one byte, three
     * ints, one string, then a string list. A change on one side must be mirrored on the other, or
     * each later read picks up the wrong value. Fields not read here, such as userDetail,
     * postImages and postAssignment, stay null, and isUpdatingPost stays false.
     */
    protected PostPlain(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        postText = in.readString();
        postType = in.readString();
        updatedDate = in.readString();
        createdDate = in.readString();
        postAudience = in.readString();
        // The flag travels as a byte, and any nonzero byte reads back as true; for example, a
        // written 1 gives liked=true.
        liked = in.readByte() != 0;
        postImpressions = in.readInt();
        postInteractions = in.readInt();
        totalComments = in.readInt();
        postDate = in.readString();

        // createStringArrayList returns null when writeStringList was given a null list, so
        // specificAudiences can come back null.
        specificAudiences = in.createStringArrayList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getPostAudience() {
        return postAudience;
    }

    public void setPostAudience(String postAudience) {
        this.postAudience = postAudience;
    }

    public List<Integer> getTaggedUsers() {
        return taggedUsers;
    }

    public void setTaggedUsers(List<Integer> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<Integer> getUsersWhoLikePost() {
        return usersWhoLikePost;
    }

    public void setUsersWhoLikePost(List<Integer> usersWhoLikePost) {
        this.usersWhoLikePost = usersWhoLikePost;
    }

    public List<Image> getPostImages() {
        return postImages;
    }

    public void setPostImages(List<Image> postImages) {
        this.postImages = postImages;
    }

    public List<PostFile> getPostFiles() {
        return postFiles;
    }

    public void setPostFiles(List<PostFile> postFiles) {
        this.postFiles = postFiles;
    }

    public int getPostImpressions() {
        return postImpressions;
    }

    public void setPostImpressions(int postImpressions) {
        this.postImpressions = postImpressions;
    }

    public int getPostInteractions() {
        return postInteractions;
    }

    public void setPostInteractions(int postInteractions) {
        this.postInteractions = postInteractions;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public Assignment getPostAssignment() {
        return postAssignment;
    }

    public void setPostAssignment(Assignment postAssignment) {
        this.postAssignment = postAssignment;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(User userDetail) {
        this.userDetail = userDetail;
    }

    public List<Subject> getAssignmentSubjects() {
        return assignmentSubjects;
    }

    public void setAssignmentSubjects(List<Subject> assignmentSubjects) {
        this.assignmentSubjects = assignmentSubjects;
    }

    public List<String> getSpecificAudiences() {
        return specificAudiences;
    }

    public void setSpecificAudiences(List<String> specificAudiences) {
        this.specificAudiences = specificAudiences;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with one read in PostPlain(Parcel): writeInt with readInt,
        // writeString with readString, and writeByte with readByte.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(postText);
        dest.writeString(postType);
        dest.writeString(updatedDate);
        dest.writeString(createdDate);
        dest.writeString(postAudience);
        // Encodes the boolean as a byte to match the readByte check on the reading side:
        // liked=true writes 1 and liked=false writes 0.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(postImpressions);
        dest.writeInt(postInteractions);
        dest.writeInt(totalComments);
        dest.writeString(postDate);

        // Written last, so it must stay the final read in PostPlain(Parcel).
        dest.writeStringList(specificAudiences);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
