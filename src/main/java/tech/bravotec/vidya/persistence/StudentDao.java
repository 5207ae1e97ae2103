/*
 * Room DAO for the students table. Besides plain insert, update and lookup, several queries shape
 * rows into GenericListItemResponse columns (id, label, value, category, selected, avatar) for
 * list display, packing several fields into one label with '::' separators. The isMyKid and
 * isVerified flags mark which students belong to the user, and they are cleared, set and read by
 * the reset, add, verify and my-kids queries.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

@Dao
public interface StudentDao {
    /**
     * Rows that conflict with an existing student are skipped, and -1 is returned in their slot.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertStudents(Student... students);

    /**
     * On conflict the old row is deleted and this one is inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStudent(Student student);

    @Update
    void updateStudent(Student student);

    @Query("SELECT * FROM students WHERE studentId = :studentId")
    LiveData<Student> getStudentById(int studentId);

    /**
     * This blocking lookup must run off the main thread, because the builder in SchoolDatabase
     * does not allow main-thread queries. It returns null when no student has this id.
     */
    @Query("SELECT * FROM students WHERE studentId = :studentId")
    Student getStudentByIdSync(int studentId);

    /**
     * Gives one row per studentGrade, ordered by the grade cast to an integer, so 10 sorts after
     * 9. value totals isMyKid over the grade. For example, grade 5 with three students, two of
     * them flagged, gives id 5, label 'Class 5' and value 2.
     */
    @Query("SELECT CAST(studentGrade AS INTEGER) AS id, 'Class ' || studentGrade AS label, SUM(isMyKid) AS value, 'kidclasses' AS category, 0 AS selected, NULL AS avatar FROM students GROUP BY studentGrade ORDER BY id")
    LiveData<List<GenericListItemResponse>> getUniqueClasses();

    /**
     * Builds the label as 'first last::gender::dad'. IFNULL turns missing parts into empty text,
     * so a student without a last name gives 'first ::gender::dad'. A NULL first name makes the
     * whole label NULL, because || with NULL yields NULL. selected mirrors isMyKid.
     */
    @Query("SELECT studentId AS id, studentFirstName || ' ' || IFNULL(studentLastName, '') || '::' || IFNULL(studentGender, '') || '::' || IFNULL(studentDad, '') AS label, 0 AS value, 'kidnames' AS category, isMyKid AS selected, avatar FROM students WHERE studentGrade = :classId ORDER BY studentFirstName")
    LiveData<List<GenericListItemResponse>> getStudentsForClass(int classId);

    /**
     * Same output as getStudentsForClass, narrowed to one section. Passing a null section matches
     * no rows, since = NULL is never true.
     */
    @Query("SELECT studentId AS id, studentFirstName || ' ' || IFNULL(studentLastName, '') || '::' || IFNULL(studentGender, '') || '::' || IFNULL(studentDad, '') AS label, 0 AS value, 'kidnames' AS category, isMyKid AS selected, avatar FROM students WHERE studentGrade = :classId AND studentSection = :section ORDER BY studentFirstName")
    LiveData<List<GenericListItemResponse>> getStudentsFromClassandSec(int classId, String section);

    @Query("SELECT * FROM students")
    LiveData<List<Student>> fetchStudents();

    @Query("SELECT COUNT(*) FROM students")
    int fetchStudentsCount();

    /**
     * Clears both flags on every row. Because addUserKid only sets flags to 1, this reset has to
     * run first when the user's set of kids is replaced, or old flags stay in place.
     */
    @Query("UPDATE students SET isMyKid = 0, isVerified = 0")
    void resetUserKids();

    /**
     * An id that matches no row changes nothing.
     */
    @Query("UPDATE students SET isMyKid = 1 WHERE studentId = :studentId")
    void addUserKid(int studentId);

    /**
     * DISTINCT applies to the whole output row, so two kids in the same grade and section collapse
     * into one row. Kids in different sections of one grade give separate rows with the same id.
     * category echoes the filter argument.
     */
    @Query("SELECT DISTINCT CAST(studentGrade AS INTEGER) AS id, studentGrade || '::' || IFNULL(studentSection, '') AS label, 0 AS value, :filter AS category, 0 AS selected, NULL AS avatar FROM students WHERE isMyKid = 1")
    LiveData<List<GenericListItemResponse>> fetchMyKidsClass(String filter);

    /**
     * Sets only isVerified; it does not mark the student as the user's kid.
     */
    @Query("UPDATE students SET isVerified = 1 WHERE studentId = :studentId")
    void verifyUserKid(int studentId);

    /**
     * Label: first::last::grade::section::verified (1 or 0)::avatar.
     */
    @Query("SELECT studentId AS id, studentFirstName || '::' || IFNULL(studentLastName, '') || '::' || studentGrade || '::' || IFNULL(studentSection, '') || '::' || isVerified || '::' || IFNULL(avatar, '') AS label, 0 AS value, :filter AS category, isMyKid AS selected, avatar FROM students WHERE isMyKid = 1")
    LiveData<List<GenericListItemResponse>> getMyKids(String filter);

}
