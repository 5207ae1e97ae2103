/*
 * Lets Room keep a list of strings in one text column as a JSON array, written and read back with
 * Gson.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class ListStringConverter {

    @TypeConverter
    public String fromStringList(List<String> value) {
        // For example, a list holding "a" and "b" is stored as ["a","b"].
        return new Gson().toJson(value);
    }

    @TypeConverter
    public List<String> toStringList(String value) {
        // The TypeToken tells Gson the elements are strings.
        return new Gson().fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }
}
