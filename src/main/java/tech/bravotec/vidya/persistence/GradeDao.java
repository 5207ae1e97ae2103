/*
 * Declares grade-table access: a batch insert that keeps existing rows, a single insert that
 * overwrites them, and an observable read of all grades inside a transaction.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

import tech.bravotec.vidya.models.Grade;

@Dao
public interface GradeDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertGrades(Grade... grades);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGrade(Grade grade);

    @Transaction
    @Query("SELECT * FROM grades")
    LiveData<List<Grade>> fetchGrades();
}
