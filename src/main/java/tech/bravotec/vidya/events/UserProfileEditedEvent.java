/*
 * Carries the edited User in a public, mutable field.
 */
package tech.bravotec.vidya.events;

import tech.bravotec.vidya.models.User;

public class UserProfileEditedEvent {
    public User user;

    public UserProfileEditedEvent(User user) {
        this.user = user;
    }
}
