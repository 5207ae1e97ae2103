package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.Subject;

/**
 * Gson reads the results array into Subject objects; getSubjects returns null if the reply lacks
 * that key.
 */
public class SubjectListResponse {
    @SerializedName("results")
    private List<Subject> subjects;

    public List<Subject> getSubjects() {
        return subjects;
    }
}
