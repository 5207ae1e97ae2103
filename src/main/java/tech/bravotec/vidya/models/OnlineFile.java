/*
 * Mostly read-only file record. Id, grade, URL and type are fixed by the constructor, while title,
 * description, academic year and student can be changed through setters. JSON keys map through
 * SerializedName.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

/**
 * A curriculum or report-card file, as the server sends it and as the onlinefiles table stores
 * it.
 */
public class OnlineFile {
    @SerializedName("id")
    private int fileId;
    @SerializedName("grade")
    private int fileGrade;
    @SerializedName("title")
    private String fileTitle;
    @SerializedName("description")
    private String fileDescription;
    @SerializedName("file")
    private String fileUrl;
    @SerializedName("type")
    private String fileType;
    @SerializedName("academic_year")
    private int academicYear;
    @SerializedName("student")
    private int studentId;

    /**
     * The constructor leaves academicYear and studentId at 0. Until their setters are called, the
     * getters return 0.
     */
    public OnlineFile(int fileId, int fileGrade, String fileTitle, String fileDescription, String fileUrl, String fileType) {
        this.fileId = fileId;
        this.fileGrade = fileGrade;
        this.fileTitle = fileTitle;
        this.fileDescription = fileDescription;
        this.fileUrl = fileUrl;
        this.fileType = fileType;
    }

    public int getFileId() {
        return fileId;
    }

    public int getFileGrade() {
        return fileGrade;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public int getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(int academicYear) {
        this.academicYear = academicYear;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
