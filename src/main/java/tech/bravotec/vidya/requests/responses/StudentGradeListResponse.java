package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.Grade;

/**
 * Gson reads the reply's results array into a list of Grade; it is null when the key is missing.
 */
public class StudentGradeListResponse {
    @SerializedName("results")
    private List<Grade> grades;

    public List<Grade> getGrades() {
        return grades;
    }
}
