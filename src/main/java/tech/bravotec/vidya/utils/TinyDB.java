/*
 * Each list is saved under its key as one JSON string and parsed back with Gson. apply() updates
 * the in-memory preferences at once and writes to disk in the background, so a read right after
 * putListString already sees the new list.
 */
package tech.bravotec.vidya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps lists of strings in the default shared preferences, stored as JSON arrays.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * The stored list, or an empty list when the key holds nothing.
     */
    public ArrayList<String> getListString(String key) {
        // A key holding the text "null" still parses to null, and putListString(key, null) stores
        // exactly that.
        return new Gson().fromJson(preferences.getString(key, "[]"),
                new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void putListString(String key, ArrayList<String> stringList) {
        preferences.edit().putString(key, new Gson().toJson(stringList)).apply();
    }
}
