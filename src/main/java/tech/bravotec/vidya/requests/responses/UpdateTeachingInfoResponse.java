/*
 * Pairs a record id with a list of subject ids. It can be filled by Gson from keys named after the
 * fields or built through the constructor.
 */
package tech.bravotec.vidya.requests.responses;

import java.util.List;

/**
 * The ids of the subjects the signed-in teacher teaches.
 */
public class UpdateTeachingInfoResponse {
    private int id;
    private List<Integer> subjects;

    public UpdateTeachingInfoResponse(int id, List<Integer> subjects) {
        this.id = id;
        this.subjects = subjects;
    }

    public int getId() {
        return id;
    }

    public List<Integer> getSubjects() {
        return subjects;
    }
}
