package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;

import java.util.List;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

/**
 * Student access. LiveData methods re-emit on table changes; the others block the caller.
 */
public interface StudentDao {
    long[] insertStudents(Student... students);

    void insertStudent(Student student);

    void updateStudent(Student student);

    LiveData<Student> getStudentById(int studentId);

    /**
     * Blocking counterpart of getStudentById.
     */
    Student getStudentByIdA(int studentId);

    LiveData<List<GenericListItemResponse>> getUniqueClasses();

    LiveData<List<GenericListItemResponse>> getStudentsForClass(int classId);

    LiveData<List<GenericListItemResponse>> getStudentsFromClassandSec(int classId, String section);

    LiveData<List<Student>> fetchStudents();

    /**
     * Blocking count; call off the main thread.
     */
    int fetchStudentsCount();

    void resetUserKids();

    void addUserKid(int studentId);

    LiveData<List<GenericListItemResponse>> fetchMyKidsClass(String filter);

    void verifyUserKid(int studentId);

    LiveData<List<GenericListItemResponse>> getMyKids(String filter);

}
