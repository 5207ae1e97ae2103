/*
 * Immutable single-string value read from the JSON key file. It is Serializable so it can go into
 * Intent extras or a serialized object.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to a post: a URL from the server, or a local path while a post is written.
 */
public class PostFile implements Serializable {
    @SerializedName("file")
    private String fileUrl;

    public PostFile(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
