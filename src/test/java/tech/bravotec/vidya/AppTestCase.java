/*
 * Base class for the app tests. One SchoolServer starts in a static initializer for the whole JVM,
 * and its URLs go into system properties. Before each test, freshInstall resets the server's data
 * and drops the app's singletons; after each test, closeScreens tears down every activity the test
 * started. The helpers wait by alternately running the main looper and sleeping, so background
 * threads can progress. start records each controller in mStarted, which next, backTo and
 * closeScreens rely on, and call and token let tests act as other users over HTTP.
 */
package tech.bravotec.vidya;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.bravotec.vidya.activities.FeedActivity;
import tech.bravotec.vidya.activities.LoginActivity;
import tech.bravotec.vidya.persistence.SchoolDatabase;
import tech.bravotec.vidya.repositories.FeedRepository;
import tech.bravotec.vidya.repositories.LoginRepository;
import tech.bravotec.vidya.repositories.MessengerRepository;
import tech.bravotec.vidya.repositories.ProfileRepository;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.repositories.SubjectRepository;
import tech.bravotec.vidya.requests.LoginApiClient;
import tech.bravotec.vidya.utils.PreferencesManager;
import vidyaserver.SchoolServer;

/**
 * Base of the tests: the app runs in Robolectric against the replacement server (stubs/server), started once for
 * the JVM (the app reads its address once), freshly seeded for each test; the app's own singletons are dropped so
 * that each test starts like a fresh install. Helpers drive the screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so the server and the system properties exist once, before any test builds the app.
     */
    protected static final SchoolServer server = startServer();

    protected Application app;
    /**
     * Every controller created through start, in start order; used for teardown and by backTo.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    private static SchoolServer startServer() {
        // Port 0 lets the server choose a free port; the URLs are then read back from it.
        SchoolServer s = SchoolServer.start(0);
        System.setProperty("vidya.base_url", s.baseUrl());
        System.setProperty("vidya.websocket_url", s.websocketUrl());
        return s;
    }

    @Before
    public void freshInstall() throws Exception {
        server.reset();
        // The open database is closed before its singleton field is cleared below, so the old
        // connection is not left open.
        SchoolDatabase db = (SchoolDatabase) staticField(SchoolDatabase.class, "instance").get(null);
        if (db != null) db.close();
        for (Class<?> c : new Class<?>[]{SchoolDatabase.class, PreferencesManager.class, LoginApiClient.class,
                FeedRepository.class, LoginRepository.class, MessengerRepository.class, ProfileRepository.class,
                StudentRepository.class, SubjectRepository.class, EventBus.class,
                ViewModelProvider.AndroidViewModelFactory.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields whose type is the declaring class itself are nulled, which
                // catches singleton instances and leaves the classes' other static state alone.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : mStarted) {
            try {
                // An exception here means the screen was already destroyed; the loop goes on with
                // the remaining controllers.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        // Glide.tearDown releases Glide's global instance, so the next test starts with a new one.
        Glide.tearDown();
    }

    private static Field staticField(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Lets the app work for a while: the main looper runs while the network and database threads do. */
    protected static void settle(long millis) {
        // The loop always runs at least one round, even for 0. Each round idles the looper over 20
        // ms of virtual time and sleeps 20 ms of real time, so settle(500) runs about 25 rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The condition is checked before each round, so a condition that already holds returns at
        // once without running the looper; the 10 000 ms limit is real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure, so callers need not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }

    /** Starts the screen as Android does for this intent. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /** Waits for the screen the app starts next, checks its class and starts it. */
    protected <T extends Activity> T next(Class<T> screen) {
        // A one-element array lets the lambda hand the found intent out; getNextStartedActivity
        // removes the intent from the queue, so it must be kept from the call that returned it.
        Intent[] intent = new Intent[1];
        waitUntil("the app to start " + screen.getSimpleName(),
                () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        // Compared by class name because the intent only names the component.
        if (!intent[0].getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getName() + " but the app started " + intent[0].getComponent().getClassName());
        }
        return start(screen, intent[0]);
    }

    /** After the screens on top finished (e.g. back was tapped): they close and this one comes to the front again. */
    protected void backTo(Activity screen) {
        // The first pass destroys finished screens that are still alive. The second pass takes the
        // given screen through stop, restart, start and resume, as when it comes back to the
        // front.
        for (ActivityController<?> c : mStarted) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        for (ActivityController<?> c : mStarted) {
            if (c.get() == screen) c.pause().stop().restart().start().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the launcher icon: the launcher screen, then the one it opens. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // SplashActivity is started directly rather than resolved from the intent; the launcher
        // intent is still passed along to it.
        Activity splash = start(SplashActivity.class, intent);
        // Read from the splash's shadow at once, with no looper run, so the splash must start its
        // next screen during setup.
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", opened);
        try {
            return start(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app logged out, types the user's name and password into the login screen, taps Log in. */
    protected FeedActivity logIn(String username, String password) {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_button);
        // After login the app passes through SplashActivity again before the feed; both hops are
        // checked in order.
        next(SplashActivity.class);
        return next(FeedActivity.class);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Names the id through the resources, so a missing view shows up by its resource name in
        // the failure.
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idling the main looper runs work the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap on an item of the screen's drawer menu. */
    protected static void drawer(Activity screen, int item) {
        NavigationView drawer = screen.findViewById(R.id.custom_base_activity_navigation_view);
        // Triggers the menu item's action directly, without opening the drawer.
        drawer.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Other users act through the server's REST interface, as their own apps would.

    protected static final OkHttpClient http = new OkHttpClient();

    protected static JsonObject call(String token, String path, String method, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/" + path).method(method, body);
        // No header when token is null, as for the login call itself.
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = http.newCall(request.build()).execute()) {
            // Any status outside 2xx fails the test with the path and code; otherwise the body is
            // parsed as a JSON object.
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    protected static String token(String user, String password) throws IOException {
        // Logs in over REST with app set to teachers and returns the reply's access field, ready
        // for the Bearer header that call sets.
        return call(null, "api/v1/users/login", "POST", new FormBody.Builder()
                .add("username", user).add("password", password).add("app", "teachers").build())
                .get("access").getAsString();
    }
}
