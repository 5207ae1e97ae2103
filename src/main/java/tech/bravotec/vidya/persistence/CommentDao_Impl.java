/*
 * Stores and reads Comment rows on a Room database. Three bound statements write comments:
 * insert-or-ignore for batches, insert-or-replace for single rows, and update by id. A shared
 * DELETE statement clears the table. Two queries return LiveData that re-runs whenever the tables
 * it watches change. Every write runs in its own transaction and asserts it is not inside a
 * suspending one. The commentUserDetail column holds a User stored as text through UserConverter
 * in both directions. fetchCommentById also loads the author from users through a helper that
 * fills a key-to-User map in chunks.
 */
package tech.bravotec.vidya.persistence;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.models.relations.CommentWithUser;
import tech.bravotec.vidya.persistence.converters.ListStudentConverter;
import tech.bravotec.vidya.persistence.converters.ListSubjectConverter;
import tech.bravotec.vidya.persistence.converters.UserConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommentDao_Impl implements CommentDao {
  // Every statement, transaction and invalidation tracker below goes through this one database.
  private final RoomDatabase __db;

  // Backs insertComments; with OR IGNORE, a row whose key already exists is left as it was instead
  // of failing the batch.
  private final EntityInsertionAdapter<Comment> __insertionAdapterOfComment;

  // Backs insertComment; OR REPLACE removes any row with a conflicting key before writing, so
  // inserting an existing id overwrites it.
  private final EntityInsertionAdapter<Comment> __insertionAdapterOfComment_1;

  // Backs updateComment; the entity's id is bound both as the new id and in the WHERE clause, so
  // the row keeps the id it is matched by.
  private final EntityDeletionOrUpdateAdapter<Comment> __updateAdapterOfComment;

  // Shared statement that must be acquired and released in pairs so it can be reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeletecomments;

  // One instance turns the User detail into text when binding and back into a User when reading,
  // for all adapters and queries.
  private final UserConverter __userConverter = new UserConverter();

  // Used only when loading users, to parse the two subject list columns.
  private final ListSubjectConverter __listSubjectConverter = new ListSubjectConverter();

  // Used only when loading users, to parse the parent_of column.
  private final ListStudentConverter __listStudentConverter = new ListStudentConverter();

  // Builds each adapter once; they hold only their SQL and binding logic and use the given
  // database when called.
  public CommentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComment = new EntityInsertionAdapter<Comment>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `comments` (`id`,`commentUserId`,`postId`,`commentUserDetail`,`postUserId`,`commentText`,`updatedDate`,`createdDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Binds the eight columns in the order of the column list: ids as longs, nullable strings as
      // NULL when absent, and the user detail as the converter's text, or NULL if that text is
      // null.
      public void bind(SupportSQLiteStatement stmt, Comment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCommentUserId());
        stmt.bindLong(3, value.getPostId());
        final String _tmp;
        _tmp = __userConverter.fromUser(value.getCommentUserDetail());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getPostUserId());
        if (value.getCommentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentText());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedDate());
        }
      }
    };
    this.__insertionAdapterOfComment_1 = new EntityInsertionAdapter<Comment>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `comments` (`id`,`commentUserId`,`postId`,`commentUserDetail`,`postUserId`,`commentText`,`updatedDate`,`createdDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Binding is identical to the ignore adapter; only the conflict clause in the SQL differs.
      public void bind(SupportSQLiteStatement stmt, Comment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCommentUserId());
        stmt.bindLong(3, value.getPostId());
        final String _tmp;
        _tmp = __userConverter.fromUser(value.getCommentUserDetail());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getPostUserId());
        if (value.getCommentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentText());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedDate());
        }
      }
    };
    this.__updateAdapterOfComment = new EntityDeletionOrUpdateAdapter<Comment>(__db) {
      public String createQuery() {
        return "UPDATE OR REPLACE `comments` SET `id` = ?,`commentUserId` = ?,`postId` = ?,`commentUserDetail` = ?,`postUserId` = ?,`commentText` = ?,`updatedDate` = ?,`createdDate` = ? WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Comment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCommentUserId());
        stmt.bindLong(3, value.getPostId());
        final String _tmp;
        _tmp = __userConverter.fromUser(value.getCommentUserDetail());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getPostUserId());
        if (value.getCommentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentText());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedDate());
        }
        // Parameter 9 fills the WHERE clause with the same id bound in parameter 1.
        stmt.bindLong(9, value.getId());
      }
    };
    // No WHERE clause, so every comment row is removed.
    this.__preparedStmtOfDeletecomments = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE from comments";
        return _query;
      }
    };
  }

  // Inserts all comments in one transaction, so if any insert throws, none are committed; the
  // result holds one row id per argument, in argument order.
  @Override
  public long[] insertComments(final Comment... comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfComment.insertAndReturnIdsArray(comment);
      // Marked only after every insert ran; endTransaction in finally commits when marked and
      // rolls back otherwise.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one comment, replacing any existing row with the same id.
  @Override
  public void insertComment(final Comment comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfComment_1.insert(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes only the row whose id equals comment.getId(); if no such row exists nothing is written
  // and no error is raised.
  @Override
  public void updateComment(final Comment comment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfComment.handle(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletecomments() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletecomments.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletecomments.release(_stmt);
    }
  }

  // Live list of comments whose postId equals id, re-queried whenever the comments table is
  // invalidated.
  @Override
  public LiveData<List<Comment>> fetchCommentsForPost(final int id) {
    final String _sql = "SELECT * FROM comments where postId = ?";
    // Taken from a pool with one bind slot and kept until the callable is finalized, because it is
    // re-run on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The true flag asks for the callable to run in a transaction, matching its own begin and end
    // calls.
    return __db.getInvalidationTracker().createLiveData(new String[]{"comments"}, true, new Callable<List<Comment>>() {
      @Override
      public List<Comment> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCommentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentUserId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfCommentUserDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "commentUserDetail");
            final int _cursorIndexOfPostUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "postUserId");
            final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
            final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            // Sized to the row count; no matching rows gives an empty list, never null.
            final List<Comment> _result = new ArrayList<Comment>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Comment _item;
              _item = new Comment();
              final int _tmpId;
              // Integer columns are read with getInt, so a NULL value becomes 0.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpCommentUserId;
              _tmpCommentUserId = _cursor.getInt(_cursorIndexOfCommentUserId);
              _item.setCommentUserId(_tmpCommentUserId);
              final int _tmpPostId;
              _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
              _item.setPostId(_tmpPostId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfCommentUserDetail);
              // Text is turned back into a User by the same converter used when binding.
              _item.setCommentUserDetail(__userConverter.toUser(_tmp));
              final int _tmpPostUserId;
              _tmpPostUserId = _cursor.getInt(_cursorIndexOfPostUserId);
              _item.setPostUserId(_tmpPostUserId);
              final String _tmpCommentText;
              _tmpCommentText = _cursor.getString(_cursorIndexOfCommentText);
              _item.setCommentText(_tmpCommentText);
              final String _tmpUpdatedDate;
              _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
              _item.setUpdatedDate(_tmpUpdatedDate);
              final String _tmpCreatedDate;
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
              _item.setCreatedDate(_tmpCreatedDate);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when the callable is garbage collected, since the LiveData
        // may run it many times.
        _statement.release();
      }
    });
  }

  // Emits the comment with the given id paired with its author from users, or null when no row
  // matches. Watches both users and comments, so a change to either re-runs it.
  @Override
  public LiveData<CommentWithUser> fetchCommentById(final int id) {
    final String _sql = "SELECT * FROM comments  where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users","comments"}, true, new Callable<CommentWithUser>() {
      @Override
      public CommentWithUser call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor is walked twice: once to collect user keys and once to build the result.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCommentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentUserId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfCommentUserDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "commentUserDetail");
            final int _cursorIndexOfPostUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "postUserId");
            final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
            final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            // First pass records each commentUserId as a key with a null placeholder; the helper
            // then replaces placeholders with the Users it finds.
            final LongSparseArray<User> _collectionCommentUser = new LongSparseArray<User>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfCommentUserId);
              // getLong reads NULL as 0, so this check keeps a missing user id from becoming key
              // 0.
              if (!_cursor.isNull(_cursorIndexOfCommentUserId)) {
                _collectionCommentUser.put(_tmpKey, null);
              }
            }
            _cursor.moveToPosition(-1);
            // Runs inside the same transaction, so the comment and its user come from one
            // consistent read.
            __fetchRelationshipusersAstechBravotecVidyaModelsUser(_collectionCommentUser);
            final CommentWithUser _result;
            // Only the first row becomes a result; any later rows are ignored.
            if(_cursor.moveToFirst()) {
              final Comment _tmpComment;
              // A Comment is built unless every column is NULL; in that case comment is null while
              // the wrapper is still returned.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCommentUserId) && _cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfCommentUserDetail) && _cursor.isNull(_cursorIndexOfPostUserId) && _cursor.isNull(_cursorIndexOfCommentText) && _cursor.isNull(_cursorIndexOfUpdatedDate) && _cursor.isNull(_cursorIndexOfCreatedDate))) {
                _tmpComment = new Comment();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpComment.setId(_tmpId);
                final int _tmpCommentUserId;
                _tmpCommentUserId = _cursor.getInt(_cursorIndexOfCommentUserId);
                _tmpComment.setCommentUserId(_tmpCommentUserId);
                final int _tmpPostId;
                _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
                _tmpComment.setPostId(_tmpPostId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfCommentUserDetail);
                _tmpComment.setCommentUserDetail(__userConverter.toUser(_tmp));
                final int _tmpPostUserId;
                _tmpPostUserId = _cursor.getInt(_cursorIndexOfPostUserId);
                _tmpComment.setPostUserId(_tmpPostUserId);
                final String _tmpCommentText;
                _tmpCommentText = _cursor.getString(_cursorIndexOfCommentText);
                _tmpComment.setCommentText(_tmpCommentText);
                final String _tmpUpdatedDate;
                _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
                _tmpComment.setUpdatedDate(_tmpUpdatedDate);
                final String _tmpCreatedDate;
                _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                _tmpComment.setCreatedDate(_tmpCreatedDate);
              }  else {
                _tmpComment = null;
              }
              final User _tmpCommentUser;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfCommentUserId);
              if (!_cursor.isNull(_cursorIndexOfCommentUserId)) {
                // A user id with no users row keeps its null placeholder, so commentUser is null.
                _tmpCommentUser = _collectionCommentUser.get(_tmpKey_1);
              }  else {
                _tmpCommentUser = null;
              }
              _result = new CommentWithUser();
              _result.comment = _tmpComment;
              _result.commentUser = _tmpCommentUser;
            }  else {
              // No matching comment makes the LiveData emit null instead of a wrapper.
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Replaces each key's null value in _map with the User whose userId equals that key; keys with
  // no users row stay null. It opens no transaction itself and uses whatever the caller holds.
  private void __fetchRelationshipusersAstechBravotecVidyaModelsUser(
      final LongSparseArray<User> _map) {
    // No keys means no users to load, so no query is issued.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks to stay within SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With a limit of N and 2N+5 keys, two full chunks of N are fetched inside the loop and the
      // tail check below fetches the last 5.
      LongSparseArray<User> _tmpInnerMap = new LongSparseArray<User>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipusersAstechBravotecVidyaModelsUser(_tmpInnerMap);
          // Copies the filled Users from the chunk back over the placeholders in the caller's map.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<User>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk; it is skipped when the key count is an exact multiple of
      // the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipusersAstechBravotecVidyaModelsUser(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `userId`,`firstName`,`middleName`,`lastName`,`userName`,`blurb`,`avatar`,`class_teacher_of`,`teacher_of`,`parent_of`,`userType`,`isGroupAdmin`,`timestamp`,`userFullName`,`isSelected` FROM `users` WHERE `userId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in map index order, matching the placeholders one to one from index 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      // Without a userId column no row can be matched to a key, so the map is left unchanged; the
      // finally block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(_cursor, "firstName");
      final int _cursorIndexOfMiddleName = CursorUtil.getColumnIndex(_cursor, "middleName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(_cursor, "lastName");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndex(_cursor, "userName");
      final int _cursorIndexOfBlurb = CursorUtil.getColumnIndex(_cursor, "blurb");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndex(_cursor, "avatar");
      final int _cursorIndexOfClassTeacherOf = CursorUtil.getColumnIndex(_cursor, "class_teacher_of");
      final int _cursorIndexOfTeacherOf = CursorUtil.getColumnIndex(_cursor, "teacher_of");
      final int _cursorIndexOfParentOf = CursorUtil.getColumnIndex(_cursor, "parent_of");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndex(_cursor, "userType");
      final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndex(_cursor, "isGroupAdmin");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfUserFullName = CursorUtil.getColumnIndex(_cursor, "userFullName");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndex(_cursor, "isSelected");
      while(_cursor.moveToNext()) {
        // Rows with a NULL userId, or a userId that was not requested, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final User _item_1;
            _item_1 = new User();
            // Each column is looked up on its own; a missing column leaves that field at the
            // User's default.
            if (_cursorIndexOfUserId != -1) {
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item_1.setUserId(_tmpUserId);
            }
            if (_cursorIndexOfFirstName != -1) {
              final String _tmpFirstName;
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
              _item_1.setFirstName(_tmpFirstName);
            }
            if (_cursorIndexOfMiddleName != -1) {
              final String _tmpMiddleName;
              _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
              _item_1.setMiddleName(_tmpMiddleName);
            }
            if (_cursorIndexOfLastName != -1) {
              final String _tmpLastName;
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              _item_1.setLastName(_tmpLastName);
            }
            if (_cursorIndexOfUserName != -1) {
              final String _tmpUserName;
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
              _item_1.setUserName(_tmpUserName);
            }
            if (_cursorIndexOfBlurb != -1) {
              final String _tmpBlurb;
              _tmpBlurb = _cursor.getString(_cursorIndexOfBlurb);
              _item_1.setBlurb(_tmpBlurb);
            }
            if (_cursorIndexOfAvatar != -1) {
              final String _tmpAvatar;
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
              _item_1.setAvatar(_tmpAvatar);
            }
            if (_cursorIndexOfClassTeacherOf != -1) {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfClassTeacherOf);
              // Subject lists are stored as text and parsed back by the list converter; teacher_of
              // below is handled the same way.
              _item_1.setClass_teacher_of(__listSubjectConverter.toSubjectsList(_tmp));
            }
            if (_cursorIndexOfTeacherOf != -1) {
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTeacherOf);
              _item_1.setTeacher_of(__listSubjectConverter.toSubjectsList(_tmp_1));
            }
            if (_cursorIndexOfParentOf != -1) {
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfParentOf);
              _item_1.setParent_of(__listStudentConverter.toStudentsList(_tmp_2));
            }
            if (_cursorIndexOfUserType != -1) {
              final String _tmpUserType;
              _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
              _item_1.setUserType(_tmpUserType);
            }
            if (_cursorIndexOfIsGroupAdmin != -1) {
              final int _tmpIsGroupAdmin;
              _tmpIsGroupAdmin = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
              // Stored as an integer, so any nonzero value reads as true; isSelected below follows
              // the same rule.
              _item_1.setGroupAdmin(_tmpIsGroupAdmin != 0);
            }
            if (_cursorIndexOfTimestamp != -1) {
              final int _tmpTimestamp;
              _tmpTimestamp = _cursor.getInt(_cursorIndexOfTimestamp);
              _item_1.setTimestamp(_tmpTimestamp);
            }
            if (_cursorIndexOfUserFullName != -1) {
              final String _tmpUserFullName;
              _tmpUserFullName = _cursor.getString(_cursorIndexOfUserFullName);
              _item_1.setUserFullName(_tmpUserFullName);
            }
            if (_cursorIndexOfIsSelected != -1) {
              final int _tmpIsSelected;
              _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
              _item_1.setSelected(_tmpIsSelected != 0);
            }
            // Overwrites the key's placeholder; if two rows share a userId, the row read last
            // wins.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
