/*
 * Gson reads the message key into message; it stays null when the error body lacks that key.
 */
package tech.bravotec.vidya.requests.responses.generic;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of a failed request, e.g. a refused login.
 */
public class GenericErrorResponse {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
