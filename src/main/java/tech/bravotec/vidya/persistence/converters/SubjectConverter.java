/*
 * The Room converter pair keeps one Subject in a text column, with fromSubject used on write and
 * toSubject on read; each call creates its own Gson.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import tech.bravotec.vidya.models.Subject;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class SubjectConverter {

    @TypeConverter
    public String fromSubject(Subject value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public Subject toSubject(String value) {
        return new Gson().fromJson(value, Subject.class);
    }
}
