/*
 * Declares the storage operations for posts and assignments: bulk and single inserts, updates,
 * lookups by id, type or user, counts and deletes. Observable reads return LiveData, while
 * fetchPostsCount and fetchPostByIdSync return their value directly to the caller.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;

import java.util.List;

import tech.bravotec.vidya.models.Assignment;
import tech.bravotec.vidya.models.Post;

public interface PostDao {

    // POST ACTIONS
    long[] insertPosts(Post... posts);

    void insertPost(Post post);

    void updatePost(Post post);

    LiveData<Post> fetchPostById(int postId);

    LiveData<List<Post>> fetchPosts();

    LiveData<List<Post>> fetchPostByType(String type);

    LiveData<List<Post>> fetchPostByUserId(int userId);

    int fetchPostsCount();

    Post fetchPostByIdSync(int postId);

    void deletePostById(int postId);

    void deleteAllPostsByUser(int userId);

    void deleteAllPosts();

    // ASSIGNMENT ACTIONS
    long[] insertAssignments(Assignment... assignments);

    void insertAssignment(Assignment assignment);

    void updateAssignment(Assignment assignment);

    /**
     * The assignment fetches are declared to yield lists of Post rather than Assignment.
     */
    LiveData<List<Post>> fetchAssignmentsForKids();

    LiveData<List<Post>> fetchAssignmentsForKid(String kidId);

    LiveData<List<Post>> fetchAssignmentsForSubject(int subjectId);

    LiveData<List<Post>> fetchOverallAssignmentsOfTeachers();

}
