/*
 * Room uses fromUsersList to write a List<User> field into a single text column and toUsersList to
 * rebuild it on read, each call through its own Gson.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tech.bravotec.vidya.models.User;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class ListUserConverter {

    @TypeConverter
    public String fromUsersList(List<User> value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public List<User> toUsersList(String value) {
        // The TypeToken captures List<User>, so every element is parsed into a User.
        return new Gson().fromJson(value, new TypeToken<List<User>>() {
        }.getType());
    }
}
