/*
 * Declares profile storage: inserting and updating a GenericProfile, and observing a profile or a
 * user's posts by integer id as LiveData.
 */
package tech.bravotec.vidya.persistence;

import androidx.lifecycle.LiveData;

import java.util.List;

import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.models.Post;

public interface GenericProfileDao {

    void insertProfile(GenericProfile genericProfile);

    void updateProfile(GenericProfile genericProfile);

    LiveData<GenericProfile> getProfileById(int id);

    LiveData<List<Post>> getUserPostsById(int id);
}
