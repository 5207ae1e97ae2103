/*
 * Decodes a reply whose `access` key holds an access token string, and toString prints that value
 * in full.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @Expose
    @SerializedName("access")
    private String access;

    public String getAccess() {
        return access;
    }

    @Override
    public String toString() {
        return "TokenResponse{" +
                "access='" + access + '\'' +
                '}';
    }
}
