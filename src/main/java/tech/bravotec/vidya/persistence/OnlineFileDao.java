/*
 * Declares access to the online_files table, where each row's type selects between report cards,
 * keyed by student, and curricula, keyed by grade. Inserts replace a row with the same key. Each
 * read is observable, and each delete removes every file of one kind for a given student or grade.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import tech.bravotec.vidya.models.OnlineFile;

/**
 * Data Access Object for the online files database table
 */
@Dao
public interface OnlineFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertOnlineFiles(OnlineFile... onlineFiles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOnlineFile(OnlineFile onlineFile);

    /**
     * LIKE without wildcards is a case-insensitive equality here, so a type stored as
     * 'report_card' also matches.
     */
    @Query("Select * from online_files where type LIKE 'REPORT_CARD' And student_id =:student_id")
    LiveData<List<OnlineFile>> fetchReportCardForKids(int student_id);

    @Query("Select * from online_files where type LIKE 'CURRICULUM' And grade =:grade")
    LiveData<List<OnlineFile>> fetchCurriculaForGrade(int grade);

    @Query("Delete from online_files where type LIKE 'REPORT_CARD' And student_id =:student_id")
    void deleteReportCards(int student_id);

    /**
     * Removes only CURRICULUM rows for that grade; report cards are kept even if their grade
     * matches.
     */
    @Query("Delete from online_files where type LIKE 'CURRICULUM' And grade =:grade")
    void deleteFilesFromGrade(int grade);

    @Update
    void updateOnlineFile(OnlineFile onlineFile);
}
