/*
 * Gson reads the results array into UpdateKidInfoResponse items; students stays null when the key
 * is missing.
 */
package tech.bravotec.vidya.requests.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The parent-child relations of the signed-in parent. Only the first item is read.
 */
public class KidsListResponse {
    @SerializedName("results")
    private List<UpdateKidInfoResponse> students;

    public List<UpdateKidInfoResponse> getStudents() {
        return students;
    }
}
