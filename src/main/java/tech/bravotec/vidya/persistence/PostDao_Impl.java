/*
 * Maps Post and Assignment objects to and from the posts and assignments tables of a Room
 * database. The constructor builds one insert, update or delete statement per write operation and
 * stores it in a field, so each write method only opens a transaction, binds values and runs the
 * matching statement. Reads either run once on the calling thread or return LiveData whose
 * Callable the invalidation tracker re-runs after writes to the tables it names. Nested objects
 * and lists are stored as single String columns through the converter fields, so a column's bind
 * and its cursor read must use the same converter pair.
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

import tech.bravotec.vidya.models.Assignment;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.persistence.converters.AssignmentConverter;
import tech.bravotec.vidya.persistence.converters.ListImageConverter;
import tech.bravotec.vidya.persistence.converters.ListPostFileConverter;
import tech.bravotec.vidya.persistence.converters.ListStringConverter;
import tech.bravotec.vidya.persistence.converters.ListSubjectConverter;
import tech.bravotec.vidya.persistence.converters.ListUserConverter;
import tech.bravotec.vidya.persistence.converters.SubjectConverter;
import tech.bravotec.vidya.persistence.converters.UserConverter;

/**
 * Implements PostDao. The methods share only the database handle, the converters and the
 * statements built in the constructor, and no method keeps state between calls.
 */
public final class PostDao_Impl implements PostDao {
  /**
   * Database handle behind every transaction, every compiled statement and the invalidation
   * tracker that drives the LiveData queries. Every adapter and shared statement below is bound to
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertPosts. Its INSERT OR IGNORE leaves an existing row with the same id untouched
   * instead of overwriting it.
   */
  private final EntityInsertionAdapter<Post> __insertionAdapterOfPost;

  /**
   * Converts the single userDetail object to its stored String and back. fromUser runs on every
   * Post write and toUser on every Post read.
   */
  private final UserConverter __userConverter = new UserConverter();

  /**
   * Shared by two columns, taggedUsers and usersWhoLikePost, so both user lists are stored in the
   * same text form.
   */
  private final ListUserConverter __listUserConverter = new ListUserConverter();

  /**
   * Turns the postImages list into one String column and restores it on read.
   */
  private final ListImageConverter __listImageConverter = new ListImageConverter();

  /**
   * Turns the postFiles list into one String column and restores it on read.
   */
  private final ListPostFileConverter __listPostFileConverter = new ListPostFileConverter();

  /**
   * Stores the whole postAssignment object inside the posts row. This copy is separate from any
   * row in the assignments table, and nothing in this class keeps the two in step.
   */
  private final AssignmentConverter __assignmentConverter = new AssignmentConverter();

  /**
   * Used for the assignmentSubjects column of both tables, so posts and assignments hold subject
   * lists in the same text form.
   */
  private final ListSubjectConverter __listSubjectConverter = new ListSubjectConverter();

  /**
   * Turns specificAudiences, a List<String>, into one String column and back.
   */
  private final ListStringConverter __listStringConverter = new ListStringConverter();

  /**
   * Converts the single subject of an Assignment. Only the assignments adapters use it.
   */
  private final SubjectConverter __subjectConverter = new SubjectConverter();

  /**
   * Used by insertPost. INSERT OR REPLACE makes a single-post insert act as an upsert on the id
   * key.
   */
  private final EntityInsertionAdapter<Post> __insertionAdapterOfPost_1;

  /**
   * Used by insertAssignments. INSERT OR IGNORE keeps an existing assignment with the same id as
   * it is.
   */
  private final EntityInsertionAdapter<Assignment> __insertionAdapterOfAssignment;

  /**
   * Used by insertAssignment. INSERT OR REPLACE overwrites an existing assignment with the same
   * id.
   */
  private final EntityInsertionAdapter<Assignment> __insertionAdapterOfAssignment_1;

  /**
   * Used by updatePost. It rewrites every column of the row whose id matches the given Post.
   */
  private final EntityDeletionOrUpdateAdapter<Post> __updateAdapterOfPost;

  /**
   * Used by updateAssignment. It rewrites all five columns of the assignments row with the
   * matching id.
   */
  private final EntityDeletionOrUpdateAdapter<Assignment> __updateAdapterOfAssignment;

