/*
 * Declares storage for chat messages and conversations, plus a few user lookups used alongside
 * them. Conversations link to their newest message through conversationLatestMessage, and messages
 * link to a conversation through threadId. The conversation list and search join on that link and
 * sort by the message timestamp. Removing messages and removing a conversation are separate calls;
 * neither deletes the other's rows.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import tech.bravotec.vidya.models.Conversation;
import tech.bravotec.vidya.models.Message;
import tech.bravotec.vidya.models.User;

/**
 * Data Access Object for the messenger
 */
@Dao
public interface MessengerDao {

    /**
     * REPLACE overwrites a message that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversation(Conversation conversation);

    /**
     * At most one conversation is emitted; the value is null when none matches.
     */
    @Query("Select * From conversations where conversationId =:conversationId limit 1")
    LiveData<Conversation> fetchConversationById(String conversationId);

    /**
     * The join returns only messages whose thread has a stored conversation, newest first. Only the
     * message's columns are selected: conversations has a messageType column of its own.
     */
    @Query("Select re.* From messages re join conversations co on co.conversationId = re.threadId where co.conversationId =:threadId Order by re.timestamp DESC, re.id DESC")
    LiveData<List<Message>> fetchMessagesForThread(String threadId);

    /**
     * The message is kept and rewritten with the given type and text, the deleted placeholder.
     */
    @Query("Update messages set messageType =:type, message =:text where id =:msgId")
    void deleteMessage(int msgId, String type, String text);

    /**
     * Counts users who are parents or students with gender FEMALE or MALE. SQLite's LIKE ignores
     * ASCII case, so 'female' also matches; users with any other gender value are not counted.
     * With 3 female and 2 male matches, the result is 5.
     */
    @Query("SELECT count(*) from" +
            "(Select id From users where (designation LIKE 'PARENT' OR designation LIKE 'STUDENT') AND gender LIKE 'FEMALE'" +
            " UNION ALL Select id From users where (designation LIKE 'PARENT' OR designation LIKE 'STUDENT') AND gender LIKE 'MALE')")
    int fetchStudentsCount();

    @Query("Select * From users where id =:id limit 1")
    LiveData<User> fetchUserById(int id);

    /**
     * IGNORE keeps existing conversations. The returned array holds -1 for each one that was
     * skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertConversations(Conversation... conversations);

    @Query("Select * From conversations c, messages m where c.conversationLatestMessage = m.id order by m.timestamp desc, m.id desc")
    LiveData<List<Conversation>> fetchConversations();

    // Search for all conversations/chats involving the query value
    @Query("SELECT * FROM conversations c INNER JOIN messages m ON c.conversationLatestMessage = m.id " +
            "WHERE c.participants LIKE '%' || :query || '%' OR " +
            "c.title LIKE '%' || :query || '%' OR " +
            "c.lastSenderName LIKE '%' || :query || '%' OR " +
            "c.messageType LIKE '%' || :query || '%' OR " +
            "m.message LIKE '%' || :query || '%' OR " +
            "m.attachment LIKE '%' || :query || '%' " +
            "ORDER BY m.timestamp DESC, m.id DESC")
    LiveData<List<Conversation>> searchConversations(String query);


    @Query("Delete From conversations where conversationId =:id")
    void deleteConversation(String id);


    @Query("DELETE FROM conversations")
    void deleteAllConversations();


    @Query("Select * From users where userId =:userId")
    User fetchUserByIdSync(int userId);

    /**
     * Deletes only messages; the conversation row stays.
     */
    @Query("Delete From messages where threadId =:threadId")
    void deleteMessagesForThread(String threadId);


    @Query("Select * From messages where id =:messageId")
    LiveData<Message> fetchMessageById(int messageId);


    @Update
    void updateConversation(Conversation conversation);

    @Query("Update conversations set participants =:participants where conversationId =:conversationId")
    void updateParticipants(String conversationId, List<User> participants);

    @Query("UPDATE conversations SET isFresh = 1 WHERE conversationId = :conversationId")
    void markConversationAsSeen(String conversationId);
}
