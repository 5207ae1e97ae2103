/*
 * Gson target whose results array becomes MessagePlain items, so each entry uses the same field
 * mapping as a single message.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a thread's messages. next is null once the oldest page is reached.
 */
public class MessageListResponse {
    private String next;
    @SerializedName("results")
    private List<MessagePlain> messages;

    public String getNext() {
        return next;
    }

    public List<MessagePlain> getMessages() {
        return messages;
    }
}
