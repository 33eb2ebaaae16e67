/*
 * Runs a supplied action on a Handler every delay milliseconds (100), subtracting delay from count
 * on each tick until it reaches zero. start begins a run, pause and resume suspend and continue
 * it, and stop ends it. stop does not restore count, so call setBase before counting again.
 */
package app.util;

import android.os.Handler;

/**
 * Counts down from a base value in steps of the delay, running an action on every tick.
 */
public class DelayedCounter {
    private int delay;
    private int base;
    private int count;
    private boolean running;
    private boolean resumePending;
    private Runnable pendingAction;
    private Handler handler;
    private Runnable ticker;

    public DelayedCounter() {
        delay = 100;

        base = 0;
        count = 0;
        running = false;
        resumePending = false;
        // With base 250, ticks leave count at 150, then 50, then 0, so the action runs three times
        // before stop.
        ticker = new Runnable() {
            @Override
            public void run() {
                count -= delay;
                count = Math.max(0, count);

                pendingAction.run();

                // Keep ticking until the count reaches zero or the counter is paused.
                if(running && count > 0)
                {
                    handler.postDelayed(ticker, delay);
                }
                else
                {
                    stop();
                }
            }
        };

        init(0);
    }

    private void init(int cnt)
    {
        base = cnt;
        count = cnt;
        pendingAction = ticker;
        // The no-argument Handler binds to the constructing thread's Looper, so build the counter
        // on such a thread; ticks run there.
        handler = new Handler();
    }

    public int getBase() {
        return base;
    }

    public int getDelay() {
        return delay;
    }

    public int getCount() {
        return count;
    }

    public boolean isRunning(){return running;}

    public void pause() {
        if(running)
        {
            // Only a running counter can be resumed, so pausing an idle one makes resume a no-op.
            resumePending = true;
        }

        handler.removeCallbacks(ticker);
        running = false;
    }

    public void resume() {
        if(resumePending) {
            running = true;
            handler.postDelayed(ticker, delay);
        }
        resumePending = false;
    }

    public void setBase(int b) {
        base = b;
        count = b;
    }

    public void start(Runnable runnable) {
        // A zero count leaves nothing to count down, so the action is never scheduled.
        if (count == 0) {
            return;
        }

        pendingAction = runnable;
        running = true;
        handler.postDelayed(ticker, delay);
        resumePending = false;
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        running = false;
        resumePending = false;
    }
}
