/*
 * Keeps one process-wide pair of executors: a single background thread for disk work and one that
 * hands runnables to the main thread's looper. getInstance is synchronized, so concurrent first
 * calls still build only one instance. Tasks sent to diskIO run one at a time in the order they
 * were submitted.
 */
package tech.bravotec.vidya.requests.helpers;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static AppExecutors instance;

    private final Executor mDiskIO;
    private final Executor mMainThread;

    private AppExecutors() {
        // A single thread means two disk tasks never overlap.
        mDiskIO = Executors.newSingleThreadExecutor();
        mMainThread = new MainThreadExecutor();
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post queues the command behind pending main-thread messages, so it runs later even
            // when execute is called on the main thread.
            mainThreadHandler.post(command);
        }
    }
}
