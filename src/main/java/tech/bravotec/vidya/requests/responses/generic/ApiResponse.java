/*
 * Turns either a thrown failure or an HTTP reply into one immutable value: a status code, a body
 * on success, and error text otherwise.
 */
package tech.bravotec.vidya.requests.responses.generic;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of a Retrofit call. A failed reply keeps its error body as raw text in errorMessage,
 * so callers can parse it as JSON.
 */
public class ApiResponse<T> {
    private static final String TAG = "ApiResponse";

    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        // A transport failure has no HTTP status, so 500 is used, which also makes isSuccessful
        // false.
        code = 500;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // string() reads and consumes the error stream, so it is read exactly once
                    // here.
                    message = response.errorBody().string();
                } catch (IOException e) {
                    Log.d(TAG, "error while parsing response", e);
                }
            }
            // A missing or blank body falls back to the status line's reason text from
            // response.message().
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            body = null;
            errorMessage = message;
        }
    }

    /**
     * Decided from the code alone, so a 204 with a null body still counts as success.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
