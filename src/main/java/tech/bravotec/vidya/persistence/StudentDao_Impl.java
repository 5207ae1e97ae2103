/*
 * Stores and reads student rows in the `students` SQLite table through Room, turning them into
 * Student objects or into GenericListItemResponse rows whose label packs several columns joined by
 * '::'. Writes go through insert, update and shared statements built once in the constructor and
 * held in final fields, and each write method runs its statement inside its own transaction on the
 * calling thread. Most reads return LiveData driven by Room's invalidation tracker, so their query
 * reruns whenever the `students` table changes. getStudentByIdSync and fetchStudentsCount query
 * once and return directly. The isMyKid and isVerified flags are stored as 1 or 0 and read back as
 * true for any non-zero value.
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

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentDao_Impl implements StudentDao {
  // Database that every adapter, shared statement and query in this class runs against; it also
  // supplies the transaction calls and the invalidation tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter used only by insertStudents: a row that conflicts with a stored one
  // is skipped, so the stored row keeps all its values, including its isMyKid and isVerified
  // flags.
  private final EntityInsertionAdapter<Student> __insertionAdapterOfStudent;

  // INSERT OR REPLACE adapter used only by insertStudent: a conflicting stored row is replaced, so
  // every column, flags included, takes the new object's values.
  private final EntityInsertionAdapter<Student> __insertionAdapterOfStudent_1;

  // Full-row update keyed on studentId, used only by updateStudent.
  private final EntityDeletionOrUpdateAdapter<Student> __updateAdapterOfStudent;

  // Each shared statement is compiled on first use and then reused; a caller must acquire it
  // before binding and release it afterwards, which is what the write methods below do.
  private final SharedSQLiteStatement __preparedStmtOfResetUserKids;

  private final SharedSQLiteStatement __preparedStmtOfAddUserKid;

  private final SharedSQLiteStatement __preparedStmtOfVerifyUserKid;

  // Only builds the write statements; each one's SQL is compiled when it first runs. The read
  // queries are instead acquired fresh on every call.
  public StudentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudent = new EntityInsertionAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the parameter positions that bind must follow: 1 is studentId
        // and 10 is avatar.
        return "INSERT OR IGNORE INTO `students` (`studentId`,`studentGrade`,`studentSection`,`studentFirstName`,`studentLastName`,`studentGender`,`studentDad`,`isMyKid`,`isVerified`,`avatar`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the id as a long, and binds each String column as null or as text, so a null field
      // is stored as SQL NULL and not as a string.
      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        stmt.bindLong(1, value.getStudentId());
        if (value.getStudentGrade() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStudentGrade());
        }
        if (value.getStudentSection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudentSection());
        }
        if (value.getStudentFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStudentFirstName());
        }
        if (value.getStudentLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudentLastName());
        }
        if (value.getStudentGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStudentGender());
        }
        if (value.getStudentDad() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStudentDad());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0. The read paths turn any
        // non-zero value back into true.
        _tmp = value.isMyKid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVerified() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getAvatar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAvatar());
        }
      }
    };
    // Same column list and binding as the adapter above, with only the conflict clause different.
    // Both bind methods must change together if a column is added, or the two inserts will write
    // differently shaped rows.
    this.__insertionAdapterOfStudent_1 = new EntityInsertionAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `students` (`studentId`,`studentGrade`,`studentSection`,`studentFirstName`,`studentLastName`,`studentGender`,`studentDad`,`isMyKid`,`isVerified`,`avatar`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        stmt.bindLong(1, value.getStudentId());
        if (value.getStudentGrade() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStudentGrade());
        }
        if (value.getStudentSection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudentSection());
        }
        if (value.getStudentFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStudentFirstName());
        }
        if (value.getStudentLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudentLastName());
        }
        if (value.getStudentGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStudentGender());
        }
        if (value.getStudentDad() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStudentDad());
        }
        final int _tmp;
        _tmp = value.isMyKid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVerified() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getAvatar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAvatar());
        }
      }
    };
    // UPDATE OR ABORT makes a constraint failure throw instead of silently skipping the row.
    this.__updateAdapterOfStudent = new EntityDeletionOrUpdateAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `students` SET `studentId` = ?,`studentGrade` = ?,`studentSection` = ?,`studentFirstName` = ?,`studentLastName` = ?,`studentGender` = ?,`studentDad` = ?,`isMyKid` = ?,`isVerified` = ?,`avatar` = ? WHERE `studentId` = ?";
      }

      // Binds the ten SET values in the same order as the inserts, then binds the id a second time
      // for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        stmt.bindLong(1, value.getStudentId());
        if (value.getStudentGrade() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStudentGrade());
        }
        if (value.getStudentSection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStudentSection());
        }
        if (value.getStudentFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStudentFirstName());
        }
        if (value.getStudentLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudentLastName());
        }
        if (value.getStudentGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStudentGender());
        }
        if (value.getStudentDad() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStudentDad());
        }
        final int _tmp;
        _tmp = value.isMyKid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVerified() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getAvatar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAvatar());
        }
        // Position 11 fills WHERE studentId = ?. Position 1 sets studentId to the same value, so
        // the key never changes. An object whose id matches no row updates nothing and raises no
        // error.
        stmt.bindLong(11, value.getStudentId());
      }
    };
    // Clears both flags on every row of the table, flagged or not. The statement has no parameter
    // to bind.
    this.__preparedStmtOfResetUserKids = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE students SET isMyKid = 0, isVerified = 0";
        return _query;
      }
    };
    // Sets only isMyKid and leaves isVerified as it was.
    this.__preparedStmtOfAddUserKid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE students SET isMyKid = 1 WHERE studentId = ?";
        return _query;
      }
    };
    // Sets only isVerified, whatever isMyKid holds, so a row can end up verified while not flagged
    // as the user's kid.
    this.__preparedStmtOfVerifyUserKid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE students SET isVerified = 1 WHERE studentId = ?";
        return _query;
      }
    };
  }

  // Inserts all given students in one transaction and returns their row ids in argument order.
  // Under INSERT OR IGNORE, a row skipped for a conflict gets -1 in its slot instead of an id. An
  // empty argument list commits an empty transaction and returns an empty array.
  @Override
  public long[] insertStudents(final Student... students) {
    // Room's guard against running this blocking transaction while a suspending transaction is
    // open on the same thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfStudent.insertAndReturnIdsArray(students);
      // Only marking success before endTransaction makes the batch commit. If an insert throws,
      // the finally block ends the transaction unmarked and the whole batch is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one student with INSERT OR REPLACE, so a conflicting stored row is overwritten in full.
  // insertStudents keeps the old row instead.
  @Override
  public void insertStudent(final Student student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudent_1.insert(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites every column of the row whose studentId matches the object. The changed-row count
  // from handle is discarded, so a caller cannot tell a missing row from a successful update.
  @Override
  public void updateStudent(final Student student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the update throws, the success mark is skipped and the finally block rolls the
      // transaction back.
      __updateAdapterOfStudent.handle(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unflags and unverifies every student in one statement and one transaction.
  @Override
  public void resetUserKids() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction.
    // This keeps another caller from taking it while it is still executing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUserKids.acquire();
    __db.beginTransaction();
    try {
      // The returned count of affected rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUserKids.release(_stmt);
    }
  }

  // Flags one student as the user's kid. An id with no matching row changes nothing and raises no
  // error.
  @Override
  public void addUserKid(final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddUserKid.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction starts. The statement is held exclusively between
    // acquire and release, so another call cannot overwrite the bound id.
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddUserKid.release(_stmt);
    }
  }

  // Marks one student verified without touching isMyKid. As in addUserKid, an unknown id changes
  // nothing.
  @Override
  public void verifyUserKid(final int studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfVerifyUserKid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, studentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfVerifyUserKid.release(_stmt);
    }
  }

  // Returns a LiveData that emits the student with the given id, or null when no row matches. It
  // re-emits after any write to `students`, including writes to other rows.
  @Override
  public LiveData<Student> getStudentById(final int studentId) {
    final String _sql = "SELECT * FROM students WHERE studentId = ?";
    // The query is acquired and bound once, outside the callable, so every rerun reuses the same
    // binding. studentId stays fixed for the life of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The table array tells the invalidation tracker which table to watch. false means the
    // callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<Student>() {
      @Override
      public Student call() throws Exception {
        // Runs each time the LiveData recomputes, on Room's query executor and not on the thread
        // that called getStudentById.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name because the query is SELECT *. A column missing from the
          // table throws here rather than being read from the wrong position.
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfStudentGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGrade");
          final int _cursorIndexOfStudentSection = CursorUtil.getColumnIndexOrThrow(_cursor, "studentSection");
          final int _cursorIndexOfStudentFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentFirstName");
          final int _cursorIndexOfStudentLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentLastName");
          final int _cursorIndexOfStudentGender = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGender");
          final int _cursorIndexOfStudentDad = CursorUtil.getColumnIndexOrThrow(_cursor, "studentDad");
          final int _cursorIndexOfIsMyKid = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyKid");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final Student _result;
          // Only the first row is read, and any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final String _tmpStudentGrade;
            _tmpStudentGrade = _cursor.getString(_cursorIndexOfStudentGrade);
            final String _tmpStudentSection;
            _tmpStudentSection = _cursor.getString(_cursorIndexOfStudentSection);
            final String _tmpStudentFirstName;
            _tmpStudentFirstName = _cursor.getString(_cursorIndexOfStudentFirstName);
            final String _tmpStudentLastName;
            _tmpStudentLastName = _cursor.getString(_cursorIndexOfStudentLastName);
            final String _tmpStudentGender;
            _tmpStudentGender = _cursor.getString(_cursorIndexOfStudentGender);
            final String _tmpStudentDad;
            _tmpStudentDad = _cursor.getString(_cursorIndexOfStudentDad);
            final boolean _tmpIsMyKid;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMyKid);
            // Any non-zero stored value reads as true, so 1 and 2 would both mean flagged.
            _tmpIsMyKid = _tmp != 0;
            final boolean _tmpIsVerified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
            _tmpIsVerified = _tmp_1 != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _result = new Student(_tmpStudentId,_tmpStudentGrade,_tmpStudentSection,_tmpStudentFirstName,_tmpStudentLastName,_tmpStudentGender,_tmpStudentDad,_tmpIsMyKid,_tmpIsVerified,_tmpAvatar);
          } else {
            // No matching row leaves the result null, and the LiveData emits that null as its
            // value.
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping throws. The query object is kept
          // for the next rerun.
          _cursor.close();
        }
      }

      // The bound query can only be released when the callable is collected, because every rerun
      // needs it. Releasing it after the first run would hand it back to Room's shared pool while
      // this LiveData still uses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking form of getStudentById: it runs on the calling thread and returns the first matching
  // student, or null when no row matches.
  @Override
  public Student getStudentByIdSync(final int studentId) {
    final String _sql = "SELECT * FROM students WHERE studentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
      final int _cursorIndexOfStudentGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGrade");
      final int _cursorIndexOfStudentSection = CursorUtil.getColumnIndexOrThrow(_cursor, "studentSection");
      final int _cursorIndexOfStudentFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentFirstName");
      final int _cursorIndexOfStudentLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentLastName");
      final int _cursorIndexOfStudentGender = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGender");
      final int _cursorIndexOfStudentDad = CursorUtil.getColumnIndexOrThrow(_cursor, "studentDad");
      final int _cursorIndexOfIsMyKid = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyKid");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final Student _result;
      // Same mapping as in getStudentById, taken from the first row only.
      if(_cursor.moveToFirst()) {
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        final String _tmpStudentGrade;
        _tmpStudentGrade = _cursor.getString(_cursorIndexOfStudentGrade);
        final String _tmpStudentSection;
        _tmpStudentSection = _cursor.getString(_cursorIndexOfStudentSection);
        final String _tmpStudentFirstName;
        _tmpStudentFirstName = _cursor.getString(_cursorIndexOfStudentFirstName);
        final String _tmpStudentLastName;
        _tmpStudentLastName = _cursor.getString(_cursorIndexOfStudentLastName);
        final String _tmpStudentGender;
        _tmpStudentGender = _cursor.getString(_cursorIndexOfStudentGender);
        final String _tmpStudentDad;
        _tmpStudentDad = _cursor.getString(_cursorIndexOfStudentDad);
        final boolean _tmpIsMyKid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMyKid);
        _tmpIsMyKid = _tmp != 0;
        final boolean _tmpIsVerified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
        _tmpIsVerified = _tmp_1 != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result = new Student(_tmpStudentId,_tmpStudentGrade,_tmpStudentSection,_tmpStudentFirstName,_tmpStudentLastName,_tmpStudentGender,_tmpStudentDad,_tmpIsMyKid,_tmpIsVerified,_tmpAvatar);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData reads, this query is released right after use because it runs only
      // once.
      _statement.release();
    }
  }

  // Emits one item per distinct studentGrade, where value is the number of students in that grade
  // flagged isMyKid.
  @Override
  public LiveData<List<GenericListItemResponse>> getUniqueClasses() {
    // SUM(isMyKid) works as a count because the flag is 0 or 1: a grade with five rows, two of
    // them flagged, gets value 2. CAST takes the leading integer from the text, so grade '10' gets
    // id 10 and label 'Class 10', and ordering by id puts 9 before 10. Grouping is by the raw
    // text, so '05' and '5' form two groups that both get id 5. A NULL grade makes both id and
    // label NULL.
    final String _sql = "SELECT CAST(studentGrade AS INTEGER) AS id, 'Class ' || studentGrade AS label, SUM(isMyKid) AS value, 'kidclasses' AS category, 0 AS selected, NULL AS avatar FROM students GROUP BY studentGrade ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches `students`, so toggling any isMyKid flag recomputes these counts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<GenericListItemResponse>>() {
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
          // Capacity comes from the row count. An empty table yields an empty list, never null.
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
            // selected is the literal 0 from the query, so it is always false here.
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

      // Same late release as in getStudentById: the query lives as long as its LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists the students of one grade as items ordered by first name. selected mirrors isMyKid and
  // value is always 0.
  @Override
  public LiveData<List<GenericListItemResponse>> getStudentsForClass(final int classId) {
    // The label joins first and last name with a space, then adds gender and the dad field after
    // '::' separators. A null last name, gender or dad becomes an empty string: first 'A', last
    // null, gender 'F', dad 'D' gives 'A ::F::D'. The first name has no IFNULL, so a null first
    // name makes the whole label null.
    final String _sql = "SELECT studentId AS id, studentFirstName || ' ' || IFNULL(studentLastName, '') || '::' || IFNULL(studentGender, '') || '::' || IFNULL(studentDad, '') AS label, 0 AS value, 'kidnames' AS category, isMyKid AS selected, avatar FROM students WHERE studentGrade = ? ORDER BY studentFirstName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // classId is bound once here and stays fixed for every rerun of this LiveData.
    _statement.bindLong(_argIndex, classId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<GenericListItemResponse>>() {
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
            // Any non-zero isMyKid shows as selected, so the list marks the user's kids within the
            // grade.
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

  // Same list and label as getStudentsForClass, narrowed to one section of the grade.
  @Override
  public LiveData<List<GenericListItemResponse>> getStudentsFromClassandSec(final int classId,
      final String section) {
    final String _sql = "SELECT studentId AS id, studentFirstName || ' ' || IFNULL(studentLastName, '') || '::' || IFNULL(studentGender, '') || '::' || IFNULL(studentDad, '') AS label, 0 AS value, 'kidnames' AS category, isMyKid AS selected, avatar FROM students WHERE studentGrade = ? AND studentSection = ? ORDER BY studentFirstName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, classId);
    _argIndex = 2;
    // A null section binds NULL, and studentSection = NULL is never true in SQL, so the LiveData
    // then always emits an empty list.
    if (section == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, section);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<GenericListItemResponse>>() {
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

  // Emits every student mapped to a Student and re-emits after any change to the table. The query
  // has no ORDER BY, so list order is not guaranteed.
  @Override
  public LiveData<List<Student>> fetchStudents() {
    final String _sql = "SELECT * FROM students";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<Student>>() {
      @Override
      public List<Student> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfStudentGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGrade");
          final int _cursorIndexOfStudentSection = CursorUtil.getColumnIndexOrThrow(_cursor, "studentSection");
          final int _cursorIndexOfStudentFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentFirstName");
          final int _cursorIndexOfStudentLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "studentLastName");
          final int _cursorIndexOfStudentGender = CursorUtil.getColumnIndexOrThrow(_cursor, "studentGender");
          final int _cursorIndexOfStudentDad = CursorUtil.getColumnIndexOrThrow(_cursor, "studentDad");
          final int _cursorIndexOfIsMyKid = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyKid");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          // An empty table gives an empty list.
          final List<Student> _result = new ArrayList<Student>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Student _item;
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final String _tmpStudentGrade;
            _tmpStudentGrade = _cursor.getString(_cursorIndexOfStudentGrade);
            final String _tmpStudentSection;
            _tmpStudentSection = _cursor.getString(_cursorIndexOfStudentSection);
            final String _tmpStudentFirstName;
            _tmpStudentFirstName = _cursor.getString(_cursorIndexOfStudentFirstName);
            final String _tmpStudentLastName;
            _tmpStudentLastName = _cursor.getString(_cursorIndexOfStudentLastName);
            final String _tmpStudentGender;
            _tmpStudentGender = _cursor.getString(_cursorIndexOfStudentGender);
            final String _tmpStudentDad;
            _tmpStudentDad = _cursor.getString(_cursorIndexOfStudentDad);
            final boolean _tmpIsMyKid;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMyKid);
            _tmpIsMyKid = _tmp != 0;
            final boolean _tmpIsVerified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
            _tmpIsVerified = _tmp_1 != 0;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item = new Student(_tmpStudentId,_tmpStudentGrade,_tmpStudentSection,_tmpStudentFirstName,_tmpStudentLastName,_tmpStudentGender,_tmpStudentDad,_tmpIsMyKid,_tmpIsVerified,_tmpAvatar);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is collected, as in the other LiveData reads.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts all rows synchronously on the calling thread.
  @Override
  public int fetchStudentsCount() {
    final String _sql = "SELECT COUNT(*) FROM students";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the 0 branch runs only if the cursor comes back
      // empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits one item per distinct grade and section pair among students flagged isMyKid. The
  // caller's filter is echoed back as every item's category.
  @Override
  public LiveData<List<GenericListItemResponse>> fetchMyKidsClass(final String filter) {
    // DISTINCT applies to the whole output row. Two kids in grade '7', one in section 'A' and one
    // in 'B', give two items, both with id 7, labelled '7::A' and '7::B'; two kids both in '7::A'
    // give one item. A null section leaves '7::', and a null grade makes the label null. There is
    // no ORDER BY, so item order is not guaranteed.
    final String _sql = "SELECT DISTINCT CAST(studentGrade AS INTEGER) AS id, studentGrade || '::' || IFNULL(studentSection, '') AS label, 0 AS value, ? AS category, 0 AS selected, NULL AS avatar FROM students WHERE isMyKid = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The filter fills the selected category column and is not part of the WHERE clause, so it
    // never narrows the rows. A null filter makes every category null.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<GenericListItemResponse>>() {
      @Override
      public List<GenericListItemResponse> call() throws Exception {
        // Reruns with the same bound filter each time `students` changes, so flagging or
        // unflagging a kid updates the list of classes.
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

  // Emits every student flagged isMyKid as a list item whose label packs six fields that the
  // caller can split on '::'.
  @Override
  public LiveData<List<GenericListItemResponse>> getMyKids(final String filter) {
    // Label order is first name, last name, grade, section, isVerified as 0 or 1, then avatar; a
    // null last name, section or avatar becomes empty. First 'A', last null, grade '3', section
    // 'B', verified, no avatar gives 'A::::3::B::1::'. A null first name or grade makes the whole
    // label null. value is always 0.
    final String _sql = "SELECT studentId AS id, studentFirstName || '::' || IFNULL(studentLastName, '') || '::' || studentGrade || '::' || IFNULL(studentSection, '') || '::' || isVerified || '::' || IFNULL(avatar, '') AS label, 0 AS value, ? AS category, isMyKid AS selected, avatar FROM students WHERE isMyKid = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in fetchMyKidsClass, the filter only fills the category column.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"students"}, false, new Callable<List<GenericListItemResponse>>() {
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
            // Always true here, because the WHERE clause returns only rows with isMyKid = 1.
            _tmpSelected = _tmp != 0;
            _item.setSelected(_tmpSelected);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            // The avatar also appears as the last segment of the label, so both carry the same
            // value, except that a null avatar is an empty segment in the label and null here.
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
        // Releases the query bound with the filter once this callable is collected, which ends
        // this LiveData's reruns.
        _statement.release();
      }
    });
  }
}
