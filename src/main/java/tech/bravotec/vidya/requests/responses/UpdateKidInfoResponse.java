/*
 * Filled by Gson or built in code. The constructor sets id, students and verified but never
 * student_details, so that list is null on objects built in code and is only filled by parsing.
 */
package tech.bravotec.vidya.requests.responses;

import java.util.List;

import tech.bravotec.vidya.models.Student;

/**
 * A parent's children as student ids, the verified subset, and the students themselves. Keys are
 * the field names.
 */
public class UpdateKidInfoResponse {
    private int id;
    private List<Integer> students;
    /**
     * verified is its own id list rather than a flag on each student, so checking a child means
     * looking its id up here.
     */
    private List<Integer> verified;
    private List<Student> student_details;

    public UpdateKidInfoResponse(int id, List<Integer> students, List<Integer> verified) {
        this.id = id;
        this.students = students;
        this.verified = verified;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getStudents() {
        return students;
    }

    public List<Integer> getVerified() {
        return verified;
    }

    public List<Student> getStudent_details() {
        return student_details;
    }
}
