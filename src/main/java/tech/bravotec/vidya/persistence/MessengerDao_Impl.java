/*
 * Room-backed implementation of MessengerDao over the messages, conversations and users tables.
 * The constructor compiles every insert, update and fixed-text statement once against the given
 * database. Write methods bind their arguments and run the statement inside a transaction, so a
 * failure rolls the change back. LiveData methods hand Room a Callable that queries again whenever
 * a named table changes, while the Sync and count methods query on the calling thread.
 * Object-valued columns are stored as strings through the converter fields, so reads and writes of
 * a column must use the same converter.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.Student;
import tech.bravotec.vidya.models.Subject;
import tech.bravotec.vidya.models.User;
import tech.bravotec.vidya.persistence.converters.ListStudentConverter;
import tech.bravotec.vidya.persistence.converters.ListSubjectConverter;
import tech.bravotec.vidya.persistence.converters.ListUserConverter;
import tech.bravotec.vidya.persistence.converters.MessageConverter;
import tech.bravotec.vidya.persistence.converters.UserConverter;

/**
 * Every field is final and tied to the database given to the constructor, so an instance works on
 * that one database only.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessengerDao_Impl implements MessengerDao {
  // Supplies transactions, statement compilation and the invalidation tracker that re-runs the
  // LiveData queries after writes.
  private final RoomDatabase __db;

  // INSERT OR REPLACE on messages: a message whose id conflicts with a stored row overwrites that
  // row instead of failing.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Converts one User to the sender column text and back. updateParticipants also uses it for each
  // participant.
  private final UserConverter __userConverter = new UserConverter();

  // Conversation insert with REPLACE, used by insertConversation, so a conversation already stored
  // under the same id is overwritten in full.
  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  // Converts the lastMessage column between a Message and its stored text.
  private final MessageConverter __messageConverter = new MessageConverter();

  // Converts the participants column between a User list and one string.
  private final ListUserConverter __listUserConverter = new ListUserConverter();

  // Same columns and binding as the REPLACE adapter but with INSERT OR IGNORE, used by
  // insertConversations, so conversations already stored are left as they are.
  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation_1;

  // Updates the row whose conversationId equals the object's hash. If no row matches, nothing
  // changes and no error is raised.
  private final EntityDeletionOrUpdateAdapter<Conversation> __updateAdapterOfConversation;

  // Shared statements are compiled once and reused. Every acquire must be paired with a release,
  // which the methods below do in finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConversations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesForThread;

  // Backs markConversationAsSeen; the other shared statements back the method of the same name.
  private final SharedSQLiteStatement __preparedStmtOfMarkConversationAsSeen;

  // The subject and student list converters serve the class_teacher_of, teacher_of and parent_of
  // columns of users.
  private final ListSubjectConverter __listSubjectConverter = new ListSubjectConverter();

  private final ListStudentConverter __listStudentConverter = new ListStudentConverter();

  // Only builds the adapters and statements; no SQL runs until a DAO method is called.
  public MessengerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding positions follow the column list in the query: id, threadId, sender, timestamp,
    // message, attachment, messageType.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messages` (`id`,`threadId`,`sender`,`timestamp`,`message`,`attachment`,`messageType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // The message id needs no null branch because it is a primitive int.
        stmt.bindLong(1, value.getMessageId());
        // bindString does not accept null, so every nullable value gets an explicit bindNull
        // branch.
        if (value.getThreadId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThreadId());
        }
        final String _tmp;
        // The sender is stored as the converter's string form; a null from the converter stores
        // NULL.
        _tmp = __userConverter.fromUser(value.getUser());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // createdDate is stored as text in the timestamp column, and the ORDER BY clauses below
        // sort on that text.
        if (value.getCreatedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedDate());
        }
        // The text goes into the message column, which searchConversations matches against.
        if (value.getText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getText());
        }
        // The link goes into the attachment column.
        if (value.getLink() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLink());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMessageType());
        }
      }
    };
    // Twelve parameters in column order. The conversation's hash is the conversationId value.
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversations` (`conversationId`,`conversationLatestMessage`,`lastMessage`,`participants`,`title`,`generatedTitle`,`lastSenderName`,`messageType`,`isFresh`,`unreadCount`,`isGroupAdmin`,`canBecomeAdmin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        if (value.getHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHash());
        }
        // conversationLatestMessage holds a message id, and fetchConversations and
        // searchConversations join messages on it.
        stmt.bindLong(2, value.getConversationLatestMessage());
        final String _tmp;
        // The whole last message is also stored inside the conversation row as text, beside its id
        // in conversationLatestMessage.
        _tmp = __messageConverter.fromMessage(value.getLastMessage());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __listUserConverter.fromUsersList(value.getParticipants());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getGeneratedTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGeneratedTitle());
        }
        if (value.getLastSenderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastSenderName());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageType());
        }
        // Booleans are stored as 1 or 0, and the readers turn any non-zero value back into true.
        final int _tmp_2;
        _tmp_2 = value.isFresh() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // unreadCount is a plain int and so is never NULL.
        stmt.bindLong(10, value.getUnreadCount());
        final int _tmp_3;
        _tmp_3 = value.isGroupAdmin() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCanBecomeAdmin() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
      }
    };
    // Binds exactly like the REPLACE adapter above; only the conflict clause differs.
    this.__insertionAdapterOfConversation_1 = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `conversations` (`conversationId`,`conversationLatestMessage`,`lastMessage`,`participants`,`title`,`generatedTitle`,`lastSenderName`,`messageType`,`isFresh`,`unreadCount`,`isGroupAdmin`,`canBecomeAdmin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        if (value.getHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHash());
        }
        stmt.bindLong(2, value.getConversationLatestMessage());
        final String _tmp;
        // Uses the same converters as the REPLACE path, so rows written by either adapter read
        // back the same way.
        _tmp = __messageConverter.fromMessage(value.getLastMessage());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __listUserConverter.fromUsersList(value.getParticipants());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getGeneratedTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGeneratedTitle());
        }
        if (value.getLastSenderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastSenderName());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageType());
        }
        final int _tmp_2;
        _tmp_2 = value.isFresh() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getUnreadCount());
        final int _tmp_3;
        _tmp_3 = value.isGroupAdmin() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCanBecomeAdmin() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
      }
    };
    // Thirteen parameters: the twelve SET values in column order, then the hash again for the
    // WHERE clause, so the key column is rewritten with its own value.
    this.__updateAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `conversations` SET `conversationId` = ?,`conversationLatestMessage` = ?,`lastMessage` = ?,`participants` = ?,`title` = ?,`generatedTitle` = ?,`lastSenderName` = ?,`messageType` = ?,`isFresh` = ?,`unreadCount` = ?,`isGroupAdmin` = ?,`canBecomeAdmin` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        if (value.getHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHash());
        }
        stmt.bindLong(2, value.getConversationLatestMessage());
        final String _tmp;
        _tmp = __messageConverter.fromMessage(value.getLastMessage());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __listUserConverter.fromUsersList(value.getParticipants());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getGeneratedTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGeneratedTitle());
        }
        if (value.getLastSenderName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastSenderName());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageType());
        }
        final int _tmp_2;
        _tmp_2 = value.isFresh() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getUnreadCount());
        final int _tmp_3;
        _tmp_3 = value.isGroupAdmin() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCanBecomeAdmin() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        // Parameter 13 is the WHERE key. With a null hash, conversationId = NULL matches no row,
        // so the update does nothing.
        if (value.getHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getHash());
        }
      }
    };
    // Rewrites messageType and message of the row with the given id; the row itself stays in the
    // table.
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update messages set messageType =?, message =? where id =?";
        return _query;
      }
    };
    // Removes the conversations row only; its messages remain until deleteMessagesForThread is
    // called.
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete From conversations where conversationId =?";
        return _query;
      }
    };
    // Clears the conversations table and leaves the messages table untouched.
    this.__preparedStmtOfDeleteAllConversations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversations";
        return _query;
      }
    };
    // Deletes every message whose threadId equals the argument.
    this.__preparedStmtOfDeleteMessagesForThread = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete From messages where threadId =?";
        return _query;
      }
    };
    // Sets isFresh to 1 for one conversation and changes no other column.
    this.__preparedStmtOfMarkConversationAsSeen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE conversations SET isFresh = 1 WHERE conversationId = ?";
        return _query;
      }
    };
  }

  // Writes one message, replacing any stored message that conflicts on id.
  @Override
  public void insertMessage(final Message message) {
    // Throws if this thread is inside a suspending coroutine transaction, where a blocking
    // transaction here could deadlock.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes one conversation, overwriting any row with the same conversationId.
  @Override
  public void insertConversation(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversation.insert(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per argument, in argument order. A conversation ignored because its id is
  // already stored gets -1; for example, three inputs with the second already stored give [r1, -1,
  // r3].
  @Override
  public long[] insertConversations(final Conversation... conversations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All conversations are inserted inside this one transaction, so an exception on any of them
      // rolls back the whole batch.
      long[] _result = __insertionAdapterOfConversation_1.insertAndReturnIdsArray(conversations);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites every column of the matching conversation.
  @Override
  public void updateConversation(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, but this method discards it, so callers cannot
      // tell whether a row matched.
      __updateAdapterOfConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binding follows the SET order: type at 1, text at 2, then msgId at 3 for the WHERE clause.
  // Example: msgId 42 changes row 42 only, and an id with no row changes nothing and raises no
  // error.
  @Override
  public void deleteMessage(final int msgId, final String type, final String text) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be released after use; the finally block does this even when the
    // update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (text == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, text);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, msgId);
    // Arguments are bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  // Deletes the conversation with this id. A null id binds NULL, which equality never matches, so
  // nothing is deleted.
  @Override
  public void deleteConversation(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConversation.release(_stmt);
    }
  }

  // There are no arguments to bind, so the shared statement runs as it is.
  @Override
  public void deleteAllConversations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConversations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllConversations.release(_stmt);
    }
  }

  // Follows the same null rule as deleteConversation: a null threadId deletes nothing.
  @Override
  public void deleteMessagesForThread(final String threadId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesForThread.acquire();
    int _argIndex = 1;
    if (threadId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, threadId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesForThread.release(_stmt);
    }
  }

  // A null or unknown conversationId updates no row.
  @Override
  public void markConversationAsSeen(final String conversationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkConversationAsSeen.acquire();
    int _argIndex = 1;
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkConversationAsSeen.release(_stmt);
    }
  }

  // Observable lookup of one conversation. The value is null while no row has that id, and it is
  // refreshed whenever the conversations table changes.
  @Override
  public LiveData<Conversation> fetchConversationById(final String conversationId) {
    final String _sql = "Select * From conversations where conversationId =? limit 1";
    // The statement is acquired and bound once and reused for every later query. It is released
    // only in the Callable's finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Binding happens once, at call time, so every re-query uses this same value.
      _statement.bindString(_argIndex, conversationId);
    }
    // Room runs the Callable off the main thread and runs it again after any write to
    // conversations. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"conversations"}, false, new Callable<Conversation>() {
      @Override
      public Conversation call() throws Exception {
        // With maybeCopy false and no cancellation signal, the cursor is read directly and closed
        // in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws IllegalArgumentException if its column is missing, so a schema
          // mismatch surfaces here rather than as a wrong value.
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfConversationLatestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationLatestMessage");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "participants");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGeneratedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedTitle");
          final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSenderName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfIsFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "isFresh");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfCanBecomeAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "canBecomeAdmin");
          final Conversation _result;
          // Only the first row is read, matching the query's limit 1.
          if(_cursor.moveToFirst()) {
            _result = new Conversation();
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _result.setHash(_tmpHash);
            final int _tmpConversationLatestMessage;
            _tmpConversationLatestMessage = _cursor.getInt(_cursorIndexOfConversationLatestMessage);
            _result.setConversationLatestMessage(_tmpConversationLatestMessage);
            final Message _tmpLastMessage;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastMessage);
            // The lastMessage text is turned back into a Message by the same converter that wrote
            // it.
            _tmpLastMessage = __messageConverter.toMessage(_tmp);
            _result.setLastMessage(_tmpLastMessage);
            final List<User> _tmpParticipants;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfParticipants);
            // Participants come back as a list through the same ListUserConverter used for
            // writing.
            _tmpParticipants = __listUserConverter.toUsersList(_tmp_1);
            _result.setParticipants(_tmpParticipants);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpGeneratedTitle;
            _tmpGeneratedTitle = _cursor.getString(_cursorIndexOfGeneratedTitle);
            _result.setGeneratedTitle(_tmpGeneratedTitle);
            final String _tmpLastSenderName;
            _tmpLastSenderName = _cursor.getString(_cursorIndexOfLastSenderName);
            _result.setLastSenderName(_tmpLastSenderName);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            _result.setMessageType(_tmpMessageType);
            final boolean _tmpIsFresh;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFresh);
            // The stored 1 or 0 becomes a boolean; any non-zero value reads as true.
            _tmpIsFresh = _tmp_2 != 0;
            _result.setFresh(_tmpIsFresh);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _result.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _result.setGroupAdmin(_tmpIsGroupAdmin);
            final boolean _tmpCanBecomeAdmin;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCanBecomeAdmin);
            _tmpCanBecomeAdmin = _tmp_4 != 0;
            _result.setCanBecomeAdmin(_tmpCanBecomeAdmin);
          } else {
            // No matching row yields null rather than an empty Conversation.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement when the Callable is garbage-collected, because the LiveData
      // may query again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Messages of one thread, newest first. The join returns messages only while their thread has a
  // conversations row. Ties on timestamp are broken by the higher id, so ids 8 and 9 with equal
  // timestamps come out as 9, then 8.
  @Override
  public LiveData<List<Message>> fetchMessagesForThread(final String threadId) {
    // timestamp is text, so rows sort as strings. That matches time order only when all values
    // share one fixed-width format.
    final String _sql = "Select re.* From messages re join conversations co on co.conversationId = re.threadId where co.conversationId =? Order by re.timestamp DESC, re.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (threadId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, threadId);
    }
    // Both tables are observed because the join reads both, so a new message or a deleted
    // conversation re-runs the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages","conversations"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // A new cursor is opened on every run, using the value bound at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          // The list is sized to the cursor count. An empty cursor gives an empty list, never
          // null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpMessageId;
            _tmpMessageId = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpThreadId;
            _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
            final User _tmpUser;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUser);
            // The sender text is decoded into a User for each row.
            _tmpUser = __userConverter.toUser(_tmp);
            final String _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            // The constructor order differs from the column order: id, text, createdDate,
            // threadId, link, type, user.
            _item = new Message(_tmpMessageId,_tmpText,_tmpCreatedDate,_tmpThreadId,_tmpLink,_tmpMessageType,_tmpUser);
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

  // Counts users whose designation is PARENT or STUDENT and whose gender is FEMALE or MALE. The
  // two halves of UNION ALL cannot share a row, so each user counts once, and users with any other
  // gender or NULL are left out. Example: three female students, two male parents and one parent
  // with NULL gender give 5.
  @Override
  public int fetchStudentsCount() {
    // SQLite's LIKE without wildcards acts as a case-insensitive equality for ASCII, so 'female'
    // or 'Parent' match as well.
    final String _sql = "SELECT count(*) from(Select id From users where (designation LIKE 'PARENT' OR designation LIKE 'STUDENT') AND gender LIKE 'FEMALE' UNION ALL Select id From users where (designation LIKE 'PARENT' OR designation LIKE 'STUDENT') AND gender LIKE 'MALE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread and blocks it until the count is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // A count query returns one row, with the count in column 0; the else branch returns 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // This is a one-shot query, so the statement is released together with the cursor, unlike in
      // the LiveData methods.
      _statement.release();
    }
  }

  // Observable user lookup, filtered on the id column and limited to one row. The value is null
  // when nothing matches, and it is refreshed on any write to users.
  @Override
  public LiveData<User> fetchUserById(final int id) {
    final String _sql = "Select * From users where id =? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id binds directly, since a primitive has no null case.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column names map onto User setters; a missing column throws here.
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
            // A new User is filled column by column from the first row.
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
            // Subject lists are read back from text through ListSubjectConverter, which
            // class_teacher_of and teacher_of share.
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
            // parent_of is read back as a list of Student through ListStudentConverter.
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
            // The users timestamp is read as an int, unlike the text timestamp of messages.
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
            // No row gives null.
            _result = null;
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

  // Conversations whose latest-message id matches a stored message, newest latest message first.
  // The comma join drops any conversation whose conversationLatestMessage has no messages row.
  @Override
  public LiveData<List<Conversation>> fetchConversations() {
    // SELECT * returns the columns of both tables, and only the conversation columns, read by name
    // below, are used.
    final String _sql = "Select * From conversations c, messages m where c.conversationLatestMessage = m.id order by m.timestamp desc, m.id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are observed, so a new message or a changed conversation re-runs the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"conversations","messages"}, false, new Callable<List<Conversation>>() {
      @Override
      public List<Conversation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfConversationLatestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationLatestMessage");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "participants");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGeneratedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedTitle");
          final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSenderName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfIsFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "isFresh");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfCanBecomeAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "canBecomeAdmin");
          // messageType exists in both tables. This second lookup uses the same name, and its
          // value is set last.
          final int _cursorIndexOfMessageType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
          // Each row yields a new Conversation; an empty join gives an empty list.
          while(_cursor.moveToNext()) {
            final Conversation _item;
            _item = new Conversation();
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _item.setHash(_tmpHash);
            final int _tmpConversationLatestMessage;
            _tmpConversationLatestMessage = _cursor.getInt(_cursorIndexOfConversationLatestMessage);
            _item.setConversationLatestMessage(_tmpConversationLatestMessage);
            final Message _tmpLastMessage;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastMessage);
            // lastMessage is the copy stored in the conversation row; the joined messages row
            // serves only for matching and ordering.
            _tmpLastMessage = __messageConverter.toMessage(_tmp);
            _item.setLastMessage(_tmpLastMessage);
            final List<User> _tmpParticipants;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfParticipants);
            _tmpParticipants = __listUserConverter.toUsersList(_tmp_1);
            _item.setParticipants(_tmpParticipants);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpGeneratedTitle;
            _tmpGeneratedTitle = _cursor.getString(_cursorIndexOfGeneratedTitle);
            _item.setGeneratedTitle(_tmpGeneratedTitle);
            final String _tmpLastSenderName;
            _tmpLastSenderName = _cursor.getString(_cursorIndexOfLastSenderName);
            _item.setLastSenderName(_tmpLastSenderName);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            final boolean _tmpIsFresh;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFresh);
            _tmpIsFresh = _tmp_2 != 0;
            _item.setFresh(_tmpIsFresh);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _item.setGroupAdmin(_tmpIsGroupAdmin);
            final boolean _tmpCanBecomeAdmin;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCanBecomeAdmin);
            _tmpCanBecomeAdmin = _tmp_4 != 0;
            _item.setCanBecomeAdmin(_tmpCanBecomeAdmin);
            final String _tmpMessageType_1;
            _tmpMessageType_1 = _cursor.getString(_cursorIndexOfMessageType_1);
            // This second setMessageType overwrites the one above, so the item keeps whatever the
            // cursor returns for this lookup.
            _item.setMessageType(_tmpMessageType_1);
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

  // Conversations whose participants, title, last sender name or type, or whose latest message
  // text or attachment, contain the query, newest first.
  @Override
  public LiveData<List<Conversation>> searchConversations(final String query) {
    // Each LIKE is a substring match, case-insensitive for ASCII. A % or _ in the query acts as a
    // wildcard because nothing escapes it. Example: the query math matches a title Maths 5A.
    final String _sql = "SELECT * FROM conversations c INNER JOIN messages m ON c.conversationLatestMessage = m.id WHERE c.participants LIKE '%' || ? || '%' OR c.title LIKE '%' || ? || '%' OR c.lastSenderName LIKE '%' || ? || '%' OR c.messageType LIKE '%' || ? || '%' OR m.message LIKE '%' || ? || '%' OR m.attachment LIKE '%' || ? || '%' ORDER BY m.timestamp DESC, m.id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // The one query string is bound to all six placeholders in turn.
    int _argIndex = 1;
    // With a null query each pattern becomes NULL, no LIKE is true, and the list is empty.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 5;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // As in fetchConversations, the query re-runs on writes to either table, and the statement
    // keeps the six bound values.
    return __db.getInvalidationTracker().createLiveData(new String[]{"conversations","messages"}, false, new Callable<List<Conversation>>() {
      @Override
      public List<Conversation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfConversationLatestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationLatestMessage");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "participants");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGeneratedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedTitle");
          final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSenderName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfIsFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "isFresh");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfIsGroupAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroupAdmin");
          final int _cursorIndexOfCanBecomeAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "canBecomeAdmin");
          final int _cursorIndexOfMessageType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Conversation _item;
            _item = new Conversation();
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _item.setHash(_tmpHash);
            final int _tmpConversationLatestMessage;
            _tmpConversationLatestMessage = _cursor.getInt(_cursorIndexOfConversationLatestMessage);
            _item.setConversationLatestMessage(_tmpConversationLatestMessage);
            final Message _tmpLastMessage;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastMessage);
            _tmpLastMessage = __messageConverter.toMessage(_tmp);
            _item.setLastMessage(_tmpLastMessage);
            final List<User> _tmpParticipants;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfParticipants);
            _tmpParticipants = __listUserConverter.toUsersList(_tmp_1);
            _item.setParticipants(_tmpParticipants);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpGeneratedTitle;
            _tmpGeneratedTitle = _cursor.getString(_cursorIndexOfGeneratedTitle);
            _item.setGeneratedTitle(_tmpGeneratedTitle);
            final String _tmpLastSenderName;
            _tmpLastSenderName = _cursor.getString(_cursorIndexOfLastSenderName);
            _item.setLastSenderName(_tmpLastSenderName);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            final boolean _tmpIsFresh;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFresh);
            _tmpIsFresh = _tmp_2 != 0;
            _item.setFresh(_tmpIsFresh);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpIsGroupAdmin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGroupAdmin);
            _tmpIsGroupAdmin = _tmp_3 != 0;
            _item.setGroupAdmin(_tmpIsGroupAdmin);
            final boolean _tmpCanBecomeAdmin;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCanBecomeAdmin);
            _tmpCanBecomeAdmin = _tmp_4 != 0;
            _item.setCanBecomeAdmin(_tmpCanBecomeAdmin);
            final String _tmpMessageType_1;
            _tmpMessageType_1 = _cursor.getString(_cursorIndexOfMessageType_1);
            _item.setMessageType(_tmpMessageType_1);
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

  // Blocking lookup of one user by the userId column. It returns null when none matches, and reads
  // only the first row if several do.
  @Override
  public User fetchUserByIdSync(final int userId) {
    // Filters on userId, while fetchUserById filters on id.
    final String _sql = "Select * From users where userId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Throws when called inside a suspending transaction, like the write methods.
    __db.assertNotSuspendingTransaction();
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
      // There is no limit clause, but moveToFirst still reads only the first matching row.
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
      // Both are closed and released in finally, so an exception during mapping still frees them.
      _statement.release();
    }
  }

  // Observable lookup of one message by id. The value is null while the id is absent, and it is
  // refreshed on any write to messages, including the in-place change made by deleteMessage.
  @Override
  public LiveData<Message> fetchMessageById(final int messageId) {
    // There is no limit clause; only the first matching row is read below.
    final String _sql = "Select * From messages where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column names are those written by the message insert adapter.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final Message _result;
          if(_cursor.moveToFirst()) {
            final int _tmpMessageId;
            _tmpMessageId = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpThreadId;
            _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
            final User _tmpUser;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUser);
            _tmpUser = __userConverter.toUser(_tmp);
            final String _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            // Built through the seven-argument constructor so that link and messageType survive,
            // which getImageUrl needs in order to show image messages.
            _result = new Message(_tmpMessageId,_tmpText,_tmpCreatedDate,_tmpThreadId,_tmpLink,_tmpMessageType,_tmpUser);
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
        _statement.release();
      }
    });
  }

  // Sets participants of one conversation from a list, binding each participant separately through
  // UserConverter rather than ListUserConverter. participants must not be null, since its size is
  // read before any SQL is built.
  @Override
  public void updateParticipants(final String conversationId, final List<User> participants) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Update conversations set participants =");
    final int _inputSize = participants.size();
    // Appends one comma-separated placeholder per participant, so the SQL text depends on the list
    // size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(" where conversationId =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call rather than shared, because the placeholder count changes with the
    // list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Participants fill positions 1 to n in list order.
    for (User _item : participants) {
      final String _tmp;
      _tmp = __userConverter.fromUser(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // The conversation id goes right after the last participant; with two participants it is at
    // position 3.
    _argIndex = 1 + _inputSize;
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    // Runs inside a transaction, so a failure leaves the row unchanged.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
