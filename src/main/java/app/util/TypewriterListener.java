/*
 * Closes the typing phase: when the animator ends, it posts a TypewriterRestartTask after delay
 * seconds, so a delay of 1.5 posts it 1500 ms later. The new Handler uses the looper of the thread
 * where the animation ended.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.widget.TextView;

class TypewriterListener extends AnimatorListenerAdapter {

    TypewriterListener(TextView view, String text, Runnable runnable, float delay) {
        this.view = view;
        this.text = text;
        this.runnable = runnable;
        this.delay = delay;
    }

    final TextView view;
    final String text;
    final Runnable runnable;
    final float delay;

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        Handler handler = new Handler();
        handler.postDelayed(new TypewriterRestartTask(this), (long) (delay * 1000));
    }
}
