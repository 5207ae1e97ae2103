/*
 * Tests the login screen as the app launches. A right password leads to the feed and makes the
 * next launch skip login, a wrong one shows the server's own text, and empty fields are caught on
 * the device. One more test checks that no inspector thread runs and that OkHttp logs neither
 * password nor token. launch() returns whichever activity the app opens first, which is how a
 * remembered session is observed.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.utils.PreferencesManager;

/** Log in, from the launcher: the feed after the right password, the server's message after a wrong one. */
public class LoginTest extends AppTestCase {

    @Test
    public void aTeacherLogsInAndTheNextStartOpensTheFeed() {
        assertTrue(launch() instanceof LoginActivity);

        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView posts = feed.findViewById(R.id.feed_recycler);
        // The title is checked only after the seeded posts have loaded into the feed.
        waitUntil("the seeded posts", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        assertEquals("Ramesh's Homepage", text(feed, R.id.custom_base_activity_title));

        // A second launch, with the saved session, must open the feed and not the login screen.
        assertTrue(launch() instanceof FeedActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.login_username, "ramesh");
        type(login, R.id.login_password, "wrong");
        tap(login, R.id.login_button);

        // The error view shows only after the server's reply, so it is polled. Its text is the
        // server's wording.
        waitUntil("the error message", () -> login.findViewById(R.id.txtErrorMessage).getVisibility() == View.VISIBLE);
        assertEquals("Invalid username or password. Please try again.", text(login, R.id.txtErrorMessage));
    }

    @Test
    public void emptyFieldsAreReportedWithoutCallingTheServer() {
        LoginActivity login = (LoginActivity) launch();
        tap(login, R.id.login_button);

        // There is no wait here: both field errors and the toast must be set by the tap itself,
        // before any server call.
        assertEquals("Empty username!", ((TextInputLayout) login.findViewById(R.id.inputUsername)).getError());
        assertEquals("Empty password!", ((TextInputLayout) login.findViewById(R.id.inputPassword)).getError());
        assertEquals("Enter both username and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReleaseBuildStartsNoInspectorAndLogsNoPasswordOrToken() {
        // No live thread may have a name starting with StethoListener.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().startsWith("StethoListener"));
        }
        List<String> logged = new ArrayList<>();
        // A java.util.logging handler on OkHttp's logger collects every message logged during
        // login. It is removed in finally so later tests do not keep feeding the list.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        try {
            logIn("ramesh", "ramesh123");
        } finally {
            okhttp.removeHandler(handler);
        }
        // The token is read after login, so each logged line is checked against both the password
        // and the token actually issued.
        String access = PreferencesManager.getInstance().getAccessToken();
        for (String line : logged) {
            assertFalse(line, line.contains("ramesh123") || line.contains(access));
        }
    }
}
