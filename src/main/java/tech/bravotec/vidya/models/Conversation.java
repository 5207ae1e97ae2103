/*
 * Models one chat conversation for the chatkit dialog list, implementing IDialog<Message> so the
 * list can read an id, photo, name, users, last message and unread count. Gson can fill it from
 * JSON keys. The numeric conversationId and the string hash are separate values, and chatkit sees
 * the hash as the dialog id. The remaining plain fields, such as the latest message id and last
 * sender name, carry extra display state set through setters.
 */
package tech.bravotec.vidya.models;

import com.google.gson.annotations.SerializedName;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IUser;

import java.io.Serializable;
import java.util.List;

public class Conversation implements IDialog<Message>, Serializable {
    private static final String TAG = "Conversation";

    /**
     * Numeric server id. getId returns hash instead, so this is not the value chatkit uses as the
     * id.
     */
    @SerializedName("id")
    private int conversationId;
    @SerializedName("message")
    private Message lastMessage;
    @SerializedName("participants")
    private List<User> participants;
    @SerializedName("unseen_messages")
    private int unreadCount;
    @SerializedName("is_group_admin")
    private boolean isGroupAdmin;
    @SerializedName("can_become_admin")
    private boolean canBecomeAdmin;
    private String title;
    private String hash;
    @SerializedName("generated_title")
    private String generatedTitle;
    private int conversationLatestMessage;
    private String lastSenderName;
    private String messageType;
    private boolean isFresh;

    /**
     * For a row read from the conversations table, whose conversationId column holds the hash.
     */
    public Conversation() {
    }

    public Conversation(boolean isGroupAdmin, boolean canBecomeAdmin, int conversationId, String hash, Message lastMessage, List<User> participants, int unreadCount, String title, String generatedTitle) {
        this.canBecomeAdmin = canBecomeAdmin;
        this.isGroupAdmin = isGroupAdmin;
        this.conversationId = conversationId;
        this.lastMessage = lastMessage;
        // Reads the message id at once, so lastMessage must be non-null here or this constructor
        // throws NullPointerException.
        this.conversationLatestMessage = lastMessage.getMessageId();
        this.hash = hash;
        this.participants = participants;
        this.unreadCount = unreadCount;
        this.title = title;
        this.generatedTitle = generatedTitle;

    }


    /**
     * Leaves lastMessage, hash and conversationLatestMessage unset, so getId and getLastMessage
     * return null until setters fill them.
     */
    public Conversation(boolean isGroupAdmin, boolean canBecomeAdmin, int conversationId, List<User> participants, String title, String generatedTitle) {
        this.canBecomeAdmin = canBecomeAdmin;
        this.isGroupAdmin = isGroupAdmin;
        this.conversationId = conversationId;
        this.participants = participants;
        this.title = title;
        this.generatedTitle = generatedTitle;

    }

    public boolean isCanBecomeAdmin() {
        return canBecomeAdmin;
    }

    public void setCanBecomeAdmin(boolean canBecomeAdmin) {
        this.canBecomeAdmin = canBecomeAdmin;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        isGroupAdmin = groupAdmin;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getGeneratedTitle() {
        return generatedTitle;
    }

    public void setGeneratedTitle(String generatedTitle) {
        this.generatedTitle = generatedTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int id) {
        this.conversationId = id;
    }

    /**
     * Returns the hash, not conversationId, as the dialog id.
     */
    @Override
    public String getId() {
        return hash;
    }

    /**
     * Uses the first participant's avatar. When there is no usable first participant, it returns
     * the word Chat in place of a photo URL.
     */
    @Override
    public String getDialogPhoto() {
        if (participants != null && !participants.isEmpty() && participants.get(0) != null)
            return participants.get(0).getAvatar();
        else return "Chat";
    }

    /**
     * A non-null title wins. Otherwise a group of two or more people uses generatedTitle, and a
     * one-person chat uses that person's full name. For example, a null title with one participant
     * gives that user's full name. With an empty or null participant list, get(0) or size() throws
     * and the catch returns an empty string.
     */
    @Override
    public String getDialogName() {
        try {
            if (title == null)
                return (participants.size() > 1) ? generatedTitle : participants.get(0).getUserFullName();
            else
                return title;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public List<? extends IUser> getUsers() {
        return participants;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getConversationLatestMessage() {
        return conversationLatestMessage;
    }

    public void setConversationLatestMessage(int conversationLatestMessage) {
        this.conversationLatestMessage = conversationLatestMessage;
    }

    public String getLastSenderName() {
        return lastSenderName;
    }

    public void setLastSenderName(String lastSenderName) {
        this.lastSenderName = lastSenderName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public boolean isFresh() {
        return isFresh;
    }

    public void setFresh(boolean fresh) {
        isFresh = fresh;
    }

    public List<User> getParticipants() {
        return participants;
    }

    public void setParticipants(List<User> participants) {
        this.participants = participants;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "conversationId=" + conversationId +
                ", lastMessage=" + lastMessage +
                ", participants=" + participants +
                ", unreadCount=" + unreadCount +
                ", isGroupAdmin=" + isGroupAdmin +
                ", title='" + title + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }
}
