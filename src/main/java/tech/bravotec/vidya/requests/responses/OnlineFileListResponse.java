/*
 * Gson reads count from the reply's own count key and the list from results. Nothing computes
 * count from the list, so the two values are independent.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tech.bravotec.vidya.models.OnlineFile;

/**
 * Curriculum or report-card files. count is expected to equal the number of results.
 */
public class OnlineFileListResponse {
    private int count;
    @SerializedName("results")
    private List<OnlineFile> onlineFiles;

    public int getCount() {
        return count;
    }

    public List<OnlineFile> getOnlineFiles() {
        return onlineFiles;
    }
}
