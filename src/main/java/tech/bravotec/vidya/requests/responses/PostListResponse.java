/*
 * Gson target for a page of posts holding count, next and the results array as PostPlain items;
 * each is left at 0 or null when its key is absent.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of posts. next is null on the last page.
 */
public class PostListResponse {
    private int count;
    private String next;
    @SerializedName("results")
    private List<PostPlain> posts;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<PostPlain> getPosts() {
        return posts;
    }
}
