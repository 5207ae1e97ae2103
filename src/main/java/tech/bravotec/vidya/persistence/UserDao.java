/*
 * Declares the Room access methods for the users table: inserts under two conflict policies,
 * blocking and observable lookups by id, a bulk delete and a partial update.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import tech.bravotec.vidya.models.User;

@Dao
public interface UserDao {

    /**
     * REPLACE: the copy just received overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(User user);

    /**
     * IGNORE keeps a stored user with the same id, and that entry in the returned array is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertUsers(User... users);

    /**
     * Blocking; null when the user is not stored.
     */
    @Query("SELECT * FROM users WHERE userId = :userId LIMIT 1")
    User getUserByIdSync(int userId);

    /**
     * Observable form of getUserByIdSync; it emits null while no user has this id.
     */
    @Query("SELECT * FROM users WHERE userId = :userId LIMIT 1")
    LiveData<User> getUserById(int userId);

    /**
     * Ids that are not stored are simply absent from the emitted list.
     */
    @Query("SELECT * FROM users WHERE userId IN (:userIds)")
    LiveData<List<User>> getUserListByIds(List<Integer> userIds);

    /**
     * Removes every user.
     */
    @Query("DELETE FROM users")
    void deleteusers();

    @Query("SELECT * FROM users")
    LiveData<List<User>> fetchUsers();

    /**
     * Changes only the five listed columns of one user; an unknown userId updates nothing.
     */
    @Query("UPDATE users SET firstName = :firstName, lastName = :lastName, avatar = :avatar, blurb = :blurb, timestamp = :timestamp WHERE userId = :userId")
    void updateUser(int userId, String firstName, String lastName, String avatar, String blurb, int timestamp);
}
