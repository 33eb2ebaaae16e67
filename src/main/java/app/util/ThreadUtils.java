package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadUtils {

    /**
     * The Handler runs on the calling thread's Looper. Seconds become ms, so 0.5 gives 500.
     */
    public static void postDelayed(float delayedSeconds, Runnable runnable) {
        if (null == runnable) {
            return;
        }

        Handler handler = new Handler();
        handler.postDelayed(runnable, (long) (delayedSeconds * 1000));
    }

    /**
     * Run a runnable in background thread and switch to main thread to execute onCompleted runnable
     * @param runnable task should be run in background
     * @param onCompleted task should be run in main thread after background task completed
     */
    public static void runInBackground(final Runnable runnable, final Runnable onCompleted) {
        if (null == runnable) {
            return;
        }

        // onCompleted is posted to the calling thread's Looper. Call from the main thread to get
        // main-thread completion. If runnable throws, onCompleted never runs.
        final Handler handler = new Handler();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                runnable.run();

                if (onCompleted != null) {
                    handler.post(onCompleted);//run on completed on main thread
                }
            }
        });
        executorService.shutdown();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        // Uses the main Looper explicitly, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
