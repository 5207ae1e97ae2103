/*
 * Holds one shared scheduled thread pool for network work, reached through a lazily created static
 * instance.
 */
package tech.bravotec.vidya.requests.helpers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppExecutorsRunnable {
    private static AppExecutorsRunnable instance;

    private final ScheduledExecutorService mNetworkIO;

    // Constructor related Code

    public AppExecutorsRunnable() {
        // Up to three tasks run at once; more are queued.
        mNetworkIO = Executors.newScheduledThreadPool(3);
    }

    /**
     * The instance is created on the first call and then returned on every later call.
     */
    public static AppExecutorsRunnable getInstance() {
        if (instance == null) {
            instance = new AppExecutorsRunnable();
        }
        return instance;
    }

    // Getters
    public ScheduledExecutorService networkIO() {
        return mNetworkIO;
    }
}
