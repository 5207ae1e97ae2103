/*
 * Carries the server's reply to a login request as Gson decodes it: a flag, three token strings
 * under the keys `token`, `access` and `refresh`, the signed-in User, and a `detail` message. Each
 * field has a getter and a setter, and the all-argument constructor lets code build a reply
 * directly. Gson sets only the keys present in the JSON, so code using this class must not assume
 * that the tokens and the user are always filled.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tech.bravotec.vidya.models.User;

public class LoginResponse {
    @Expose
    @SerializedName("assigned_relations")
    private boolean assignedRelations;
    /**
     * The JSON key `token` fills webSocketToken, a value kept apart from the `access` and
     * `refresh` pair below.
     */
    @Expose
    @SerializedName("token")
    private String webSocketToken;
    @Expose
    @SerializedName("access")
    private String apiAccessToken;
    @Expose
    @SerializedName("refresh")
    private String apiRefreshToken;
    @Expose
    @SerializedName("user")
    private User loggedInUser;
    @Expose
    @SerializedName("detail")
    private String detailResponse;

    public boolean isAssignedRelations() {
        return assignedRelations;
    }

    public void setAssignedRelations(boolean assignedRelations) {
        this.assignedRelations = assignedRelations;
    }

    public String getWebSocketToken() {
        return webSocketToken;
    }

    public void setWebSocketToken(String webSocketToken) {
        this.webSocketToken = webSocketToken;
    }

    public String getApiAccessToken() {
        return apiAccessToken;
    }

    public void setApiAccessToken(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

    public String getApiRefreshToken() {
        return apiRefreshToken;
    }

    public void setApiRefreshToken(String apiRefreshToken) {
        this.apiRefreshToken = apiRefreshToken;
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(User loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    public String getDetailResponse() {
        return detailResponse;
    }

    public void setDetailResponse(String detailResponse) {
        this.detailResponse = detailResponse;
    }

    public LoginResponse(boolean assignedRelations, String webSocketToken, String apiAccessToken, String apiRefreshToken,
                         User loggedInUser, String detailResponse) {
        this.assignedRelations = assignedRelations;
        this.webSocketToken = webSocketToken;
        this.apiAccessToken = apiAccessToken;
        this.apiRefreshToken = apiRefreshToken;
        this.loggedInUser = loggedInUser;
        this.detailResponse = detailResponse;
    }

    /**
     * Builds a one-line string of all six fields, printing loggedInUser through User's own
     * toString.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "assignedRelations=" + assignedRelations +
                ", webSocketToken='" + webSocketToken + '\'' +
                ", apiAccessToken='" + apiAccessToken + '\'' +
                ", apiRefreshToken='" + apiRefreshToken + '\'' +
                ", loggedInUser=" + loggedInUser +
                ", detailResponse='" + detailResponse + '\'' +
                '}';
    }
}
