/*
 * Room type converters for a single Message field: fromMessage writes it into one text column, and
 * toMessage parses the text back with a fresh Gson each time.
 */
package tech.bravotec.vidya.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import tech.bravotec.vidya.models.Message;

/**
 * Stores the value as JSON text; null is stored as the text "null" and read back as null.
 */
public class MessageConverter {

    @TypeConverter
    public String fromMessage(Message value) {
        return new Gson().toJson(value);
    }

    @TypeConverter
    public Message toMessage(String value) {
        return new Gson().fromJson(value, Message.class);
    }
}
