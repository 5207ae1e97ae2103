/*
 * Maps OnlineFile objects to and from rows of the onlinefiles table for OnlineFileDao. Each write
 * runs inside a transaction that is marked successful only after the statement finishes and is
 * ended in a finally block, so a thrown error rolls the change back. Inserts and updates go
 * through adapters that bind the eight columns in a fixed order, and deletes reuse shared compiled
 * statements. The two reads return LiveData that reruns its query whenever the invalidation
 * tracker reports a change to onlinefiles. Every adapter, statement and query uses the one
 * database handle passed to the constructor.
 */
package tech.bravotec.vidya.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tech.bravotec.vidya.models.OnlineFile;

public final class OnlineFileDao_Impl implements OnlineFileDao {
  /**
   * Database handle that every adapter, shared statement and query in this class is bound to.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertOnlineFiles. INSERT OR IGNORE leaves an existing row untouched when a new one
   * breaks a uniqueness constraint, and the id returned for that skipped row is -1.
   */
  private final EntityInsertionAdapter<OnlineFile> __insertionAdapterOfOnlineFile;

  /**
   * Used by insertOnlineFile. INSERT OR REPLACE deletes whatever row conflicts with the new one
   * and then inserts, so the incoming values win.
   */
  private final EntityInsertionAdapter<OnlineFile> __insertionAdapterOfOnlineFile_1;

  /**
   * Used by updateOnlineFile; it finds the row by fileId and rewrites all eight columns.
   */
  private final EntityDeletionOrUpdateAdapter<OnlineFile> __updateAdapterOfOnlineFile;

