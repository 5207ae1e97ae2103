/*
 * Declares the Retrofit endpoints for listing subjects, reading teacher assignments and posting
 * the subjects a teacher teaches. It is created on the authenticated client, so calls carry the
 * stored access token.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.SubjectListResponse;
import tech.bravotec.vidya.requests.responses.UpdateTeachingInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface SubjectApi {

    @GET("api/v1/school/subjects/?limit=10000")
    LiveData<ApiResponse<SubjectListResponse>> fetchSubjects();

    @GET("api/v1/school/teacher/assignment-info/?limit=10000")
    LiveData<ApiResponse<PostListResponse>> getAssignmentsForSubject(
            @Query("subject") int subject
    );

    /**
     * Same path as getAssignmentsForSubject but without the subject filter, so it covers the
     * teacher's assignments across subjects.
     */
    @GET("api/v1/school/teacher/assignment-info/?limit=10000")
    LiveData<ApiResponse<PostListResponse>> getTeacherOverallAssignments();

    /**
     * Each id in the list becomes its own subject_ids form field.
     */
    @FormUrlEncoded
    @POST("api/v1/school/relations/teaching-info/")
    LiveData<ApiResponse<UpdateTeachingInfoResponse>> updateTeachingInfo(
            @Field("subject_ids") List<Integer> subjectList
    );
}
