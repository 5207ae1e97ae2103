/*
 * Gson reads next and the results array of User objects, each left null when its key is missing.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.User;

/**
 * One page of users. next is null on the last page.
 */
public class UserListResponse {
    private String next;
    @SerializedName("results")
    private List<User> users;

    public String getNext() {
        return next;
    }

    public List<User> getUsers() {
        return users;
    }
}
