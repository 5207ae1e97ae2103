package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.Student;

/**
 * Gson reads the reply's results array into Student objects; the list is null when the key is
 * missing.
 */
public class StudentListResponse {
    @SerializedName("results")
    private List<Student> students;

    public List<Student> getStudents() {
        return students;
    }
}
