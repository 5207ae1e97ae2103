/*
 * Declares Room reads and writes on the comments table; Room generates the implementation, and
 * each LiveData read emits again when that table changes.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.relations.CommentWithUser;

@Dao
public interface CommentDao {

    @Query("SELECT * FROM comments WHERE postId = :postId")
     LiveData<List<Comment>> fetchCommentsForPost(int postId);

    @Query("SELECT * FROM comments WHERE id = :commentId")
    LiveData<CommentWithUser> fetchCommentById(int commentId);

    @Insert
    void insertComment(Comment comment);

    /**
     * Returns one new row id per comment, in argument order.
     */
    @Insert
    long[] insertComments(Comment... comments);

    @Update
    public void updateComment(Comment comment);

    /**
     * Removes every comment row, whatever its post.
     */
    @Query("DELETE FROM comments")
     void deletecomments();

}
