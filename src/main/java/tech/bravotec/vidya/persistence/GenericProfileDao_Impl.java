/*
 * Stores profile rows in the genericProfile table and reads back profiles and a user's posts. The
 * constructor builds two statement adapters, one for insert and one for update. Each adapter turns
 * a GenericProfile's list-valued fields into strings through the converter fields; the read
 * methods parse those strings back with the same converter instances, so each write/read pair must
 * stay symmetric. Writes open and commit a transaction on the calling thread. Reads return
 * LiveData whose query reruns whenever the invalidation tracker sees a change to the named table.
 */
package tech.bravotec.vidya.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.converters.AssignmentConverter;
import tech.bravotec.vidya.persistence.converters.ListEditableFieldConverter;
import tech.bravotec.vidya.persistence.converters.ListImageConverter;
import tech.bravotec.vidya.persistence.converters.ListPostFileConverter;
import tech.bravotec.vidya.persistence.converters.ListStringConverter;
import tech.bravotec.vidya.persistence.converters.ListStudentConverter;
import tech.bravotec.vidya.persistence.converters.ListSubjectConverter;
import tech.bravotec.vidya.persistence.converters.ListUserConverter;
import tech.bravotec.vidya.persistence.converters.UserConverter;

/**
 * Every method goes through the single RoomDatabase passed in. Converter instances are created
 * once per DAO and shared by both adapters and both reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GenericProfileDao_Impl implements GenericProfileDao {
  // Supplies transactions, query execution and the invalidation tracker that drives both LiveData
  // reads.
  private final RoomDatabase __db;

  // Used by insertProfile; its REPLACE clause means inserting a profile whose id already exists
  // overwrites that row instead of failing.
  private final EntityInsertionAdapter<GenericProfile> __insertionAdapterOfGenericProfile;

  // Used by updateProfile; it matches the row by the profile's own id.
  private final EntityDeletionOrUpdateAdapter<GenericProfile> __updateAdapterOfGenericProfile;

  // Serializes GenericProfile.fields into the `fields` column on write and parses it on read.
  private final ListEditableFieldConverter __listEditableFieldConverter = new ListEditableFieldConverter();

  private final ListStudentConverter __listStudentConverter = new ListStudentConverter();

  private final ListSubjectConverter __listSubjectConverter = new ListSubjectConverter();

  // This converter and the ones below it are read-only here: only getUserPostsById uses them, to
  // rebuild Post columns.
  private final UserConverter __userConverter = new UserConverter();

  private final ListUserConverter __listUserConverter = new ListUserConverter();

  private final ListImageConverter __listImageConverter = new ListImageConverter();

  private final ListPostFileConverter __listPostFileConverter = new ListPostFileConverter();

  private final AssignmentConverter __assignmentConverter = new AssignmentConverter();

  private final ListStringConverter __listStringConverter = new ListStringConverter();

  public GenericProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGenericProfile = new EntityInsertionAdapter<GenericProfile>(__db) {
      @Override
      public String createQuery() {
        // The four placeholders are filled by bind in this same order: id, fields, children,
        // subjects.
        return "INSERT OR REPLACE INTO `genericProfile` (`id`,`fields`,`children`,`subjects`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GenericProfile value) {
        stmt.bindLong(1, value.getId());
        // Android's bindString rejects null, so a null serialized value is bound as SQL NULL
        // instead. The same pattern repeats for columns 3 and 4.
        final String _tmp = __listEditableFieldConverter.fromEditableFieldsList(value.getFields());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = __listStudentConverter.fromStudentsList(value.getChildren());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __listSubjectConverter.fromSubjectsList(value.getSubjects());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfGenericProfile = new EntityDeletionOrUpdateAdapter<GenericProfile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values hit a uniqueness constraint, the conflicting row
        // is removed rather than the update aborting.
        return "UPDATE OR REPLACE `genericProfile` SET `id` = ?,`fields` = ?,`children` = ?,`subjects` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GenericProfile value) {
        // Placeholder 1 sets id and placeholder 5 selects the row. Both take getId(), so an update
        // never moves a profile to another id.
        stmt.bindLong(1, value.getId());
        final String _tmp = __listEditableFieldConverter.fromEditableFieldsList(value.getFields());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = __listStudentConverter.fromStudentsList(value.getChildren());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __listSubjectConverter.fromSubjectsList(value.getSubjects());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // If no row has this id, the statement changes nothing and raises no error.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insertProfile(final GenericProfile genericProfile) {
    // The adapter call happens between begin and end. endTransaction in the finally block commits
    // only if setTransactionSuccessful was reached; an exception from bind or the converters rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGenericProfile.insert(genericProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProfile(final GenericProfile genericProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here, so a missing profile
      // is silently ignored.
      __updateAdapterOfGenericProfile.handle(genericProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<GenericProfile> getProfileById(final int userId) {
    // The statement is acquired and bound once per call. Every rerun of the Callable below then
    // queries the same userId.
    final String _sql = "select * from genericProfile where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // false means the query runs outside a transaction. A write to any genericProfile row, not
    // just this id, triggers a requery.
    return __db.getInvalidationTracker().createLiveData(new String[]{"genericProfile"}, false, new Callable<GenericProfile>() {
      @Override
      public GenericProfile call() throws Exception {
        // Column positions are looked up by name, so the query's `*` column order does not matter;
        // a missing column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
          final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfSubjects = CursorUtil.getColumnIndexOrThrow(_cursor, "subjects");
          final GenericProfile _result;
          // Only the first row is mapped. When no row matches, the LiveData emits null rather than
          // an empty profile.
          if(_cursor.moveToFirst()) {
            _result = new GenericProfile();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFields);
            // A NULL column reaches the converter as a null String; what comes back is up to the
            // converter.
            _result.setFields(__listEditableFieldConverter.toEditableFieldsList(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
            _result.setChildren(__listStudentConverter.toStudentsList(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfSubjects);
            _result.setSubjects(__listSubjectConverter.toSubjectsList(_tmp_2));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned to RoomSQLiteQuery only when this Callable is
      // garbage-collected, which is after the LiveData is gone.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Post>> getUserPostsById(final int userId) {
    // Posts come newest id first: ids 3, 7 and 5 are returned as 7, 5, 3.
    final String _sql = "select * from posts where userId = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Only the posts table is observed. Stored user details inside a post are a serialized column,
    // so changes in the users table do not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, false, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "userDetail");
          final int _cursorIndexOfPostText = CursorUtil.getColumnIndexOrThrow(_cursor, "postText");
          final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPostAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "postAudience");
          final int _cursorIndexOfTaggedUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedUsers");
          final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
          final int _cursorIndexOfUsersWhoLikePost = CursorUtil.getColumnIndexOrThrow(_cursor, "usersWhoLikePost");
          final int _cursorIndexOfPostImages = CursorUtil.getColumnIndexOrThrow(_cursor, "postImages");
          final int _cursorIndexOfPostFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "postFiles");
          final int _cursorIndexOfPostImpressions = CursorUtil.getColumnIndexOrThrow(_cursor, "postImpressions");
          final int _cursorIndexOfPostInteractions = CursorUtil.getColumnIndexOrThrow(_cursor, "postInteractions");
          final int _cursorIndexOfTotalComments = CursorUtil.getColumnIndexOrThrow(_cursor, "totalComments");
          final int _cursorIndexOfPostAssignment = CursorUtil.getColumnIndexOrThrow(_cursor, "postAssignment");
          final int _cursorIndexOfPostDate = CursorUtil.getColumnIndexOrThrow(_cursor, "postDate");
          final int _cursorIndexOfAssignmentSubjects = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentSubjects");
          final int _cursorIndexOfSpecificAudiences = CursorUtil.getColumnIndexOrThrow(_cursor, "specificAudiences");
          // The list is presized to the row count. An empty result yields an empty list, never
          // null.
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          // Each row becomes one Post, mapping every column listed above in the same way: plain
          // strings and ints are copied, and serialized columns go through their converter.
          while(_cursor.moveToNext()) {
            final Post _item;
            _item = new Post();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final User _tmpUserDetail;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUserDetail);
            // userDetail is a whole User stored as one string in the post row, not a join.
            _tmpUserDetail = __userConverter.toUser(_tmp);
            _item.setUserDetail(_tmpUserDetail);
            final String _tmpPostText;
            _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
            _item.setPostText(_tmpPostText);
            final String _tmpPostType;
            _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
            _item.setPostType(_tmpPostType);
            final String _tmpUpdatedDate;
            _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
            _item.setUpdatedDate(_tmpUpdatedDate);
            final String _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            _item.setCreatedDate(_tmpCreatedDate);
            final String _tmpPostAudience;
            _tmpPostAudience = _cursor.getString(_cursorIndexOfPostAudience);
            _item.setPostAudience(_tmpPostAudience);
            final List<User> _tmpTaggedUsers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
            _tmpTaggedUsers = __listUserConverter.toUsersList(_tmp_1);
            _item.setTaggedUsers(_tmpTaggedUsers);
            final boolean _tmpLiked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
            // SQLite has no boolean type, so liked is stored as an integer and any nonzero value
            // reads as true: 0 gives false, 1 or 2 give true.
            _tmpLiked = _tmp_2 != 0;
            _item.setLiked(_tmpLiked);
            final List<User> _tmpUsersWhoLikePost;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
            // Tagged users and likers share the same list converter, so both columns use one
            // string format.
            _tmpUsersWhoLikePost = __listUserConverter.toUsersList(_tmp_3);
            _item.setUsersWhoLikePost(_tmpUsersWhoLikePost);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfPostImages);
            _item.setPostImages(__listImageConverter.toImagesList(_tmp_4));
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfPostFiles);
            _item.setPostFiles(__listPostFileConverter.toPostFilesList(_tmp_5));
            final int _tmpPostImpressions;
            _tmpPostImpressions = _cursor.getInt(_cursorIndexOfPostImpressions);
            _item.setPostImpressions(_tmpPostImpressions);
            final int _tmpPostInteractions;
            _tmpPostInteractions = _cursor.getInt(_cursorIndexOfPostInteractions);
            _item.setPostInteractions(_tmpPostInteractions);
            final int _tmpTotalComments;
            _tmpTotalComments = _cursor.getInt(_cursorIndexOfTotalComments);
            _item.setTotalComments(_tmpTotalComments);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfPostAssignment);
            // A post's assignment is rebuilt from its own column. It can come back null or empty
            // when the post has none, depending on the converter.
            _item.setPostAssignment(__assignmentConverter.toAssignment(_tmp_6));
            final String _tmpPostDate;
            _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
            _item.setPostDate(_tmpPostDate);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
            // assignmentSubjects reuses the converter that handles profile subjects, so both
            // columns share one storage format.
            _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
            final List<String> _tmpSpecificAudiences;
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
            _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
            _item.setSpecificAudiences(_tmpSpecificAudiences);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the profile read, the bound statement stays alive until this Callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
