package tech.bravotec.vidya.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.models.Post;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.requests.helpers.ServiceGenerator;
import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.generic.Resource;

/**
 * What the repositories fetch from the replacement server is stored in Room and handed back by
 * the DAOs' LiveData, in the shapes the screens read.
 */
public class LocalStoreTest extends AppTestCase {

    @Test
    public void fetchedDataIsStoredAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesManager.initializeInstance(app);

        // A teacher's post with an image, liked by the teacher, next to the seeded ones.
        String token = logInApi("ramesh", "ramesh123");
        RequestBody post = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", "general")
                .addFormDataPart("text", "Photos from the garden")
                .addFormDataPart("images", "garden.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build();
        int postId = new JsonParser().parse(send(token, "POST", "/api/v1/school/post/details/", post))
                .getAsJsonObject().get("id").getAsInt();
        send(token, "PATCH", "/api/v1/school/post/details/" + postId + "/", new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("like", "true").build());

        List<Post> posts = awaitSuccess(FeedRepository.getInstance(app).fetchPosts("", 0));
        Post photos = posts.get(0);
        assertEquals(postId, photos.getId());
        assertEquals("Ramesh Kumar Thapa", photos.getUserDetail().getUserFullName());
        assertEquals("Ramesh Kumar Thapa", photos.getUsersWhoLikePost().get(0).getUserFullName());
        assertTrue(photos.getPostImages().get(0).getImageUrl().startsWith(server.baseUrl() + "/media/"));
        Post homework = null;
        for (Post p : posts) {
            if (p.getPostType().equals("assignment")) homework = p;
        }
        assertEquals(2, homework.getPostAssignment().getSubject().getSubjectId());
        assertNotNull(homework.getPostAssignment().getDeadline());

        // My subjects: the teacher teaches Science in 5A, 5B and 6A.
        awaitSuccess(SubjectRepository.getInstance(app).fetchSubjectsApi());
        List<String> classes = labels(SubjectRepository.getInstance(app).getMyClasses("myClassesActivity"));
        assertEquals("[5::A::Science, 5::B::Science, 6::A::Science]", classes.toString());

        // My kids: a parent names her son (verified by the school's record) and another child.
        token = logInApi("sita", "sita123");
        send(token, "POST", "/api/v1/school/relations/parent-child-relation/",
                new FormBody.Builder().add("student_ids", "[101, 104]").build());
        List<GenericListItemResponse> kids = awaitSuccess(StudentRepository.getInstance(app).getMyKidsFromApi());
        assertEquals(2, kids.size());
        assertEquals("Aarav::Gurung::5::A::1::" + server.baseUrl() + "/media/avatars/student-101.png",
                kids.get(0).getLabel());
        assertEquals("Priya::Shrestha::5::B::0::" + server.baseUrl() + "/media/avatars/student-104.png",
                kids.get(1).getLabel());
        assertEquals("myKidsActivity", kids.get(0).getCategory());
    }

    private static String logInApi(String username, String password) throws Exception {
        LoginResponse login = ServiceGenerator.getLoginApi().loginUser(username, password, "teachers").execute().body();
        PreferencesManager.getInstance().setAccessToken(login.getApiAccessToken());
        return login.getApiAccessToken();
    }

    private static String send(String token, String method, String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + token).method(method, body).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Network and Room answer on their own threads: idle the main looper until SUCCESS. */
    private static <T> T awaitSuccess(LiveData<Resource<T>> live) throws InterruptedException {
        List<Resource<T>> seen = new ArrayList<>();
        live.observeForever(seen::add);
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Resource<T> r : seen) {
                if (r.status == Resource.Status.SUCCESS) return r.data;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no SUCCESS, got " + seen.size() + " values");
    }

    private static List<String> labels(LiveData<List<GenericListItemResponse>> live) throws InterruptedException {
        List<List<GenericListItemResponse>> seen = new ArrayList<>();
        live.observeForever(seen::add);
        long deadline = System.currentTimeMillis() + 10000;
        while (seen.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> labels = new ArrayList<>();
        for (GenericListItemResponse item : seen.get(0)) {
            labels.add(item.getLabel());
        }
        return labels;
    }
}
