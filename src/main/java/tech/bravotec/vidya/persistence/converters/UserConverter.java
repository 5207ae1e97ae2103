/*
 * Room writes a User field to a single text column through fromUser and rebuilds it with toUser,
 * using a new Gson for each conversion.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import tech.bravotec.vidya.models.User;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class UserConverter {

    @TypeConverter
    public String fromUser(User value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public User toUser(String value) {
        return new Gson().fromJson(value, User.class);
    }
}
