/*
 * Runs the app under Robolectric against a locally started SchoolServer and reports where it ends
 * up. start points the app at the server through system properties and launches the launcher
 * intent. It then loops: it idles the main looper, follows each activity the app starts inside its
 * own package, and optionally fills in the login screen once. The loop stops after the settle time
 * passes with no new screen or login, since every hop or login resets the deadline. Finally it
 * prints the visible texts of the last activity, any showing dialog and the latest toast, and
 * writes screenshots.
 */
package tech.bravotec.vidya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.bravotec.vidya.activities.LoginActivity;
import vidyaserver.SchoolServer;

/**
 * Not a test: `mvn -Pstart test` starts the replacement server (stubs/server) and the app the way a launcher tap
 * does, follows the activities it opens, prints the texts of the screen it ends on and saves a screenshot.
 * With -Dstart.user=... -Dstart.password=... it types them into the login screen and taps Log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Start time for the millisecond offsets that log prints.
     */
    private final long t0 = System.nanoTime();
    private void log(String s) { System.out.printf("[start %5d ms] %s%n", (System.nanoTime() - t0) / 1_000_000, s); }

    @Test
    public void start() throws Exception {
        // Port 0 unless start.port is set; 0 lets the server pick a free port, which is why the
        // base URL is read back from the server.
        SchoolServer server = SchoolServer.start(Integer.getInteger("start.port", 0));
        // Set before the app is launched, because the app reads these properties to find its
        // server.
        System.setProperty("vidya.base_url", server.baseUrl());
        System.setProperty("vidya.websocket_url", server.websocketUrl());
        log("replacement server at " + server.baseUrl());
        // start.seconds may be fractional: 1.5 gives 1500 ms of quiet time before the loop stops.
        long settleMs = (long) (1000 * Double.parseDouble(System.getProperty("start.seconds", "3")));
        String png = System.getProperty("start.png", "target/screen.png");
        String user = System.getProperty("start.user");
        Application app = RuntimeEnvironment.getApplication();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        ActivityController<? extends Activity> current = launch(app, intent);
        long deadline = System.currentTimeMillis() + settleMs;
        // hops counts followed activities; the loop has no exit condition here and ends only
        // through the deadline check below.
        for (int hops = 0; ; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                // Intents that resolve to nothing, resolve outside the app's package, or would be
                // the 11th hop are logged and dropped. Because of short-circuit evaluation, hops
                // grows only for intents that resolved inside the package.
                if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName) || ++hops > 10) {
                    log("not followed: " + next);
                    continue;
                }
                // The resolved class is written into the intent because launch reads the
                // component's class name, which an implicit intent may lack.
                next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                // Follows Android's order: the old screen pauses, the new one is set up, then the
                // old one stops and is destroyed only if it is finishing.
                current.pause();
                ActivityController<? extends Activity> previous = current;
                current = launch(app, next);
                previous.stop();
                if (previous.get().isFinishing()) previous.destroy();
                deadline = System.currentTimeMillis() + settleMs;
                continue;
            }
            // Runs once: user is cleared afterwards, so the credentials are not typed again if the
            // app comes back to the login screen.
            if (user != null && current.get() instanceof LoginActivity) {
                Activity login = current.get();
                log("typing user " + user + " and tapping Log in");
                ((TextView) login.findViewById(R.id.login_username)).setText(user);
                ((TextView) login.findViewById(R.id.login_password)).setText(System.getProperty("start.password", ""));
                login.findViewById(R.id.login_button).performClick();
                user = null;
                deadline = System.currentTimeMillis() + settleMs;
            }
            if (System.currentTimeMillis() >= deadline) break;
            Thread.sleep(50);
        }

        Activity a = current.get();
        log("screen: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + "  title=\"" + a.getTitle() + "\"");
        printTexts(a.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { log("dialog:"); printTexts(dialog.getWindow().getDecorView()); }
        if (ShadowToast.getTextOfLatestToast() != null) log("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");

        screenshot(a.getWindow(), png);
        if (dialog != null && dialog.isShowing()) screenshot(dialog.getWindow(), png.replace(".png", "-dialog.png"));
        server.shutdown();
    }

    private void screenshot(Window window, String png) throws Exception {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger result = new AtomicInteger(-1);
        // PixelCopy answers through the main-looper handler, so the looper is idled to deliver the
        // result. If no SUCCESS arrived (result stays -1 when the callback never ran), the view is
        // drawn into the bitmap directly.
        PixelCopy.request(window, bitmap, result::set, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (result.get() != PixelCopy.SUCCESS) root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        log("screenshot " + png + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private ActivityController<? extends Activity> launch(Application app, Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        log("start " + name + (intent.getExtras() != null ? " extras=" + intent.getExtras() : ""));
        // Loaded by name through the app's class loader and checked to be an Activity; setup then
        // takes it through create, start and resume as a launch would.
        Class<? extends Activity> cls = Class.forName(name, true, app.getClassLoader()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void printTexts(View v) {
        // A view that is not shown or has no visible area is skipped together with its whole
        // subtree, since the recursion below is never reached.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Prefers the text, falls back to the hint, and prints nothing for a TextView that has
            // neither.
            CharSequence text = !TextUtils.isEmpty(t.getText()) ? "\"" + t.getText() + "\""
                    : !TextUtils.isEmpty(t.getHint()) ? "hint \"" + t.getHint() + "\"" : null;
            if (text != null) {
                String id = "";
                // Ids made at runtime have no resource entry name, so getResourceEntryName throws;
                // such views print without an id.
                try { if (v.getId() != View.NO_ID) id = " @" + v.getResources().getResourceEntryName(v.getId()); }
                catch (RuntimeException generatedId) { /* View.generateViewId() */ }
                System.out.println("  " + v.getClass().getSimpleName() + id + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
