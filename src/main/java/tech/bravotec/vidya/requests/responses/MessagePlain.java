/*
 * Gson target for one message. Only id, created and message_type are renamed; every other field,
 * including the underscored user_* ones, is read from the key equal to its name. There are no
 * setters, so a parsed message never changes.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message as the server sends it, over REST and over the web socket. user is the sender's
 * id; the user_* fields describe the sender.
 */
public class MessagePlain {
    @SerializedName("id")
    private int messageId;
    private String text;
    /**
     * Kept as the raw server text; nothing here parses it.
     */
    @SerializedName("created")
    private String createdDate;
    /**
     * The thread reference is text here, while ConversationPlain's id is an int.
     */
    private String thread;
    private String link;
    @SerializedName("message_type")
    private String messageType;
    /**
     * An int, so a reply without a sender parses as 0 rather than null.
     */
    private int user;
    private String user_name;
    private String user_firstname;
    private String user_middle_name;
    private String user_lastname;
    private String user_avatar;
    private String user_blurb;

    public int getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getThread() {
        return thread;
    }

    public String getLink() {
        return link;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getUser() {
        return user;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_firstname() {
        return user_firstname;
    }

    public String getUser_middle_name() {
        return user_middle_name;
    }

    public String getUser_lastname() {
        return user_lastname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_blurb() {
        return user_blurb;
    }
}
