/*
 * Runs a Runnable again and again on a Handler, posting the next run after each one for as long as
 * running is set. Start, pause, resume and stop all post or remove the same tick callback, so
 * removing it cancels any pending run.
 */
package app.util;

import android.os.Handler;

public class RepeatingTask {
    private int interval = 0;
    private boolean running = false;
    private boolean stopRequested = false;
    private boolean paused = false;
    private Runnable task;
    private Handler handler;

    /**
     * Each tick runs the task first. It then posts the next tick after the current interval, or
     * stops if a one-shot stop was requested.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            task.run();

            if (!stopRequested) {
                if (running) {
                    handler.postDelayed(tick, getInterval());
                }
            } else {
                stop();
            }
        }
    };

    public RepeatingTask() {
        init(0);
    }

    public RepeatingTask(int interval) {
        init(interval);
    }

    private void init(int interval) {
        this.interval = interval;
        this.task = tick;
        // new Handler() binds to the constructing thread's looper, so the object must be built on
        // a looper thread, and every tick runs there.
        handler = new Handler();
    }

    public int getInterval() {
        return interval;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void pause() {
        if (running) {
            // paused is set only when a run was active, so calling resume after pausing an idle
            // task does nothing.
            paused = true;
        }

        handler.removeCallbacks(tick);
        running = false;
    }

    public void resume() {
        if (paused) {
            running = true;
            handler.postDelayed(tick, getInterval());
        }

        paused = false;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startTask(Runnable task) {
        this.task = task;
        running = true;
        handler.postDelayed(tick, getInterval());
        paused = false;
        stopRequested = false;
    }

    public void startTaskWithFlag(Runnable task, boolean stopAfterRun) {
        startTask(task);
        // This is set after startTask, which resets the flag, so the value passed in takes effect.
        // With true, the task runs once after the interval and then stops.
        stopRequested = stopAfterRun;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
        stopRequested = false;
    }
}
