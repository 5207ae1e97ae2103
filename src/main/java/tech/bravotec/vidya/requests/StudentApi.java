/*
 * Declares the Retrofit endpoints for student lists, a parent's kids and their assignments,
 * curricula, grades and report cards. Each call returns LiveData wrapping an ApiResponse, so
 * nothing is sent until the LiveData is observed through the call adapter. ServiceGenerator builds
 * this interface on the token-carrying client, so every request here gets a Bearer header and one
 * token refresh attempt on a 401.
 */
package tech.bravotec.vidya.requests;

import androidx.lifecycle.LiveData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tech.bravotec.vidya.requests.responses.KidsListResponse;
import tech.bravotec.vidya.requests.responses.OnlineFileListResponse;
import tech.bravotec.vidya.requests.responses.PostListResponse;
import tech.bravotec.vidya.requests.responses.StudentGradeListResponse;
import tech.bravotec.vidya.requests.responses.StudentListResponse;
import tech.bravotec.vidya.requests.responses.UpdateKidInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

public interface StudentApi {

    @GET("api/v1/school/student/details/?limit=10000&all=true")
    LiveData<ApiResponse<StudentListResponse>> fetchStudents();

    /**
     * Retrofit appends the two query values after the fixed ones in the path. For example, grade 5
     * and section "A" request details/?limit=10000&all=true&current_class=5&current_section=A.
     */
    @GET("api/v1/school/student/details/?limit=10000&all=true")
    LiveData<ApiResponse<StudentListResponse>> fetchStudentsFromGrade(
            @Query("current_class") int grade,
            @Query("current_section") String section
    );

    @GET("api/v1/school/parent/assignment-info/?limit=10000")
    LiveData<ApiResponse<PostListResponse>> getAssignmentsForKid(
            @Query("student") int kidId
    );



    @GET("api/v1/school/grades/")
    LiveData<ApiResponse<StudentGradeListResponse>> getGrades();

    @GET("api/v1/school/curriculum/view/?limit=10000")
    LiveData<ApiResponse<OnlineFileListResponse>> getCurriculaForGrade(
            @Query("grade") int grade
    );


    @GET("api/v1/school/relations/parent-child-relation/")
    LiveData<ApiResponse<KidsListResponse>> getMyKidsList();

    /**
     * Retrofit repeats the field once per list element, so [3, 7] is sent as
     * student_ids=3&student_ids=7. This uses the same path as getMyKidsList, which reads with GET.
     */
    @FormUrlEncoded
    @POST("api/v1/school/relations/parent-child-relation/")
    LiveData<ApiResponse<UpdateKidInfoResponse>> updateKidInfo(
            @Field("student_ids") List<Integer> kidsList
    );

    /**
     * The kid is picked by the student_id query value; the result uses the same file-list shape as
     * curricula.
     */
    @GET("api/v1/school/student/reportcard/?limit=10000")
    LiveData<ApiResponse<OnlineFileListResponse>> getReportCardOfMyKids(
            @Query("student_id") int kidId
    );

}
