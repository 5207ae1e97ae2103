/*
 * Chat message model that the ChatKit list reads through MessageContentType.Image. getId, getText,
 * getUser, getCreatedAt and getImageUrl turn the stored fields into what the list needs.
 */
package tech.bravotec.vidya.models;

import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A chat message as the chat screens show it. Stored in the messages table: messageId in id, text
 * in message, createdDate in timestamp, link in attachment and the sender in sender.
 */
public class Message implements MessageContentType.Image, Serializable {
    private int messageId;
    private String text;
    private String createdDate;
    private String threadId;
    private String link;
    private String messageType;
    private User user;

    /**
     * A plain text message, without link or type.
     */
    public Message(int messageId, String text, String createdDate, String threadId, User user) {
        // Null link and type make getImageUrl return null, so such a message always shows as text.
        this(messageId, text, createdDate, threadId, null, null, user);
    }

    public Message(int messageId, String text, String createdDate, String threadId, String link, String messageType, User user) {
        this.messageId = messageId;
        this.text = text;
        this.createdDate = createdDate;
        this.threadId = threadId;
        this.link = link;
        this.messageType = messageType;
        this.user = user;
    }

    @Override
    public String getId() {
        // The interface needs a String id, so the int is converted; 15 becomes "15".
        return String.valueOf(messageId);
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public User getUser() {
        return user;
    }

    /**
     * createdDate read as UTC in the server's yyyy-MM-dd'T'HH:mm:ss'Z' form; null if it is not.
     */
    @Override
    public Date getCreatedAt() {
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
        // Locale.US keeps parsing independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The pattern requires a literal Z right after the seconds. A value with fractional
            // seconds or a numeric offset fails to parse and yields null.
            return format.parse(createdDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The link of an image message, and null for every other type, so that only image messages
     * are shown as images.
     */
    @Override
    public String getImageUrl() {
        // The check is case-sensitive and null-safe: type "image" returns link, while "IMAGE",
        // "file" or null return null.
        return "image".equals(messageType) ? link : null;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getLink() {
        return link;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
