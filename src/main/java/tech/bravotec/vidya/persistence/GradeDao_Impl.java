/*
 * Implements GradeDao against the grades table with two insert adapters that differ only in their
 * conflict clause. insertGrades uses IGNORE, so existing rows win; insertGrade uses REPLACE, so
 * the new values win. fetchGrades returns LiveData that reruns its query inside a transaction
 * whenever the grades table changes. The sections column is serialized and parsed by one shared
 * ListSectionConverter.
 */
package tech.bravotec.vidya.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tech.bravotec.vidya.models.Grade;
import tech.bravotec.vidya.persistence.converters.ListSectionConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GradeDao_Impl implements GradeDao {
  private final RoomDatabase __db;

  // Used by insertGrades: a grade whose row already conflicts is skipped, leaving the stored
  // values untouched.
  private final EntityInsertionAdapter<Grade> __insertionAdapterOfGrade;

  // Used by insertGrade: a conflicting row is replaced by the new values.
  private final EntityInsertionAdapter<Grade> __insertionAdapterOfGrade_1;

  private final ListSectionConverter __listSectionConverter = new ListSectionConverter();

  public GradeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGrade = new EntityInsertionAdapter<Grade>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `grades` (`id`,`grade`,`sections`,`student_count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Grade value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGrade());
        // A null serialized section list is bound as SQL NULL because bindString cannot take null.
        final String _tmp = __listSectionConverter.fromSectionList(value.getSections());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getStudent_count());
      }
    };
    this.__insertionAdapterOfGrade_1 = new EntityInsertionAdapter<Grade>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `grades` (`id`,`grade`,`sections`,`student_count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Grade value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGrade());
        final String _tmp = __listSectionConverter.fromSectionList(value.getSections());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getStudent_count());
      }
    };
  }

  @Override
  public long[] insertGrades(final Grade... grades) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one entry per grade, in argument order. A grade skipped by IGNORE yields -1, so a
      // caller can tell which grades were already present. Either all grades are committed or, on
      // an exception, none are.
      long[] _result = __insertionAdapterOfGrade.insertAndReturnIdsArray(grades);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGrade(final Grade grade) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole replace runs in its own transaction and commits only when
      // setTransactionSuccessful is reached.
      __insertionAdapterOfGrade_1.insert(grade);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Grade>> fetchGrades() {
    final String _sql = "SELECT * FROM grades";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true asks for the query to run in a transaction, which the Callable opens itself at its
    // start.
    return __db.getInvalidationTracker().createLiveData(new String[]{"grades"}, true, new Callable<List<Grade>>() {
      @Override
      public List<Grade> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
            final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
            final int _cursorIndexOfStudentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "student_count");
            // No rows yields an empty list, not null.
            final List<Grade> _result = new ArrayList<Grade>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Grade _item;
              _item = new Grade();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpGrade;
              _tmpGrade = _cursor.getInt(_cursorIndexOfGrade);
              _item.setGrade(_tmpGrade);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfSections);
              _item.setSections(__listSectionConverter.toSectionList(_tmp));
              final int _tmpStudent_count;
              _tmpStudent_count = _cursor.getInt(_cursorIndexOfStudentCount);
              _item.setStudent_count(_tmpStudent_count);
              _result.add(_item);
            }
            // Marked successful only after every row has been mapped. An exception during mapping
            // ends the transaction without it, and since nothing was written, that only discards
            // the read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The acquired statement has no arguments and is released only when this Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