  /**
   * Compiled SQL shared by every call to deletePostById. Each call acquires it, binds the id, runs
   * it and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePostById;

  /**
   * Shared by deleteAllPosts. It has no parameters, so nothing is bound before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPosts;

  /**
   * Shared by deleteAllPostsByUser. The user id is bound at index 1 on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPostsByUser;

  /**
   * Builds every write statement up front: each adapter supplies its SQL text and binding code.
   * Java runs the converter field initialisers before this body, so the converters are set before
   * any bind method below can use them.
   */
  public PostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter for insertPosts. Post fields are bound in the same order as the column list
    // in its SQL.
    this.__insertionAdapterOfPost = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns and twenty placeholders. Placeholder n receives the value bound at index
        // n in bind, so adding a column means changing the column list, the placeholders and bind
        // together.
        return "INSERT OR IGNORE INTO `posts` (`id`,`userId`,`userDetail`,`postText`,`postType`,`updatedDate`,`createdDate`,`postAudience`,`taggedUsers`,`liked`,`usersWhoLikePost`,`postImages`,`postFiles`,`postImpressions`,`postInteractions`,`totalComments`,`postAssignment`,`postDate`,`assignmentSubjects`,`specificAudiences`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        // id and userId are bound directly with no null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        final String _tmp;
        // A converter result can be null. That case writes SQL NULL instead of a string, and the
        // read paths later pass that null back to toUser.
        _tmp = __userConverter.fromUser(value.getUserDetail());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Plain String fields: null becomes SQL NULL, and any other value is stored as it is.
        if (value.getPostText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostText());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPostType());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedDate());
        }
        if (value.getPostAudience() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostAudience());
        }
        final String _tmp_1;
        // taggedUsers goes through the user list converter. A null result becomes NULL in column
        // 9.
        _tmp_1 = __listUserConverter.fromUsersList(value.getTaggedUsers());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final int _tmp_2;
        // SQLite has no boolean type, so liked is stored as 1 for true and 0 for false. The
        // readers turn any nonzero value back into true.
        _tmp_2 = value.isLiked() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final String _tmp_3;
        // Same list converter as taggedUsers, written to column 11.
        _tmp_3 = __listUserConverter.fromUsersList(value.getUsersWhoLikePost());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __listImageConverter.fromImagesList(value.getPostImages());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __listPostFileConverter.fromPostFilesList(value.getPostFiles());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        // The three counters go into columns 14 to 16 as integers, with no null handling.
        stmt.bindLong(14, value.getPostImpressions());
        stmt.bindLong(15, value.getPostInteractions());
        stmt.bindLong(16, value.getTotalComments());
        final String _tmp_6;
        // The attached assignment is serialised into column 17 of posts. Writing the assignments
        // table takes a separate call.
        _tmp_6 = __assignmentConverter.fromAssignment(value.getPostAssignment());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getPostDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPostDate());
        }
        final String _tmp_7;
        // The subject list uses the same converter as the assignments table's own
        // assignmentSubjects column, so both columns store the same form.
        _tmp_7 = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_7);
        }
        final String _tmp_8;
        // Last placeholder. A null converter result stores NULL.
        _tmp_8 = __listStringConverter.fromStringList(value.getSpecificAudiences());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
      }
    };
    // Upsert adapter for insertPost. Its bind body matches the IGNORE adapter's; only the conflict
    // clause differs.
    this.__insertionAdapterOfPost_1 = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, if a row with the same id exists, SQLite deletes it and inserts
        // this one, so all twenty columns take the new values.
        return "INSERT OR REPLACE INTO `posts` (`id`,`userId`,`userDetail`,`postText`,`postType`,`updatedDate`,`createdDate`,`postAudience`,`taggedUsers`,`liked`,`usersWhoLikePost`,`postImages`,`postFiles`,`postImpressions`,`postInteractions`,`totalComments`,`postAssignment`,`postDate`,`assignmentSubjects`,`specificAudiences`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        final String _tmp;
        // userDetail is converted exactly as in the IGNORE adapter, and a null result binds NULL.
        _tmp = __userConverter.fromUser(value.getUserDetail());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getPostText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostText());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPostType());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedDate());
        }
        if (value.getPostAudience() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostAudience());
        }
        final String _tmp_1;
        _tmp_1 = __listUserConverter.fromUsersList(value.getTaggedUsers());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final int _tmp_2;
        // liked is stored as 1 or 0, as in the IGNORE adapter.
        _tmp_2 = value.isLiked() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final String _tmp_3;
        _tmp_3 = __listUserConverter.fromUsersList(value.getUsersWhoLikePost());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __listImageConverter.fromImagesList(value.getPostImages());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __listPostFileConverter.fromPostFilesList(value.getPostFiles());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        stmt.bindLong(14, value.getPostImpressions());
        stmt.bindLong(15, value.getPostInteractions());
        stmt.bindLong(16, value.getTotalComments());
        final String _tmp_6;
        // The assignment copy is serialised into column 17, the same as on the ignore path.
        _tmp_6 = __assignmentConverter.fromAssignment(value.getPostAssignment());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getPostDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPostDate());
        }
        final String _tmp_7;
        _tmp_7 = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_7);
        }
        final String _tmp_8;
        // specificAudiences again fills the last of the twenty placeholders.
        _tmp_8 = __listStringConverter.fromStringList(value.getSpecificAudiences());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
      }
    };
    // Insert adapter for insertAssignments on the assignments table.
    this.__insertionAdapterOfAssignment = new EntityInsertionAdapter<Assignment>(__db) {
      @Override
      public String createQuery() {
        // Five columns, in the order bound below. A row with an existing id is skipped and left as
        // it was.
        return "INSERT OR IGNORE INTO `assignments` (`id`,`subjectId`,`assignmentSubjects`,`subject`,`deadline`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assignment value) {
        // subjectId is bound directly. fetchAssignmentsForSubject filters on this column.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        final String _tmp;
        // The subject list in column 3 uses the same converter as the posts table.
        _tmp = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // The single subject object goes into column 4 through its own converter.
        _tmp_1 = __subjectConverter.fromSubject(value.getSubject());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // deadline is kept as a String, or NULL when it is absent.
        if (value.getDeadline() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeadline());
        }
      }
    };
    // Upsert adapter for insertAssignment, with the same bindings as the IGNORE adapter above.
    this.__insertionAdapterOfAssignment_1 = new EntityInsertionAdapter<Assignment>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes any existing assignments row with the same id before inserting the new
        // one.
        return "INSERT OR REPLACE INTO `assignments` (`id`,`subjectId`,`assignmentSubjects`,`subject`,`deadline`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assignment value) {
        // Index 1 is the id that REPLACE matches on.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        final String _tmp;
        _tmp = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __subjectConverter.fromSubject(value.getSubject());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDeadline() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeadline());
        }
      }
    };
    // Update adapter for updatePost. It matches the row by id.
    this.__updateAdapterOfPost = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE has twenty SET placeholders plus the WHERE placeholder, 21 in all. If
        // the new values clash with a unique constraint on another row, SQLite removes that other
        // row instead of failing the update.
        return "UPDATE OR REPLACE `posts` SET `id` = ?,`userId` = ?,`userDetail` = ?,`postText` = ?,`postType` = ?,`updatedDate` = ?,`createdDate` = ?,`postAudience` = ?,`taggedUsers` = ?,`liked` = ?,`usersWhoLikePost` = ?,`postImages` = ?,`postFiles` = ?,`postImpressions` = ?,`postInteractions` = ?,`totalComments` = ?,`postAssignment` = ?,`postDate` = ?,`assignmentSubjects` = ?,`specificAudiences` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        // id is also written in SET, so the key is rewritten with its own value.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        final String _tmp;
        _tmp = __userConverter.fromUser(value.getUserDetail());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getPostText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostText());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPostType());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedDate());
        }
        if (value.getPostAudience() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostAudience());
        }
        final String _tmp_1;
        // Same converter and null handling for taggedUsers as in the insert adapters.
        _tmp_1 = __listUserConverter.fromUsersList(value.getTaggedUsers());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final int _tmp_2;
        // Same 1/0 encoding of liked as in the inserts.
        _tmp_2 = value.isLiked() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final String _tmp_3;
        _tmp_3 = __listUserConverter.fromUsersList(value.getUsersWhoLikePost());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __listImageConverter.fromImagesList(value.getPostImages());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __listPostFileConverter.fromPostFilesList(value.getPostFiles());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        stmt.bindLong(14, value.getPostImpressions());
        stmt.bindLong(15, value.getPostInteractions());
        stmt.bindLong(16, value.getTotalComments());
        final String _tmp_6;
        _tmp_6 = __assignmentConverter.fromAssignment(value.getPostAssignment());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getPostDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPostDate());
        }
        final String _tmp_7;
        _tmp_7 = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = __listStringConverter.fromStringList(value.getSpecificAudiences());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
        // Index 21 is the WHERE key. For a Post with id 7 the statement becomes SET id = 7, ...
        // WHERE id = 7. A Post whose id matches no row changes nothing.
        stmt.bindLong(21, value.getId());
      }
    };
    // Update adapter for updateAssignment, keyed on id.
    this.__updateAdapterOfAssignment = new EntityDeletionOrUpdateAdapter<Assignment>(__db) {
      @Override
      public String createQuery() {
        // Five SET placeholders and one WHERE placeholder.
        return "UPDATE OR REPLACE `assignments` SET `id` = ?,`subjectId` = ?,`assignmentSubjects` = ?,`subject` = ?,`deadline` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assignment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        final String _tmp;
        _tmp = __listSubjectConverter.fromSubjectsList(value.getAssignmentSubjects());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __subjectConverter.fromSubject(value.getSubject());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDeadline() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeadline());
        }
        // Index 6 repeats the id for the WHERE clause.
        stmt.bindLong(6, value.getId());
      }
    };
    // DELETE by id. The single placeholder is bound in deletePostById.
    this.__preparedStmtOfDeletePostById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM posts where id = ?";
        return _query;
      }
    };
    // Removes every row of posts. The assignments table is untouched.
    this.__preparedStmtOfDeleteAllPosts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from posts";
        return _query;
      }
    };
    // Removes the posts that share one userId.
    this.__preparedStmtOfDeleteAllPostsByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from posts where userId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the posts in one transaction and returns their SQLite row ids in argument order.
   * Because of INSERT OR IGNORE, a post whose id already exists is skipped and leaves the stored
   * row unchanged. With no arguments the result is an empty array.
   */
  @Override
  public long[] insertPosts(final Post... post) {
    // Room guard that stops this blocking transaction from running inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the inserts makes the batch atomic. If any bind or insert
    // throws, setTransactionSuccessful is skipped and endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfPost.insertAndReturnIdsArray(post);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path: it commits when the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Upserts one post through the REPLACE adapter. The row id is not returned.
   */
  @Override
  public void insertPost(final Post post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any exception here skips setTransactionSuccessful, so the replace is rolled back and the
      // old row survives.
      __insertionAdapterOfPost_1.insert(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of assignments, using the same atomic transaction pattern as insertPosts.
   * Assignments whose ids already exist are skipped.
   */
  @Override
  public long[] insertAssignments(final Assignment... assignment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned array has one entry per argument, in argument order.
      long[] _result = __insertionAdapterOfAssignment.insertAndReturnIdsArray(assignment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upserts a single assignment. The Post that carries a copy of it in postAssignment is not
   * changed.
   */
  @Override
  public void insertAssignment(final Assignment assignment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssignment_1.insert(assignment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the post with the same id. handle's result is not returned, so callers cannot tell
   * whether any row matched.
   */
  @Override
  public void updatePost(final Post post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All twenty columns are rewritten from the given object, so fields left null on it become
      // NULL in the row.
      __updateAdapterOfPost.handle(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The same pattern as updatePost, applied to the assignments table.
   */
  @Override
  public void updateAssignment(final Assignment assignment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAssignment.handle(assignment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one post by id. The shared statement is acquired and bound before the transaction
   * starts, and released in finally so that later callers can reuse it even after a failure.
   */
  @Override
  public void deletePostById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostById.acquire();
    int _argIndex = 1;
    // The id is bound outside the transaction; only the execution runs inside it.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded. Deleting an id that is not present changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned after the transaction ends, on both the success and the failure path.
      __preparedStmtOfDeletePostById.release(_stmt);
    }
  }

  /**
   * Clears the posts table with one statement. Assignments rows remain, but the fetches that go
   * through assignments return nothing until matching posts exist again.
   */
  @Override
  public void deleteAllPosts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPosts.acquire();
    __db.beginTransaction();
    try {
      // Runs inside the transaction, so observers of posts are notified once when it commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPosts.release(_stmt);
    }
  }

  /**
   * Deletes every post whose userId equals the argument. For example, userId 12 removes every row
   * with userId = 12 and leaves the rest.
   */
  @Override
  public void deleteAllPostsByUser(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPostsByUser.acquire();
    int _argIndex = 1;
    // The user id is bound as a long at the single placeholder.
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPostsByUser.release(_stmt);
    }
  }

  /**
   * Returns all posts, highest id first, as LiveData. The query is bound once here and reused: the
   * invalidation tracker re-runs the Callable while the LiveData is observed and posts changes,
   * and each run builds a fresh list.
   */
  @Override
  public LiveData<List<Post>> fetchPosts() {
    final String _sql = "SELECT * FROM posts  Order by id desc ";
    // No bind arguments. The statement comes from Room's shared pool and goes back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only posts is observed, so writes to assignments do not refresh this list. true makes the
    // query run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        // The read is wrapped in a transaction so that every row comes from one committed state,
        // even if other threads are writing.
        __db.beginTransaction();
        try {
          // Runs the query without copying the cursor and without a cancellation signal.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up once per run, not once per row. A missing column
            // throws, so a schema mismatch shows up at once.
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
            // Sized to the row count so the list does not grow during the loop. An empty table
            // gives an empty list, not null.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            // Builds one Post per row and fills it through its setters in column order.
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              // Stored text goes back through the same converter that bind used. A NULL column
              // reaches toUser as null.
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              // Same user list converter as bind. It is used here for taggedUsers and below for
              // usersWhoLikePost.
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Any nonzero value means liked: 1 gives true and 0 gives false.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfPostImages);
              // Images and files are rebuilt from their text columns through the converters that
              // wrote them.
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
              final Assignment _tmpPostAssignment;
              // Restores the copy of the assignment stored inside the post row. It does not read
              // the assignments table.
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              // specificAudiences is restored from its single text column.
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Marking a read-only transaction successful makes endTransaction commit instead of
            // rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closed before the transaction ends, on both normal and exceptional exit.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The pooled statement is released only when this Callable is garbage collected, because
      // every re-run of the LiveData query needs it still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Posts whose postType equals the argument, highest id first, refreshed when posts changes. A
   * null postType binds NULL, and because postType = NULL is never true in SQL, it yields an empty
   * list.
   */
  @Override
  public LiveData<List<Post>> fetchPostByType(final String postType) {
    final String _sql = "SELECT * FROM posts where postType = ? Order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once here, so every re-run uses the same value.
    int _argIndex = 1;
    if (postType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postType);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        // Uses the same transaction, cursor and mapping steps as fetchPosts.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // A missing column throws here, before any row is read.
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
            // Empty when no post has this type.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked, as in fetchPosts.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              // This is the embedded assignment copy, not a lookup in the assignments table.
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction, as in fetchPosts.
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
        // Returns the shared statement to the pool once this LiveData's Callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Posts whose id appears in an assignments row with the given subjectId, highest id first.
   * Matching uses the shared id value, not postAssignment. For example, with assignments rows (id
   * 4, subject 2) and (id 9, subject 3), subjectId 2 yields only post 4, and only if that post
   * exists.
   */
  @Override
  public LiveData<List<Post>> fetchAssignmentsForSubject(final int subjectId) {
    final String _sql = "SELECT * FROM posts where id in (select id from assignments where subjectId = ?) Order by id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // subjectId is bound as a long for the subquery's placeholder.
    _statement.bindLong(_argIndex, subjectId);
    // Both tables are observed because the result depends on the subquery over assignments as well
    // as on posts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts","assignments"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        // The transaction keeps the subquery and the outer select on the same committed state.
        __db.beginTransaction();
        try {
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
            // Empty when no assignment has this subjectId.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction.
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
        // Statement release is tied to garbage collection of the Callable.
        _statement.release();
      }
    });
  }

  /**
   * All posts that have an assignments row with the same id, highest id first, with no subject
   * filter.
   */
  @Override
  public LiveData<List<Post>> fetchOverallAssignmentsOfTeachers() {
    final String _sql = "SELECT * FROM posts where id in (select id from assignments) Order by id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refreshes on writes to either table. For example, insertAssignment with the id of an
    // existing post adds that post to this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts","assignments"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        __db.beginTransaction();
        try {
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
            // Empty when assignments is empty or shares no id with posts.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction.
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

  /**
   * Posts of the given postType with no ORDER BY, so the rows come in whatever order SQLite
   * returns them. Otherwise it matches fetchPostByType, including the empty result for a null
   * type.
   */
  @Override
  public LiveData<List<Post>> fetchAssignmentsForKid(final String postType) {
    final String _sql = "select * from posts where postType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches no row.
    if (postType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postType);
    }
    // Only posts is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        __db.beginTransaction();
        try {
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
            // Empty when no post has this type.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction.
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

  /**
   * Posts that have a matching assignments row, as in fetchOverallAssignmentsOfTeachers but with
   * no ordering.
   */
  @Override
  public LiveData<List<Post>> fetchAssignmentsForKids() {
    final String _sql = "select * from posts where id in (select id from assignments)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are observed because the subquery reads assignments.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts","assignments"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        __db.beginTransaction();
        try {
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
            // Empty when no post id appears in assignments.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction.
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

  /**
   * LiveData of the single post with this id. It emits null while no such row exists and re-runs
   * after any change to posts, including changes to other rows.
   */
  @Override
  public LiveData<Post> fetchPostById(final int id) {
    final String _sql = "SELECT * FROM posts  where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, so this LiveData always tracks the same post.
    _statement.bindLong(_argIndex, id);
    // Uses Callable<Post> instead of a list, and the Callable may return null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, true, new Callable<Post>() {
      @Override
      public Post call() throws Exception {
        __db.beginTransaction();
        try {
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
            final Post _result;
            // Only the first row is mapped. Because id is the key that the update and delete
            // statements match on, at most one row is expected.
            if(_cursor.moveToFirst()) {
              _result = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _result.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _result.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _result.setUserDetail(__userConverter.toUser(_tmp));
              final String _tmpPostText;
              _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
              _result.setPostText(_tmpPostText);
              final String _tmpPostType;
              _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
              _result.setPostType(_tmpPostType);
              final String _tmpUpdatedDate;
              _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
              _result.setUpdatedDate(_tmpUpdatedDate);
              final String _tmpCreatedDate;
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
              _result.setCreatedDate(_tmpCreatedDate);
              final String _tmpPostAudience;
              _tmpPostAudience = _cursor.getString(_cursorIndexOfPostAudience);
              _result.setPostAudience(_tmpPostAudience);
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _result.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _result.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _result.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfPostImages);
              _result.setPostImages(__listImageConverter.toImagesList(_tmp_4));
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfPostFiles);
              _result.setPostFiles(__listPostFileConverter.toPostFilesList(_tmp_5));
              final int _tmpPostImpressions;
              _tmpPostImpressions = _cursor.getInt(_cursorIndexOfPostImpressions);
              _result.setPostImpressions(_tmpPostImpressions);
              final int _tmpPostInteractions;
              _tmpPostInteractions = _cursor.getInt(_cursorIndexOfPostInteractions);
              _result.setPostInteractions(_tmpPostInteractions);
              final int _tmpTotalComments;
              _tmpTotalComments = _cursor.getInt(_cursorIndexOfTotalComments);
              _result.setTotalComments(_tmpTotalComments);
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfPostAssignment);
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _result.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _result.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _result.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _result.setSpecificAudiences(_tmpSpecificAudiences);
            } else {
              // No row: the LiveData value becomes null, so observers must handle null.
              _result = null;
            }
            // Committed even when nothing was found, so the empty read still ends cleanly.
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

  /**
   * All posts of one author, with no ORDER BY, refreshed on changes to posts.
   */
  @Override
  public LiveData<List<Post>> fetchPostByUserId(final int userId) {
    final String _sql = "SELECT * FROM posts where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The userId is bound once for the lifetime of the returned LiveData.
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"posts"}, true, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        __db.beginTransaction();
        try {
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
            // Empty when the user has no posts.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Post _item;
              _item = new Post();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _item.setUserId(_tmpUserId);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfUserDetail);
              _item.setUserDetail(__userConverter.toUser(_tmp));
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
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
              _item.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
              final boolean _tmpLiked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
              // Nonzero means liked.
              _tmpLiked = _tmp_2 != 0;
              _item.setLiked(_tmpLiked);
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
              _item.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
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
              final Assignment _tmpPostAssignment;
              _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
              _item.setPostAssignment(_tmpPostAssignment);
              final String _tmpPostDate;
              _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
              _item.setPostDate(_tmpPostDate);
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
              _item.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
              final String _tmp_8;
              _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
              final List<String> _tmpSpecificAudiences;
              _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
              _item.setSpecificAudiences(_tmpSpecificAudiences);
              _result.add(_item);
            }
            // Commits the read-only transaction.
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
        // Statement release is tied to garbage collection of the Callable.
        _statement.release();
      }
    });
  }

  /**
   * Blocking single-post lookup on the calling thread that returns null when no row matches.
   * Unlike the LiveData reads, it releases the statement in finally, because the statement is used
   * only once.
   */
  @Override
  public Post fetchPostByIdSync(final int id) {
    final String _sql = "SELECT * FROM posts  where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The same suspending-transaction guard as the write methods, since this read opens a blocking
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction gives the read the same consistency as the LiveData lookups.
    __db.beginTransaction();
    try {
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
        final Post _result;
        // Only the first matching row is mapped into the result.
        if(_cursor.moveToFirst()) {
          _result = new Post();
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _result.setId(_tmpId);
          final int _tmpUserId;
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
          _result.setUserId(_tmpUserId);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfUserDetail);
          _result.setUserDetail(__userConverter.toUser(_tmp));
          final String _tmpPostText;
          _tmpPostText = _cursor.getString(_cursorIndexOfPostText);
          _result.setPostText(_tmpPostText);
          final String _tmpPostType;
          _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
          _result.setPostType(_tmpPostType);
          final String _tmpUpdatedDate;
          _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
          _result.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedDate;
          _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmpPostAudience;
          _tmpPostAudience = _cursor.getString(_cursorIndexOfPostAudience);
          _result.setPostAudience(_tmpPostAudience);
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfTaggedUsers);
          _result.setTaggedUsers(__listUserConverter.toUsersList(_tmp_1));
          final boolean _tmpLiked;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfLiked);
          // Nonzero means liked.
          _tmpLiked = _tmp_2 != 0;
          _result.setLiked(_tmpLiked);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfUsersWhoLikePost);
          _result.setUsersWhoLikePost(__listUserConverter.toUsersList(_tmp_3));
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfPostImages);
          _result.setPostImages(__listImageConverter.toImagesList(_tmp_4));
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfPostFiles);
          _result.setPostFiles(__listPostFileConverter.toPostFilesList(_tmp_5));
          final int _tmpPostImpressions;
          _tmpPostImpressions = _cursor.getInt(_cursorIndexOfPostImpressions);
          _result.setPostImpressions(_tmpPostImpressions);
          final int _tmpPostInteractions;
          _tmpPostInteractions = _cursor.getInt(_cursorIndexOfPostInteractions);
          _result.setPostInteractions(_tmpPostInteractions);
          final int _tmpTotalComments;
          _tmpTotalComments = _cursor.getInt(_cursorIndexOfTotalComments);
          _result.setTotalComments(_tmpTotalComments);
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfPostAssignment);
          final Assignment _tmpPostAssignment;
          _tmpPostAssignment = __assignmentConverter.toAssignment(_tmp_6);
          _result.setPostAssignment(_tmpPostAssignment);
          final String _tmpPostDate;
          _tmpPostDate = _cursor.getString(_cursorIndexOfPostDate);
          _result.setPostDate(_tmpPostDate);
          final String _tmp_7;
          _tmp_7 = _cursor.getString(_cursorIndexOfAssignmentSubjects);
          _result.setAssignmentSubjects(__listSubjectConverter.toSubjectsList(_tmp_7));
          final String _tmp_8;
          _tmp_8 = _cursor.getString(_cursorIndexOfSpecificAudiences);
          final List<String> _tmpSpecificAudiences;
          _tmpSpecificAudiences = __listStringConverter.toStringList(_tmp_8);
          _result.setSpecificAudiences(_tmpSpecificAudiences);
        } else {
          // No post has this id, so the caller gets null.
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement goes back to the pool after the cursor closes and before the transaction
        // ends.
        _statement.release();
      }
    } finally {
      // Commits when marked successful and rolls back if mapping threw.
      __db.endTransaction();
    }
  }

  /**
   * Counts posts synchronously, without a transaction, as a single aggregate statement.
   */
  @Override
  public int fetchPostsCount() {
    final String _sql = "Select count(*) from posts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row. The 0 fallback only covers a cursor that comes back with no
      // rows.
      if(_cursor.moveToFirst()) {
        // Column 0 holds the count.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally because this statement is used only once.
      _statement.release();
    }
  }
}
