/*
 * Animates TextViews. One effect types text in character by character, waits, erases it from the
 * end, then runs a callback; another makes a view shake by rotating. Typing passes from
 * typeWriteDelayed to TypewriterListener, then TypewriterRestartTask, then eraseWithCallback, then
 * eraseAnimated.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public abstract class TextAnimUtils {

    /**
     * TypewriterRestartTask calls this package-private entry to start the erase phase.
     */
    static void eraseWithCallback(final TextView view, final String text, final Runnable repeatRunnable) {
        eraseAnimated(view, text, repeatRunnable);
    }

    public static void shakeView(View view) {
        if (null == view) {
            return;
        }

        // Shakes by 8 degrees each way, with a duration factor of 0.8 and 8 swings.
        rotateShake(view, 8, 0.8F, 8);
    }

    public static void rotateShake(View view, float shakeAngle, float duration, int rotate_count) {
        if (null == view) {
            return;
        }

        Animation rotate = new RotateAnimation(-shakeAngle, shakeAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // The duration factor is multiplied by 800 ms and split evenly over the swings. For
        // shakeView this gives 0.8 * 800 = 640 ms in total, so each swing lasts 80 ms.
        long dur = (long) (duration * 800);
        rotate.setDuration(dur / rotate_count);
        rotate.setRepeatMode(Animation.REVERSE);
        // The first run counts as one swing, so the repeat count is one less than rotate_count.
        // REVERSE makes every other run swing back the other way.
        rotate.setRepeatCount(rotate_count - 1);

        //create a animation set
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(rotate);

        //run the animation set
        view.startAnimation(as);
    }

    private static void eraseAnimated(final TextView view, final String text, final Runnable runnable) {
        if (text != null && text.length() > 0) {

            int textLen = text.length();
            // The value counts down from the full length to 0, so the text shrinks from its end.
            // At 100 ms per character, 5 characters take 500 ms to erase.
            int[] range = new int[]{textLen, 0};
            ValueAnimator animator = ValueAnimator.ofInt(range);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is an Integer; parsing its string form gives the length
                    // of the prefix to show.
                    int curLen = Integer.parseInt(animation.getAnimatedValue().toString());
                    String subs = text.substring(0, curLen);
                    view.setText(subs);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });

            animator.setDuration((long) (textLen * 100.0));
            animator.start();
        }
    }

    public static void typeWriteDelayed(final TextView view, final String text, final float delayTimeSecond, final Runnable runnable) {
        // The view is cleared even when the text is null or empty; in that case no animation runs
        // and the callback is never called.
        view.setText(null);//clear exist string

        if (text != null && text.length() > 0) {
            int textLen = text.length();
            int[] range = new int[]{0, textLen};
            ValueAnimator animator = ValueAnimator.ofInt(range);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curLen = Integer.parseInt(animation.getAnimatedValue().toString());
                    String subs = text.substring(0, curLen);
                    view.setText(subs);
                }
            });

            // Typing takes 150 ms per character. When it ends, TypewriterListener waits
            // delayTimeSecond, erases the text, and only then runs runnable.
            animator.addListener(new TypewriterListener(view, text, runnable, delayTimeSecond));

            animator.setDuration((long) (textLen * 150.0));
            animator.start();
        }
    }
}
