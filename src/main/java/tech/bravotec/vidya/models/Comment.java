/*
 * Data holder for a post comment. Gson fills the fields by their SerializedName keys, and identity
 * rests on the server id alone.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a post, as the server sends it and as the comments table stores it. Two comments
 * are equal when their ids are, so a set keeps one copy of each.
 */
public class Comment {
    @SerializedName("id")
    private int id;
    @SerializedName("user")
    private int commentUserId;
    @SerializedName("post")
    private int postId;
    /**
     * user_detail carries the commenter as a nested User object, while user holds only the
     * commenter's id.
     */
    @SerializedName("user_detail")
    private User commentUserDetail;
    /**
     * post_user is the id of the post's author, kept apart from the commenter's id.
     */
    @SerializedName("post_user")
    private int postUserId;
    @SerializedName("comment")
    private String commentText;
    @SerializedName("updated")
    private String updatedDate;
    @SerializedName("created")
    private String createdDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public User getCommentUserDetail() {
        return commentUserDetail;
    }

    public void setCommentUserDetail(User commentUserDetail) {
        this.commentUserDetail = commentUserDetail;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(int postUserId) {
        this.postUserId = postUserId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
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

    @Override
    public boolean equals(Object o) {
        // Only id is compared. Two comments with id 7 are equal even if their text differs, and
        // null or any other type is never equal.
        return o instanceof Comment && ((Comment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal comments always share a hash, as HashSet and HashMap
        // require.
        return id;
    }
}