  /**
   * Compiled once, then handed out by acquire and taken back by release, so repeated deletes by
   * grade do not reparse the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFilesFromGrade;

  /**
   * Reused in the same way as the grade delete, but keyed on studentId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportCards;

  public OnlineFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnlineFile = new EntityInsertionAdapter<OnlineFile>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match the column list: fileId is 1, fileGrade 2, the four
        // text columns 3 to 6, academicYear 7 and studentId 8.
        return "INSERT OR IGNORE INTO `onlinefiles` (`fileId`,`fileGrade`,`fileTitle`,`fileDescription`,`fileUrl`,`fileType`,`academicYear`,`studentId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Null text fields are bound with bindNull because Android's bindString throws on a null
      // value. The int fields cannot be null and are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineFile value) {
        stmt.bindLong(1, value.getFileId());
        stmt.bindLong(2, value.getFileGrade());
        if (value.getFileTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileTitle());
        }
        if (value.getFileDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileDescription());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUrl());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileType());
        }
        stmt.bindLong(7, value.getAcademicYear());
        stmt.bindLong(8, value.getStudentId());
      }
    };
    this.__insertionAdapterOfOnlineFile_1 = new EntityInsertionAdapter<OnlineFile>(__db) {
      @Override
      public String createQuery() {
        // Uses the same columns and binding as the IGNORE adapter; only the conflict clause
        // differs.
        return "INSERT OR REPLACE INTO `onlinefiles` (`fileId`,`fileGrade`,`fileTitle`,`fileDescription`,`fileUrl`,`fileType`,`academicYear`,`studentId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineFile value) {
        stmt.bindLong(1, value.getFileId());
        stmt.bindLong(2, value.getFileGrade());
        if (value.getFileTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileTitle());
        }
        if (value.getFileDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileDescription());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUrl());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileType());
        }
        stmt.bindLong(7, value.getAcademicYear());
        stmt.bindLong(8, value.getStudentId());
      }
    };
    this.__updateAdapterOfOnlineFile = new EntityDeletionOrUpdateAdapter<OnlineFile>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR REPLACE, if the new values collide with a unique constraint held by
        // another row, that other row is removed so the update can go ahead. A fileId that matches
        // nothing changes zero rows and raises no error.
        return "UPDATE OR REPLACE `onlinefiles` SET `fileId` = ?,`fileGrade` = ?,`fileTitle` = ?,`fileDescription` = ?,`fileUrl` = ?,`fileType` = ?,`academicYear` = ?,`studentId` = ? WHERE `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineFile value) {
        stmt.bindLong(1, value.getFileId());
        stmt.bindLong(2, value.getFileGrade());
        if (value.getFileTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileTitle());
        }
        if (value.getFileDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileDescription());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUrl());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileType());
        }
        stmt.bindLong(7, value.getAcademicYear());
        stmt.bindLong(8, value.getStudentId());
        // The ninth placeholder feeds the WHERE clause, so the row is found by the object's own
        // fileId. The same value is also written back as column 1, which leaves the id unchanged.
        stmt.bindLong(9, value.getFileId());
      }
    };
    this.__preparedStmtOfDeleteFilesFromGrade = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from onlinefiles where fileGrade=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReportCards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from onlinefiles where studentId=?";
        return _query;
      }
    };
  }

  /**
   * All files go in within one transaction, so an exception saves none of them. The returned array
   * has one entry per argument in the same order, with -1 for each row skipped by the IGNORE
   * clause. An empty argument list gives an empty array.
   */
  @Override
  public long[] insertOnlineFiles(final OnlineFile... files) {
    // Room rejects this blocking call if a suspending transaction is open on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfOnlineFile.insertAndReturnIdsArray(files);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes a single row with replace-on-conflict behaviour and returns no id.
   */
  @Override
  public void insertOnlineFile(final OnlineFile file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOnlineFile_1.insert(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOnlineFile(final OnlineFile file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once for this object.
      __updateAdapterOfOnlineFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row whose fileGrade equals grade, whatever its studentId. A grade with no rows
   * deletes nothing and does not fail.
   */
  @Override
  public void deleteFilesFromGrade(final int grade) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFilesFromGrade.acquire();
    int _argIndex = 1;
    // The argument is bound to the shared statement before the transaction starts.
    _stmt.bindLong(_argIndex, grade);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally after endTransaction, so the shared statement goes back for
      // reuse even when the delete throws. If it were not released, later calls would compile a
      // fresh statement each time.
      __preparedStmtOfDeleteFilesFromGrade.release(_stmt);
    }
  }

  /**
   * Deletes every row for studentId across all grades, using the same acquire, bind, transaction
   * and release sequence as deleteFilesFromGrade.
   */
  @Override
  public void deleteReportCards(final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportCards.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReportCards.release(_stmt);
    }
  }

  /**
   * Nothing is queried at call time. The Callable runs on a background executor when the LiveData
   * becomes active, and again each time onlinefiles is invalidated, delivering a fresh list. For
   * example, three rows with fileGrade 5 give a three-element list for grade 5, and a grade with
   * no rows gives an empty list, not null.
   */
  @Override
  public LiveData<List<OnlineFile>> fetchCurriculaForGrade(final int grade) {
    final String _sql = "Select * from onlinefiles where fileGrade=?";
    // Taken from Room's query pool with one argument slot. It is reused on every rerun of the
    // Callable, so it cannot be released after the first query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, grade);
    // The table array names what the tracker watches. The false argument means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"onlinefiles"}, false, new Callable<List<OnlineFile>>() {
      @Override
      public List<OnlineFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a result missing any of them throws instead of
          // reading the wrong column.
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfFileGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "fileGrade");
          final int _cursorIndexOfFileTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTitle");
          final int _cursorIndexOfFileDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDescription");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfAcademicYear = CursorUtil.getColumnIndexOrThrow(_cursor, "academicYear");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          // The list is sized to the row count up front.
          final List<OnlineFile> _result = new ArrayList<OnlineFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OnlineFile _item;
            final int _tmpFileId;
            _tmpFileId = _cursor.getInt(_cursorIndexOfFileId);
            final int _tmpFileGrade;
            _tmpFileGrade = _cursor.getInt(_cursorIndexOfFileGrade);
            final String _tmpFileTitle;
            _tmpFileTitle = _cursor.getString(_cursorIndexOfFileTitle);
            final String _tmpFileDescription;
            _tmpFileDescription = _cursor.getString(_cursorIndexOfFileDescription);
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            // The constructor takes six values; academicYear and studentId are set through setters
            // just after.
            _item = new OnlineFile(_tmpFileId,_tmpFileGrade,_tmpFileTitle,_tmpFileDescription,_tmpFileUrl,_tmpFileType);
            final int _tmpAcademicYear;
            _tmpAcademicYear = _cursor.getInt(_cursorIndexOfAcademicYear);
            _item.setAcademicYear(_tmpAcademicYear);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            _item.setStudentId(_tmpStudentId);
            _result.add(_item);
          }
          // The cursor is closed in finally on both the normal path and the exception path.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back only when this Callable is garbage collected, after the
      // LiveData no longer references it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same mapping and refresh behaviour as fetchCurriculaForGrade but filters on
   * studentId, so the list holds every file of that student across grades.
   */
  @Override
  public LiveData<List<OnlineFile>> fetchReportCardForKids(final int studentId) {
    final String _sql = "Select * from onlinefiles where studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"onlinefiles"}, false, new Callable<List<OnlineFile>>() {
      @Override
      public List<OnlineFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfFileGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "fileGrade");
          final int _cursorIndexOfFileTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fileTitle");
          final int _cursorIndexOfFileDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDescription");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfAcademicYear = CursorUtil.getColumnIndexOrThrow(_cursor, "academicYear");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final List<OnlineFile> _result = new ArrayList<OnlineFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OnlineFile _item;
            final int _tmpFileId;
            _tmpFileId = _cursor.getInt(_cursorIndexOfFileId);
            final int _tmpFileGrade;
            _tmpFileGrade = _cursor.getInt(_cursorIndexOfFileGrade);
            final String _tmpFileTitle;
            _tmpFileTitle = _cursor.getString(_cursorIndexOfFileTitle);
            final String _tmpFileDescription;
            _tmpFileDescription = _cursor.getString(_cursorIndexOfFileDescription);
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            _item = new OnlineFile(_tmpFileId,_tmpFileGrade,_tmpFileTitle,_tmpFileDescription,_tmpFileUrl,_tmpFileType);
            final int _tmpAcademicYear;
            _tmpAcademicYear = _cursor.getInt(_cursorIndexOfAcademicYear);
            _item.setAcademicYear(_tmpAcademicYear);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            _item.setStudentId(_tmpStudentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
