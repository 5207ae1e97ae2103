/*
 * Holds the single detail string of a reply. The public constructor lets code build one without
 * parsing, and detail stays null if the key is absent.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A {"detail": ...} reply. Some error bodies have the same shape.
 */
public class RequestSuccessResponse {
    @SerializedName("detail")
    private String detail;

    public RequestSuccessResponse(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
