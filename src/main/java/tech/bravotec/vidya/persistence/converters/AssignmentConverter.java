/*
 * Lets Room keep an Assignment in one text column by turning it into JSON with Gson and parsing it
 * back, with one method for each direction.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import tech.bravotec.vidya.models.Assignment;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class AssignmentConverter {

    @TypeConverter
    public String fromAssignment(Assignment value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public Assignment toAssignment(String value) {
        // Gson fills Assignment's fields by matching JSON keys to field names, so renaming a field
        // leaves it unset when older rows are read.
        return new Gson().fromJson(value, Assignment.class);
    }
}
