/*
 * Gson target for one conversation. Fields without @SerializedName are read from the JSON key
 * equal to the field name, so renaming id, hash, title, participants_detail or message changes
 * which key is read. Missing numbers and booleans stay 0 and false.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.User;

/**
 * A chat room as the server sends it, with its last message.
 */
public class ConversationPlain {
    private int id;
    private String hash;
    private String title;
    @SerializedName("generated_title")
    private String generatedTitle;
    @SerializedName("is_group_admin")
    private boolean isGroupAdmin;
    @SerializedName("can_become_admin")
    private boolean canBecomeAdmin;
    /**
     * The underscore lets the field name itself match the participants_detail key without an
     * annotation.
     */
    private List<User> participants_detail;
    private MessagePlain message;
    /**
     * Read from unseen_messages; 0 when the key is absent.
     */
    @SerializedName("unseen_messages")
    private int unreadCount;

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public String getGeneratedTitle() {
        return generatedTitle;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public boolean isCanBecomeAdmin() {
        return canBecomeAdmin;
    }

    public List<User> getParticipants_detail() {
        return participants_detail;
    }

    public MessagePlain getMessage() {
        return message;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
