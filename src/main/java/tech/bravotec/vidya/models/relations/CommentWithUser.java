package tech.bravotec.vidya.models.relations;

import androidx.room.Embedded;
import androidx.room.Relation;

import tech.bravotec.vidya.models.Comment;
import tech.bravotec.vidya.models.User;

public class CommentWithUser {

    @Embedded
    public Comment comment;

    /**
     * Room fills commentUser by matching Comment's commentUserId to User's userId; it stays null
     * when no user matches.
     */
    @Relation(
            parentColumn = "commentUserId",
            entityColumn = "userId"
    )
    public User commentUser;

    public Comment getComment() {
        return comment;
    }

    public User getCommentUser() {
        return commentUser;
    }
}
