/*
 * Gson fills this straight from the reply, mapping the results array to comments. There are no
 * setters, so a parsed page is read-only.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.Comment;

/**
 * One page of a post's comments. next is null on the last page.
 */
public class CommentListResponse {
    private String next;
    @SerializedName("results")
    private List<Comment> comments;

    public String getNext() {
        return next;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
