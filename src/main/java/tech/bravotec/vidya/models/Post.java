/*
 * Holds one feed post as Gson maps it from JSON keys via @SerializedName: author, text, type,
 * three timestamp strings, audience, tagged and liking users, images, files, counts and an
 * attached assignment. Besides plain accessors, it builds an HTML headline from the post type. It
 * also turns timestamps in the pattern yyyy-MM-dd'T'HH:mm:ss'Z' into a short month-day label or a
 * Date. The two deadline helpers read through postAssignment. getDueDateInDateFormat catches parse
 * failures, while the two label helpers let ParseException reach the caller.
 */
package tech.bravotec.vidya.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Post implements Serializable {

    @SerializedName("id")
    private int id;
    /**
     * The author as a nested object; userId below is a separate integer read from the user key.
     */
    @SerializedName("user_detail")
    private User userDetail;
    @SerializedName("text")
    private String postText;
    @SerializedName("type")
    private String postType;
    /**
     * updated, created and date are three separate timestamp strings; of these, only postDate is
     * parsed, by getDateInString.
     */
    @SerializedName("updated")
    private String updatedDate;
    @SerializedName("created")
    private String createdDate;
    @SerializedName("audience")
    private String postAudience;
    @SerializedName("tagged_users")
    private List<User> taggedUsers;
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("likes")
    private List<User> usersWhoLikePost;
    @SerializedName("total_comments")
    private int totalComments;
    @SerializedName("assignment_subject")
    private List<Subject> assignmentSubjects;
    @SerializedName("specific_audience")
    private List<String> specificAudiences;
    @SerializedName("images")
    private List<Image> postImages;
    @SerializedName("files")
    private List<PostFile> postFiles;
    /**
     * The view_count and interaction_count keys land in postImpressions and postInteractions under
     * different names.
     */
    @SerializedName("view_count")
    private int postImpressions;
    @SerializedName("interaction_count")
    private int postInteractions;
    /**
     * getDueDate and getDueDateInDateFormat read the deadline through this, so it must be set
     * before calling them.
     */
    @SerializedName("assignment")
    private Assignment postAssignment;
    @SerializedName("date")
    private String postDate;
    @SerializedName("user")
    private int userId;

    public List<PostFile> getPostFiles() {
        return postFiles;
    }

    public void setPostFiles(List<PostFile> postFiles) {
        this.postFiles = postFiles;
    }

    /**
     * Takes every field by position. The argument order differs from the field order
     * (totalComments comes after postInteractions, and userId before postDate), so callers must
     * follow this signature.
     */
    public Post(int id, User userDetail, String postText, String postType, String updatedDate, String createdDate, String postAudience, List<User> taggedUsers, boolean liked, List<User> usersWhoLikePost, List<Image> postImages, List<PostFile> postFiles, int postImpressions, int postInteractions, int totalComments, Assignment postAssignment, int userId, String postDate, List<Subject> assignmentSubjects, List<String> specificAudiences) {
        this.id = id;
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
        this.userId = userId;
        this.postDate = postDate;
        this.assignmentSubjects = assignmentSubjects;
        this.specificAudiences = specificAudiences;

    }

    /**
     * Leaves every object and list field null and every number zero until setters or
     * deserialization fill them.
     */
    public Post() {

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

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setPostInteractions(int postInteractions) {
        this.postInteractions = postInteractions;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Assignment getPostAssignment() {
        return postAssignment;
    }

    public void setPostAssignment(Assignment postAssignment) {
        this.postAssignment = postAssignment;
    }

    public List<Image> getPostImages() {
        return postImages;
    }

    public void setPostImages(List<Image> postImages) {
        this.postImages = postImages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(User userDetail) {
        this.userDetail = userDetail;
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

    public List<User> getTaggedUsers() {
        return taggedUsers;
    }

    public void setTaggedUsers(List<User> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<User> getUsersWhoLikePost() {
        return usersWhoLikePost;
    }

    public void setUsersWhoLikePost(List<User> usersWhoLikePost) {
        this.usersWhoLikePost = usersWhoLikePost;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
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

    /**
     * Prints all twenty fields, with nested objects and lists shown through their own toString.
     */
    @Override
    public String toString() {
        return "Post{" +
                "id=" + id +
                ", user=" + userDetail +
                ", postText='" + postText + '\'' +
                ", postType='" + postType + '\'' +
                ", updatedDate='" + updatedDate + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", postAudience='" + postAudience + '\'' +
                ", taggedUsers=" + taggedUsers +
                ", liked=" + liked +
                ", usersWhoLikePost=" + usersWhoLikePost +
                ", postImages=" + postImages +
                ", postFiles=" + postFiles +
                ", postImpressions=" + postImpressions +
                ", postInteractions=" + postInteractions +
                ", totalComments=" + totalComments +
                ", postAssignment=" + postAssignment +
                ", postDate='" + postDate + '\'' +
                ", userId=" + userId +
                ", assignmentSubjects=" + assignmentSubjects +
                ", specificAudiences=" + specificAudiences +
                '}';
    }

    /**
     * Maps postType to an index from 0 to 5, then maps the index to an HTML headline with the bold
     * user name and a surrogate-pair character. For example, postType praise with userName U gives
     * index 3 and returns <b>U</b> praised a student, followed by that character and a period. Any
     * other type keeps index -1 and yields just the bold name.
     */
    public String getUserWithActivityType(String userName) {
        int postTypeId = -1;
        // A switch on a null String throws NullPointerException, so postType must be set.
        switch (postType) {
            case "assignment":
                postTypeId = 0;
                break;
            case "announcement":
                postTypeId = 1;
                break;
            case "notice":
                postTypeId = 2;
                break;
            case "praise":
                postTypeId = 3;
                break;
            case "celebration":
                postTypeId = 4;
                break;
            case "suggestion":
                postTypeId = 5;
                break;
        }

        // Every case returns directly, so no break is needed.
        switch (postTypeId) {
            case 0:
                // This text starts with a space, and cases 4 and 5 end with one; callers receive
                // them as written.
                return " <b>" + userName + "</b> added a homework \uD83D\uDCDD.";
            case 1:
                return "<b>" + userName + "</b> made an announcement \uD83D\uDCE2.";
            case 2:
                return "<b>" + userName + "</b> posted a \uD83D\uDCCC notice";
            case 3:
                return "<b>" + userName + "</b> praised a student \uD83D\uDC4F.";
            case 4:
                return "<b>" + userName + "</b> celebrated an activity \uD83C\uDF89. ";
            case 5:
                return "<b>" + userName + "</b> made a suggestion \uD83D\uDCA1. ";

        }
        // Reached only for index -1, that is, a type not listed above.
        return "<b>" + userName + "</b>";
    }

    /**
     * Formats the assignment deadline as a three-letter English month and a two-digit day, and
     * returns null when the deadline is null. A deadline that does not match the input pattern
     * throws ParseException to the caller.
     */
    public String getDueDate() throws ParseException {
        String deadline = postAssignment.getDeadline();
        // Logs the raw deadline at debug level under the tag Constraints on every call.
        Log.d("Constraints", "getDueDate: " + deadline);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd", Locale.US);
        // Neither format has a time zone set, so the literal Z is only matched, and both parse and
        // format use the device's default zone. The printed day is therefore the day written in
        // the string.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return deadline != null ? outputFormat.format(inputFormat.parse(deadline)) : deadline;
    }

    /**
     * Applies the same conversion to postDate, but with no null branch: postDate must be set and
     * match the pattern, or the parse throws.
     */
    public String getDateInString() throws ParseException {
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd", Locale.US);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return outputFormat.format(inputFormat.parse(postDate));
    }

    /**
     * Returns null when the deadline is null or does not match the pattern. The ParseException is
     * caught and only printed. A null postAssignment still throws.
     */
    public Date getDueDateInDateFormat() {
        Date dueDate = null;
        String date = postAssignment.getDeadline();
        // Uses the same pattern and default zone as getDueDate, so the Date holds the string's
        // wall-clock time read in the device's zone.
        SimpleDateFormat simpleDateFormatInputFetched = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        try {
            dueDate = date != null ? simpleDateFormatInputFetched.parse(date) : null;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dueDate;
    }

}
