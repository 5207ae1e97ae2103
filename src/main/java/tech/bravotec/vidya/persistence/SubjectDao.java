/*
 * Room DAO for the subjects table. Subjects are stored per grade and section, and the
 * isSubjectSelected flag records the user's choices. That flag is written by the selection, reset
 * and add queries and read back by the list queries, which return GenericListItemResponse rows for
 * display.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

@Dao
public interface SubjectDao {
    /**
     * Subjects that conflict with an existing row are skipped, and -1 is returned in their slot.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertSubjects(Subject... subjects);

    /**
     * On conflict the existing row is replaced by this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubject(Subject subject);

    @Update
    void updateSubject(Subject subject);

    @Query("SELECT * FROM subjects")
    LiveData<List<Subject>> fetchSubjects();

    /**
     * Blocking lookup that returns null when no subject has this id.
     */
    @Query("SELECT * FROM subjects WHERE subjectId = :subjectId")
    Subject getSubjectById(int subjectId);

    /**
     * Groups subjects by name across all grades and sections. id is the smallest subjectId in each
     * group, and value totals the selection flag. For example, 'Math' stored with ids 4, 9 and 12,
     * two of them selected, gives id 4 and value 2.
     */
    @Query("SELECT MIN(subjectId) AS id, subjectName AS label, SUM(isSubjectSelected) AS value, 'subjects' AS category, 0 AS selected, NULL AS avatar FROM subjects GROUP BY subjectName ORDER BY subjectName")
    LiveData<List<GenericListItemResponse>> getUniqueSubjects();

    /**
     * The boolean is stored as 1 or 0, which is how the other queries read isSubjectSelected.
     */
    @Query("UPDATE subjects SET isSubjectSelected = :selection WHERE subjectId = :subjectId")
    void updateSubjectSelection(int subjectId, boolean selection);

    /**
     * Clears every selection. addUserSubject only sets the flag, so this reset has to run first
     * when the selected set is replaced.
     */
    @Query("UPDATE subjects SET isSubjectSelected = 0")
    void resetUserSubjects();

    @Query("UPDATE subjects SET isSubjectSelected = 1 WHERE subjectId = :subjectId")
    void addUserSubject(int subjectId);

    /**
     * Label: grade::section::name.
     */
    @Query("SELECT subjectId AS id, subjectGrade || '::' || IFNULL(subjectSection, '') || '::' || subjectName AS label, 0 AS value, :filter AS category, isSubjectSelected AS selected, NULL AS avatar FROM subjects WHERE isSubjectSelected = 1 ORDER BY subjectGrade, subjectSection, subjectName")
    LiveData<List<GenericListItemResponse>> getMyClasses(String filter);

    /**
     * The label joins grade and section with no separator, so grade 5 section 'A' gives '5A' and a
     * null section gives '5'. The filter must match subjectName exactly, and every section is
     * listed, with selected showing the current flag.
     */
    @Query("SELECT subjectId AS id, subjectGrade || IFNULL(subjectSection, '') AS label, 0 AS value, 'classes' AS category, isSubjectSelected AS selected, NULL AS avatar FROM subjects WHERE subjectName = :filter ORDER BY subjectGrade, subjectSection")
    LiveData<List<GenericListItemResponse>> getClassRoomForSubject(String filter);


}
