/*
 * Lets Room keep a list of PostFile objects in one text column as a JSON array, written and read
 * back with Gson.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tech.bravotec.vidya.models.PostFile;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class ListPostFileConverter {

    @TypeConverter
    public String fromPostFilesList(List<PostFile> value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public List<PostFile> toPostFilesList(String value) {
        // The anonymous TypeToken keeps the element type that erasure would drop, so Gson builds
        // PostFile objects rather than generic maps.
        return new Gson().fromJson(value, new TypeToken<List<PostFile>>() {
        }.getType());
    }
}
