package tech.bravotec.vidya.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
    private static MockWebServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new MockWebServer();
        sServer.start();
        // Read once, when the app's Constants class is first loaded.
        System.setProperty("vidya.base_url", "http://127.0.0.1:" + sServer.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        sServer.shutdown();
    }

    @Test
    public void failedLoginShowsTheServerMessage() throws Exception {
        sServer.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"message\": \"Unable to log in with provided credentials.\"}"));

        // Observed as LoginActivity observes them; the request starts only while they are observed.
        LoginViewModel viewModel = new LoginViewModel();
        List<String> errors = new ArrayList<>();
        viewModel.getLoginResponse().observeForever(response -> { });
        viewModel.getErrorMessageObservable().observeForever(errors::add);
        viewModel.setUsername("teacher1");
        viewModel.setPassword("wrong");
        viewModel.actuallyAuth();

        // Retrofit answers on its own threads: idle the main looper until the message arrives.
        long deadline = System.currentTimeMillis() + 10000;
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, errors.size());
        assertEquals("Unable to log in with provided credentials.", errors.get(0));
        assertEquals("/api/v1/users/login", sServer.takeRequest().getPath());
    }
}
