/*
 * Wrapper around a nested user object, filled by Gson because it has no constructor or setter.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

/**
 * One like of a post, carrying the user who gave it.
 */
public class PostLikedUser {
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
