package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;

import java.util.List;

import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

/**
 * Subject access. LiveData methods re-emit on table changes; the others block the caller.
 */
public interface SubjectDao {
    long[] insertSubjects(Subject... subjects);

    void insertSubject(Subject subject);

    void updateSubject(Subject subject);

    LiveData<List<Subject>> fetchSubjects();

    /**
     * Blocking lookup; call off the main thread.
     */
    Subject getSubjectByIdA(int subjectId);

    LiveData<List<GenericListItemResponse>> getUniqueSubjects();

    void updateSubjectSelection(int subjectId, boolean selection);

    void resetUserSubjects();

    void addUserSubject(int subjectId);

    LiveData<List<GenericListItemResponse>> getMyClasses(String filter);

    LiveData<List<GenericListItemResponse>> getClassRoomForSubject(String filter);


}
