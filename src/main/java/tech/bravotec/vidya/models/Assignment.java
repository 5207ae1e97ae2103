/*
 * Holds an assignment's id, subject id, subject, deadline string and subject list, which Gson
 * fills from the JSON keys that @SerializedName names where it is present.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Assignment implements Serializable {
    /**
     * The id is read from the post_id key, not from a key named id.
     */
    @SerializedName("post_id")
    private int id;
    @SerializedName("subject_id")
    private int subjectId;
    private Subject subject;
    /**
     * Kept as raw timestamp text; Post's due-date helpers parse it with the pattern
     * yyyy-MM-dd'T'HH:mm:ss'Z'.
     */
    private String deadline;
    @SerializedName("assignment_subject")
    private List<Subject> assignmentSubjects;

    public Assignment() {
    }

    /**
     * Leaves assignmentSubjects null; in this class only the setter or deserialization fills it.
     */
    public Assignment(int id, int subjectId, Subject subject, String deadline) {
        this.id = id;
        this.subjectId = subjectId;
        this.subject = subject;
        this.deadline = deadline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getDeadline() {
        return deadline;
    }

    public List<Subject> getAssignmentSubjects() {
        return assignmentSubjects;
    }

    public void setAssignmentSubjects(List<Subject> assignmentSubjects) {
        this.assignmentSubjects = assignmentSubjects;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    /**
     * The text leaves out assignmentSubjects.
     */
    @Override
    public String toString() {
        return "Assignment{" +
                "id=" + id +
                ", subjectId=" + subjectId +
                ", subject=" + subject +
                ", deadline='" + deadline + '\'' +
                '}';
    }
}
