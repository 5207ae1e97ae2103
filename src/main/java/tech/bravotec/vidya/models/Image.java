/*
 * Immutable pair of a server id and a URL, set only by the constructor. The URL is read from the
 * JSON key image.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image of a post, or one picked or shown on a screen. Serializable because it travels in
 * Intent extras and inside Post.
 */
public class Image implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("image")
    private String imageUrl;

    public Image(int id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
