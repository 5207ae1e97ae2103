/*
 * Immutable holder that pairs a Status with optional data and an optional message. The three
 * factories fix the status, and only error sets a message, so callers branch on status and may
 * still show data during LOADING or ERROR.
 */
package tech.bravotec.vidya.utils.generic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value with its loading status. For ERROR, message holds the raw error body of the HTTP reply.
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public enum Status { SUCCESS, ERROR, LOADING }

    @Override
    public String toString() {
        // Puts single quotes around message, so a null message prints as 'null'.
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
