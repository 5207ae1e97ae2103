/*
 * Immutable reply value: all four fields are set only by the constructor and are only read through
 * getters.
 */
package tech.bravotec.vidya.models;

/**
 * The reply to a chat upload: the room hash, the uploaded file's URL, its name and the sender's id.
 */
public class FileUploadResponse {
    private String thread;
    private String upload;
    private String filename;
    private int user;

    public FileUploadResponse(String thread, String upload, String filename, int user) {
        this.thread = thread;
        this.upload = upload;
        this.filename = filename;
        this.user = user;
    }

    public String getThread() {
        return thread;
    }

    public String getUpload() {
        return upload;
    }

    public String getFilename() {
        return filename;
    }

    public int getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Lists all four fields with the strings quoted, e.g. FileUploadResponse{thread='a',
        // upload='b', filename='c', user=3}.
        return "FileUploadResponse{" +
                "thread='" + thread + '\'' +
                ", upload='" + upload + '\'' +
                ", filename='" + filename + '\'' +
                ", user=" + user +
                '}';
    }
}
