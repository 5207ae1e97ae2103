/*
 * Bundles the inputs for creating a post: text, type and audience strings, an array of OkHttp
 * multipart parts for images, and two optional assignment strings. Callers pick one of the two
 * constructors or the setters, then read the values back through the getters. No value is checked
 * or converted here.
 */
package tech.bravotec.vidya.requests.responses;

import java.util.Arrays;

import okhttp3.MultipartBody;

public class CreatePostModel {
    private String text;
    private String type;
    private String audience;
    /**
     * The array is stored by reference, so later writes to it show through getImages and toString.
     */
    private MultipartBody.Part[] images;

    private String assignment_deadline;
    private String assignment_subject_id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public MultipartBody.Part[] getImages() {
        return images;
    }

    public void setImages(MultipartBody.Part[] images) {
        this.images = images;
    }

    public String getAssignment_deadline() {
        return assignment_deadline;
    }

    public void setAssignment_deadline(String assignment_deadline) {
        this.assignment_deadline = assignment_deadline;
    }

    public String getAssignment_subject_id() {
        return assignment_subject_id;
    }

    public void setAssignment_subject_id(String assignment_subject_id) {
        this.assignment_subject_id = assignment_subject_id;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each part through its own toString, and prints "null" when no
        // image array was given.
        return "CreatePostModel{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", audience='" + audience + '\'' +
                ", images=" + Arrays.toString(images) +
                ", assignment_deadline='" + assignment_deadline + '\'' +
                ", assignment_subject_id='" + assignment_subject_id + '\'' +
                '}';
    }

    /**
     * Stores every argument as given, including a null image array or null assignment values.
     */
    public CreatePostModel(String text, String type, String audience, MultipartBody.Part[] images, String assignment_deadline, String assignment_subject_id) {
        this.text = text;
        this.type = type;
        this.audience = audience;
        this.images = images;
        this.assignment_deadline = assignment_deadline;
        this.assignment_subject_id = assignment_subject_id;
    }

    /**
     * Leaves assignment_deadline and assignment_subject_id null until their setters are called.
     */
    public CreatePostModel(String text, String type, String audience, MultipartBody.Part[] images) {
        this.text = text;
        this.type = type;
        this.audience = audience;
        this.images = images;
    }
}
