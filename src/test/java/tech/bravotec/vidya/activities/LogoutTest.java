/*
 * Logs the teacher account in, waits for the six seeded posts, then logs out through the drawer's
 * confirmation dialog. Afterwards it checks that the preferences are back to their guest values,
 * the Room post table is empty, the device is gone from the server and a new launch shows login.
 * The access token is saved before logout because the device check calls the server with it
 * afterwards.
 */
package tech.bravotec.vidya.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tech.bravotec.vidya.AppTestCase;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.utils.PreferencesManager;

/** Log out from the drawer: the device leaves the server, the session and the cache go, the login screen shows. */
public class LogoutTest extends AppTestCase {

    @Test
    public void loggingOutRemovesTheDeviceAndTheSessionAndShowsTheLoginScreen() throws Exception {
        FeedActivity feed = logIn("ramesh", "ramesh123");
        RecyclerView posts = feed.findViewById(R.id.feed_recycler);
        // Waiting for all six seeded posts lets the feed finish loading before logout starts.
        waitUntil("the posts", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 6);
        String session = PreferencesManager.getInstance().getAccessToken();

        tap(feed, R.id.custom_base_activity_menu_button);
        drawer(feed, R.id.navigation_drawer_item_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirmation carries out the logout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(LoginActivity.class);
        assertTrue(feed.isFinishing());
        assertEquals("Guest", PreferencesManager.getInstance().getUserId());
        assertEquals("NO ACCESS TOKEN", PreferencesManager.getInstance().getAccessToken());
        // The count is polled rather than read once, because it may reach zero only after the
        // switch to the login screen.
        waitUntil("the local posts to be gone", () -> cachedPosts() == 0);
        // The device registered at the first run is no longer on the server.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/api/v1/school/fcm/device/add//").delete()
                .header("Authorization", "Bearer " + session).build()).execute()) {
            assertEquals(404, response.code());
        }

        assertTrue(launch() instanceof LoginActivity);
    }

    /** Room forbids queries on the main thread. */
    private int cachedPosts() {
        // Room is queried on a new single-thread executor, and get() blocks until the count is
        // back. Any failure becomes an AssertionError.
        Future<Integer> count = Executors.newSingleThreadExecutor()
                .submit(() -> SchoolDatabase.getInstance(app).getPostDao().fetchPostsCount());
        try {
            return count.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
