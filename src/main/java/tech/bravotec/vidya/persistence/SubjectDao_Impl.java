/*
 * Implements SubjectDao on the subjects table of a Room database. Writes go through insert or
 * update adapters, or through shared prepared statements, and each runs in its own transaction
 * that commits only when setTransactionSuccessful is reached, so a failing statement leaves the
 * table unchanged. Single reads run a blocking query on the calling thread. List reads return
 * LiveData whose query reruns whenever the invalidation tracker reports a change to subjects.
 * Selection state lives only in the isSubjectSelected column: resetUserSubjects, addUserSubject
 * and updateSubjectSelection write it, and getUniqueSubjects, getMyClasses and
 * getClassRoomForSubject read it to build GenericListItemResponse rows.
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

import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubjectDao_Impl implements SubjectDao {
  // Database that every adapter and statement below is bound to; it also owns the transactions and
  // the invalidation tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter used by insertSubjects, so a subject whose subjectId is already
  // stored keeps its stored row, selection flag included.
  private final EntityInsertionAdapter<Subject> __insertionAdapterOfSubject;

  // INSERT OR REPLACE adapter used by insertSubject, so the given subject overwrites any stored
  // row with the same subjectId, resetting its selection flag to the value passed in.
  private final EntityInsertionAdapter<Subject> __insertionAdapterOfSubject_1;

  // Update adapter used by updateSubject; it matches the row by subjectId and rewrites every
  // column, isSubjectSelected included.
  private final EntityDeletionOrUpdateAdapter<Subject> __updateAdapterOfSubject;

  // Shared statements are compiled once and reused; each method acquires one, binds it, runs it
  // and must release it afterwards, which the finally blocks do.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubjectSelection;

  private final SharedSQLiteStatement __preparedStmtOfResetUserSubjects;

  private final SharedSQLiteStatement __preparedStmtOfAddUserSubject;

  public SubjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubject = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `subjects` (`subjectId`,`subjectGrade`,`subjectName`,`subjectSection`,`subjectFullMark`,`subjectPassMark`,`isSubjectSelected`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        // Bind positions follow the column order in createQuery, 1 subjectId through 7
        // isSubjectSelected, so the query text and these calls must change together.
        stmt.bindLong(1, value.getSubjectId());
        stmt.bindLong(2, value.getSubjectGrade());
        // Missing names and sections are stored as SQL NULL through bindNull rather than passed to
        // bindString.
        if (value.getSubjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectName());
        }
        if (value.getSubjectSection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubjectSection());
        }
        stmt.bindLong(5, value.getSubjectFullMark());
        stmt.bindLong(6, value.getSubjectPassMark());
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below turn any nonzero value back into true.
        _tmp = value.isSubjectSelected() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__insertionAdapterOfSubject_1 = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subjects` (`subjectId`,`subjectGrade`,`subjectName`,`subjectSection`,`subjectFullMark`,`subjectPassMark`,`isSubjectSelected`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        // Same binding as the IGNORE adapter; only the conflict clause in the query differs.
        stmt.bindLong(1, value.getSubjectId());
        stmt.bindLong(2, value.getSubjectGrade());
        if (value.getSubjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectName());
        }
        if (value.getSubjectSection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubjectSection());
        }
        stmt.bindLong(5, value.getSubjectFullMark());
        stmt.bindLong(6, value.getSubjectPassMark());
        final int _tmp;
        _tmp = value.isSubjectSelected() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__updateAdapterOfSubject = new EntityDeletionOrUpdateAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement, which then propagates out of
        // updateSubject and rolls back its transaction.
        return "UPDATE OR ABORT `subjects` SET `subjectId` = ?,`subjectGrade` = ?,`subjectName` = ?,`subjectSection` = ?,`subjectFullMark` = ?,`subjectPassMark` = ?,`isSubjectSelected` = ? WHERE `subjectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getSubjectId());
        stmt.bindLong(2, value.getSubjectGrade());
        if (value.getSubjectName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectName());
        }
        if (value.getSubjectSection() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubjectSection());
        }
        stmt.bindLong(5, value.getSubjectFullMark());
        stmt.bindLong(6, value.getSubjectPassMark());
        final int _tmp;
        _tmp = value.isSubjectSelected() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 feeds the WHERE clause with the same subjectId as position 1, so the key
        // itself never changes and a subject with no stored row updates nothing.
        stmt.bindLong(8, value.getSubjectId());
      }
    };
    this.__preparedStmtOfUpdateSubjectSelection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders, bound by updateSubjectSelection in this order: the flag as 1 or 0,
        // then the subjectId.
        final String _query = "UPDATE subjects SET isSubjectSelected = ? WHERE subjectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUserSubjects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this clears the flag on every row at once.
        final String _query = "UPDATE subjects SET isSubjectSelected = 0";
        return _query;
      }
    };
    this.__preparedStmtOfAddUserSubject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the subjectId; the flag is fixed at 1.
        final String _query = "UPDATE subjects SET isSubjectSelected = 1 WHERE subjectId = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertSubjects(final Subject... subjects) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfSubject.insertAndReturnIdsArray(subjects);
      // Only this call lets endTransaction commit; an exception skips it and every row of the
      // batch is rolled back, so the batch is all or nothing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSubject(final Subject subject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubject_1.insert(subject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSubject(final Subject subject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is discarded, so a subject absent from the
      // table is skipped without any signal.
      __updateAdapterOfSubject.handle(subject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSubjectSelection(final int subjectId, final boolean selection) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; the statement stays acquired until the
    // finally block hands it back, even if execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubjectSelection.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = selection ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, subjectId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement is returned whether the update
      // committed or rolled back.
      __preparedStmtOfUpdateSubjectSelection.release(_stmt);
    }
  }

  @Override
  public void resetUserSubjects() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUserSubjects.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUserSubjects.release(_stmt);
    }
  }

  @Override
  public void addUserSubject(final int subjectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddUserSubject.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, subjectId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddUserSubject.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Subject>> fetchSubjects() {
    // The query object is created once here and reused by every rerun of call(), which is why it
    // is only released in finalize.
    final String _sql = "SELECT * FROM subjects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns call() each time the subjects table is invalidated while it has active
    // observers; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subjects"}, false, new Callable<List<Subject>>() {
      @Override
      public List<Subject> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the SELECT * column order does
          // not matter; a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectGrade");
          final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
          final int _cursorIndexOfSubjectSection = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectSection");
          final int _cursorIndexOfSubjectFullMark = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectFullMark");
          final int _cursorIndexOfSubjectPassMark = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectPassMark");
          final int _cursorIndexOfIsSubjectSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubjectSelected");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<Subject> _result = new ArrayList<Subject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subject _item;
            final int _tmpSubjectId;
            _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            final int _tmpSubjectGrade;
            _tmpSubjectGrade = _cursor.getInt(_cursorIndexOfSubjectGrade);
            final String _tmpSubjectName;
            _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
            final String _tmpSubjectSection;
            _tmpSubjectSection = _cursor.getString(_cursorIndexOfSubjectSection);
            final int _tmpSubjectFullMark;
            _tmpSubjectFullMark = _cursor.getInt(_cursorIndexOfSubjectFullMark);
            final int _tmpSubjectPassMark;
            _tmpSubjectPassMark = _cursor.getInt(_cursorIndexOfSubjectPassMark);
            final boolean _tmpIsSubjectSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSubjectSelected);
            // Any nonzero stored flag reads as selected.
            _tmpIsSubjectSelected = _tmp != 0;
            _item = new Subject(_tmpSubjectId,_tmpSubjectGrade,_tmpSubjectName,_tmpSubjectSection,_tmpSubjectFullMark,_tmpSubjectPassMark,_tmpIsSubjectSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to Room's pool only when the callable is finalized, because
        // every rerun of the LiveData needs it.
        _statement.release();
      }
    });
  }

  @Override
  public Subject getSubjectById(final int subjectId) {
    final String _sql = "SELECT * FROM subjects WHERE subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subjectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
      final int _cursorIndexOfSubjectGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectGrade");
      final int _cursorIndexOfSubjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectName");
      final int _cursorIndexOfSubjectSection = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectSection");
      final int _cursorIndexOfSubjectFullMark = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectFullMark");
      final int _cursorIndexOfSubjectPassMark = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectPassMark");
      final int _cursorIndexOfIsSubjectSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubjectSelected");
      final Subject _result;
      // Only the first row is read, which is enough because the match is on subjectId.
      if(_cursor.moveToFirst()) {
        final int _tmpSubjectId;
        _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
        final int _tmpSubjectGrade;
        _tmpSubjectGrade = _cursor.getInt(_cursorIndexOfSubjectGrade);
        final String _tmpSubjectName;
        _tmpSubjectName = _cursor.getString(_cursorIndexOfSubjectName);
        final String _tmpSubjectSection;
        _tmpSubjectSection = _cursor.getString(_cursorIndexOfSubjectSection);
        final int _tmpSubjectFullMark;
        _tmpSubjectFullMark = _cursor.getInt(_cursorIndexOfSubjectFullMark);
        final int _tmpSubjectPassMark;
        _tmpSubjectPassMark = _cursor.getInt(_cursorIndexOfSubjectPassMark);
        final boolean _tmpIsSubjectSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSubjectSelected);
        _tmpIsSubjectSelected = _tmp != 0;
        _result = new Subject(_tmpSubjectId,_tmpSubjectGrade,_tmpSubjectName,_tmpSubjectSection,_tmpSubjectFullMark,_tmpSubjectPassMark,_tmpIsSubjectSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released here, since this one-shot read never
      // reuses them.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GenericListItemResponse>> getUniqueSubjects() {
    // Groups rows sharing a subjectName: id is the smallest subjectId in the group and value
    // counts its selected rows. Example: rows (3, Math, selected), (7, Math, not), (9, Math,
    // selected) give id 3, label Math, value 2. category is the constant subjects, selected is
    // always 0, avatar is NULL, and groups come sorted by name.
    final String _sql = "SELECT MIN(subjectId) AS id, subjectName AS label, SUM(isSubjectSelected) AS value, 'subjects' AS category, 0 AS selected, NULL AS avatar FROM subjects GROUP BY subjectName ORDER BY subjectName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subjects"}, false, new Callable<List<GenericListItemResponse>>() {
      @Override
      public List<GenericListItemResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final List<GenericListItemResponse> _result = new ArrayList<GenericListItemResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GenericListItemResponse _item;
            _item = new GenericListItemResponse();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item.setLabel(_tmpLabel);
            final int _tmpValue;
            // value carries the SUM count, so it can exceed 1 when several rows of one name are
            // selected.
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            // selected comes from the constant 0 in the query, so it is always false here.
            _tmpSelected = _tmp != 0;
            _item.setSelected(_tmpSelected);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setAvatar(_tmpAvatar);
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

  @Override
  public LiveData<List<GenericListItemResponse>> getMyClasses(final String filter) {
    // Lists only selected subjects. label joins grade, section and name with '::', a null section
    // becoming an empty string: grade 5, section A, name Math gives 5::A::Math, and with no
    // section 5::::Math. category echoes the bound argument and value is always 0.
    final String _sql = "SELECT subjectId AS id, subjectGrade || '::' || IFNULL(subjectSection, '') || '::' || subjectName AS label, 0 AS value, ? AS category, isSubjectSelected AS selected, NULL AS avatar FROM subjects WHERE isSubjectSelected = 1 ORDER BY subjectGrade, subjectSection, subjectName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // filter is only copied into category and does not limit the rows; a null filter gives every
    // row a null category.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"subjects"}, false, new Callable<List<GenericListItemResponse>>() {
      @Override
      public List<GenericListItemResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final List<GenericListItemResponse> _result = new ArrayList<GenericListItemResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GenericListItemResponse _item;
            _item = new GenericListItemResponse();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item.setLabel(_tmpLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            // Always true here, since the WHERE clause keeps only rows whose flag is 1.
            _tmpSelected = _tmp != 0;
            _item.setSelected(_tmpSelected);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setAvatar(_tmpAvatar);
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

  @Override
  public LiveData<List<GenericListItemResponse>> getClassRoomForSubject(final String filter) {
    // Lists every row whose subjectName equals filter, selected or not. label is the grade
    // followed directly by the section: grade 5, section B gives 5B, and a null section gives 5.
    // Within a grade, SQLite sorts NULL sections before the others.
    final String _sql = "SELECT subjectId AS id, subjectGrade || IFNULL(subjectSection, '') AS label, 0 AS value, 'classes' AS category, isSubjectSelected AS selected, NULL AS avatar FROM subjects WHERE subjectName = ? ORDER BY subjectGrade, subjectSection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null filter binds NULL, and subjectName = NULL matches no row, so the list is empty.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"subjects"}, false, new Callable<List<GenericListItemResponse>>() {
      @Override
      public List<GenericListItemResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final List<GenericListItemResponse> _result = new ArrayList<GenericListItemResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GenericListItemResponse _item;
            _item = new GenericListItemResponse();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item.setLabel(_tmpLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            // selected mirrors each row's stored flag, so a list can show which sections of the
            // subject are chosen.
            _tmpSelected = _tmp != 0;
            _item.setSelected(_tmpSelected);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setAvatar(_tmpAvatar);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is finalized, since each rerun of the query reuses the
        // bound filter.
        _statement.release();
      }
    });
  }
}
