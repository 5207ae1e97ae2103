/*
 * Maps one paged JSON reply listing users who liked a post: `count`, `next`, `previous` and the
 * `results` list. It has getters only and no setters.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.PostLikedUser;

public class LikedUserListResponse {
    @SerializedName("count")
    private int count;
    private String next;
    private String previous;
    @SerializedName("results")
    private List<PostLikedUser> users;

    public String getPrevious() {
        return previous;
    }

    public String getNext() {
        return next;
    }

    public List<PostLikedUser> getUsers() {
        return users;
    }

    public int getCount() {
        return count;
    }
}
