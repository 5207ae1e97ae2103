/*
 * Lets Room keep a list of Image objects in one text column as a JSON array, written and read back
 * with Gson.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tech.bravotec.vidya.models.Image;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class ListImageConverter {

    @TypeConverter
    public String fromImagesList(List<Image> value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public List<Image> toImagesList(String value) {
        // The TypeToken subclass carries the generic type List<Image> at runtime, so each array
        // element is parsed into an Image.
        return new Gson().fromJson(value, new TypeToken<List<Image>>() {
        }.getType());
    }
}
