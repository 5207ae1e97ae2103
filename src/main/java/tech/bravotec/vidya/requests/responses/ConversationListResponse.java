/*
 * Holds one page of conversation threads decoded by Gson: the JSON `results` array fills threads,
 * and the `next` key is kept as an unparsed string that toString leaves out.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationListResponse {

    @SerializedName("results")
    private List<ConversationPlain> threads;
    private String next;

    public List<ConversationPlain> getThreads() {
        return threads;
    }

    public void setThreads(List<ConversationPlain> threads) {
        this.threads = threads;
    }

    public String getNext() {
        return next;
    }

    @Override
    public String toString() {
        return "ConversationListResponse{" +
                "threads=" + threads +
                '}';
    }
}
