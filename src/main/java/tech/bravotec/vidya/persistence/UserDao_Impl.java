/*
 * Implements UserDao on the users table of a Room database. Scalar columns map one to one onto
 * User fields. The three list fields are turned into strings by ListSubjectConverter and
 * ListStudentConverter on every write and parsed back on every read, so the converters must stay
 * in step with what is stored. Each write runs in its own transaction and commits only if its
 * statement completes. Reads either block on the caller's thread or return LiveData that reruns
 * its query whenever the users table changes, and every reader rebuilds User through its
 * no-argument constructor and setters.
 */
package tech.bravotec.vidya.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.converters.ListStudentConverter;
import tech.bravotec.vidya.persistence.converters.ListSubjectConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database that owns the adapters, statements, transactions and invalidation tracker used below.
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter used by insertUser: a user with an existing userId is overwritten in
  // full, list columns included.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Converter instances are shared by both adapters and all readers; class_teacher_of and
  // teacher_of go through the subject converter, parent_of through the student converter.
  private final ListSubjectConverter __listSubjectConverter = new ListSubjectConverter();

  private final ListStudentConverter __listStudentConverter = new ListStudentConverter();

  // INSERT OR IGNORE adapter used by insertUsers: a stored user with the same userId is kept
  // unchanged.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser_1;

  // Shared statements are compiled once and reused; each method acquires one and must release it
  // in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteusers;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `users` (`userId`,`firstName`,`middleName`,`lastName`,`userName`,`blurb`,`avatar`,`class_teacher_of`,`teacher_of`,`parent_of`,`userType`,`isGroupAdmin`,`timestamp`,`userFullName`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 15 follow the column list in createQuery; adding a column means changing
        // that query, both bind methods and all four readers together.
        stmt.bindLong(1, value.getUserId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getBlurb() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBlurb());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        final String _tmp;
        // The converter turns the subject list into one string, and a null result is written as
        // SQL NULL.
        _tmp = __listSubjectConverter.fromSubjectsList(value.getClass_teacher_of());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        // teacher_of uses the same subject converter, at position 9.
        _tmp_1 = __listSubjectConverter.fromSubjectsList(value.getTeacher_of());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        // parent_of holds students, so it goes through the student converter.
        _tmp_2 = __listStudentConverter.fromStudentsList(value.getParent_of());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getUserType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserType());
        }
        final int _tmp_3;
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        _tmp_3 = value.isGroupAdmin() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        // timestamp is an int widened to long here and read back with getInt.
        stmt.bindLong(13, value.getTimestamp());
        if (value.getUserFullName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserFullName());
        }
        final int _tmp_4;
        _tmp_4 = value.isSelected() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
      }
    };
    this.__insertionAdapterOfUser_1 = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `users` (`userId`,`firstName`,`middleName`,`lastName`,`userName`,`blurb`,`avatar`,`class_teacher_of`,`teacher_of`,`parent_of`,`userType`,`isGroupAdmin`,`timestamp`,`userFullName`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Same binding as the REPLACE adapter; only the conflict clause in the query differs.
        stmt.bindLong(1, value.getUserId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getMiddleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMiddleName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getBlurb() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBlurb());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        final String _tmp;
        _tmp = __listSubjectConverter.fromSubjectsList(value.getClass_teacher_of());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __listSubjectConverter.fromSubjectsList(value.getTeacher_of());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __listStudentConverter.fromStudentsList(value.getParent_of());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getUserType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserType());
        }
        final int _tmp_3;
        _tmp_3 = value.isGroupAdmin() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        stmt.bindLong(13, value.getTimestamp());
        if (value.getUserFullName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserFullName());
        }
        final int _tmp_4;
        _tmp_4 = value.isSelected() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
      }
    };
    this.__preparedStmtOfDeleteusers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every user row goes.
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 are firstName, lastName, avatar, blurb, timestamp and userId, in the
        // order updateUser binds them.
        final String _query = "UPDATE users SET firstName = ?, lastName = ?, avatar = ?, blurb = ?, timestamp = ? WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertUsers(final User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfUser_1.insertAndReturnIdsArray(users);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteusers() {
    __db.assertNotSuspendingTransaction();
    // The statement stays acquired until the finally block releases it after the transaction ends,
    // whether it committed or not.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteusers.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; LiveData readers of users rerun afterwards and emit empty results.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteusers.release(_stmt);
    }
  }

  @Override
  public void updateUser(final int userId, final String firstName, final String lastName,
      final String avatar, final String blurb, final int timestamp) {
    // Only the five columns in the query change. middleName, userName, userFullName, the list
    // columns and both flags keep their stored values, and an unknown userId touches no rows.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUser.acquire();
    int _argIndex = 1;
    // A null argument is written as SQL NULL, which clears that column rather than keeping the old
    // value.
    if (firstName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, firstName);
    }
    _argIndex = 2;
    if (lastName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastName);
    }
    _argIndex = 3;
    if (avatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, avatar);
    }
    _argIndex = 4;
    if (blurb == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, blurb);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, userId);
    // Binding is done before the transaction begins, so the transaction covers only the execution.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUser.release(_stmt);
    }
  }

  @Override
  public User getUserByIdSync(final int userId) {
    final String _sql = "SELECT * FROM users WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Throws if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so the SELECT * column order does not matter; a
      // missing column throws instead of reading the wrong field.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "blurb");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfClassTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "class_teacher_of");
      final int _cursorIndexOfTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_of");
      final int _cursorIndexOfParentOf = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_of");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFullName");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final User _result;
      if(_cursor.moveToFirst()) {
        // A new User is filled field by field through setters.
        _result = new User();
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpMiddleName;
        _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
        _result.setMiddleName(_tmpMiddleName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.setUserName(_tmpUserName);
        final String _tmpBlurb;
        _tmpBlurb = _cursor.getString(_cursorIndexOfBlurb);
        _result.setBlurb(_tmpBlurb);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final List<Subject> _tmpClass_teacher_of;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfClassTeacherOf);
        // A NULL column reaches toSubjectsList as null, and the converter alone decides what list
        // that becomes.
        _tmpClass_teacher_of = __listSubjectConverter.toSubjectsList(_tmp);
        _result.setClass_teacher_of(_tmpClass_teacher_of);
        final List<Subject> _tmpTeacher_of;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTeacherOf);
        _tmpTeacher_of = __listSubjectConverter.toSubjectsList(_tmp_1);
        _result.setTeacher_of(_tmpTeacher_of);
        final List<Student> _tmpParent_of;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfParentOf);
        _tmpParent_of = __listStudentConverter.toStudentsList(_tmp_2);
        _result.setParent_of(_tmpParent_of);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final boolean _tmpIsGroupAdmin;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
        // Any nonzero stored value reads as true.
        _tmpIsGroupAdmin = _tmp_3 != 0;
        _result.setGroupAdmin(_tmpIsGroupAdmin);
        final int _tmpTimestamp;
        _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmpUserFullName;
        _tmpUserFullName = _cursor.getString(_cursorIndexOfUserFullName);
        _result.setUserFullName(_tmpUserFullName);
        final boolean _tmpIsSelected;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_4 != 0;
        _result.setSelected(_tmpIsSelected);
      } else {
        // No matching row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released at once, since this one-shot read never reuses it.
      _statement.release();
    }
  }

  @Override
  public LiveData<User> getUserById(final int userId) {
    final String _sql = "SELECT * FROM users WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The tables named here decide when the query reruns; false means it is not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "blurb");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfClassTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "class_teacher_of");
          final int _cursorIndexOfTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_of");
          final int _cursorIndexOfParentOf = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_of");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFullName");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final User _result;
          if(_cursor.moveToFirst()) {
            _result = new User();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.setFirstName(_tmpFirstName);
            final String _tmpMiddleName;
            _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
            _result.setMiddleName(_tmpMiddleName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _result.setLastName(_tmpLastName);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpBlurb;
            _tmpBlurb = _cursor.getString(_cursorIndexOfBlurb);
            _result.setBlurb(_tmpBlurb);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.setAvatar(_tmpAvatar);
            final List<Subject> _tmpClass_teacher_of;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfClassTeacherOf);
            _tmpClass_teacher_of = __listSubjectConverter.toSubjectsList(_tmp);
            _result.setClass_teacher_of(_tmpClass_teacher_of);
            final List<Subject> _tmpTeacher_of;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTeacherOf);
            _tmpTeacher_of = __listSubjectConverter.toSubjectsList(_tmp_1);
            _result.setTeacher_of(_tmpTeacher_of);
            final List<Student> _tmpParent_of;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfParentOf);
            _tmpParent_of = __listStudentConverter.toStudentsList(_tmp_2);
            _result.setParent_of(_tmpParent_of);
            final String _tmpUserType;
            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
            _result.setUserType(_tmpUserType);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _result.setGroupAdmin(_tmpIsGroupAdmin);
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpUserFullName;
            _tmpUserFullName = _cursor.getString(_cursorIndexOfUserFullName);
            _result.setUserFullName(_tmpUserFullName);
            final boolean _tmpIsSelected;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_4 != 0;
            _result.setSelected(_tmpIsSelected);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object lives as long as the callable, so it returns to the pool only when the
        // callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<User>> getUserListByIds(final List<Integer> userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM users WHERE userId IN (");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the query has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : userIds) {
      // A null element binds NULL, which matches no userId.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // Placeholders are numbered from 1, so the index advances once per element in list order.
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "blurb");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfClassTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "class_teacher_of");
          final int _cursorIndexOfTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_of");
          final int _cursorIndexOfParentOf = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_of");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFullName");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // With no ORDER BY the rows come in whatever order SQLite returns, not necessarily that
          // of userIds; a repeated id still yields its user only once.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item_1;
            _item_1 = new User();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item_1.setUserId(_tmpUserId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item_1.setFirstName(_tmpFirstName);
            final String _tmpMiddleName;
            _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
            _item_1.setMiddleName(_tmpMiddleName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item_1.setLastName(_tmpLastName);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _item_1.setUserName(_tmpUserName);
            final String _tmpBlurb;
            _tmpBlurb = _cursor.getString(_cursorIndexOfBlurb);
            _item_1.setBlurb(_tmpBlurb);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item_1.setAvatar(_tmpAvatar);
            final List<Subject> _tmpClass_teacher_of;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfClassTeacherOf);
            _tmpClass_teacher_of = __listSubjectConverter.toSubjectsList(_tmp);
            _item_1.setClass_teacher_of(_tmpClass_teacher_of);
            final List<Subject> _tmpTeacher_of;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTeacherOf);
            _tmpTeacher_of = __listSubjectConverter.toSubjectsList(_tmp_1);
            _item_1.setTeacher_of(_tmpTeacher_of);
            final List<Student> _tmpParent_of;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfParentOf);
            _tmpParent_of = __listStudentConverter.toStudentsList(_tmp_2);
            _item_1.setParent_of(_tmpParent_of);
            final String _tmpUserType;
            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
            _item_1.setUserType(_tmpUserType);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _item_1.setGroupAdmin(_tmpIsGroupAdmin);
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            _item_1.setTimestamp(_tmpTimestamp);
            final String _tmpUserFullName;
            _tmpUserFullName = _cursor.getString(_cursorIndexOfUserFullName);
            _item_1.setUserFullName(_tmpUserFullName);
            final boolean _tmpIsSelected;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_4 != 0;
            _item_1.setSelected(_tmpIsSelected);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is finalized, since each rerun reuses the bound ids.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<User>> fetchUsers() {
    final String _sql = "SELECT * FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndexOrThrow(_cursor, "middleName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "blurb");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfClassTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "class_teacher_of");
          final int _cursorIndexOfTeacherOf = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_of");
          final int _cursorIndexOfParentOf = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_of");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "userFullName");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // The list is presized to the row count and filled in cursor order.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            _item = new User();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpMiddleName;
            _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
            _item.setMiddleName(_tmpMiddleName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _item.setUserName(_tmpUserName);
            final String _tmpBlurb;
            _tmpBlurb = _cursor.getString(_cursorIndexOfBlurb);
            _item.setBlurb(_tmpBlurb);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setAvatar(_tmpAvatar);
            final List<Subject> _tmpClass_teacher_of;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfClassTeacherOf);
            _tmpClass_teacher_of = __listSubjectConverter.toSubjectsList(_tmp);
            _item.setClass_teacher_of(_tmpClass_teacher_of);
            final List<Subject> _tmpTeacher_of;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTeacherOf);
            _tmpTeacher_of = __listSubjectConverter.toSubjectsList(_tmp_1);
            _item.setTeacher_of(_tmpTeacher_of);
            final List<Student> _tmpParent_of;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfParentOf);
            _tmpParent_of = __listStudentConverter.toStudentsList(_tmp_2);
            _item.setParent_of(_tmpParent_of);
            final String _tmpUserType;
            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
            _item.setUserType(_tmpUserType);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _item.setGroupAdmin(_tmpIsGroupAdmin);
            final int _tmpTimestamp;
            _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpUserFullName;
            _tmpUserFullName = _cursor.getString(_cursorIndexOfUserFullName);
            _item.setUserFullName(_tmpUserFullName);
            final boolean _tmpIsSelected;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_4 != 0;
            _item.setSelected(_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is finalized, because every rerun of the LiveData reuses
        // this query.
        _statement.release();
      }
    });
  }
}
