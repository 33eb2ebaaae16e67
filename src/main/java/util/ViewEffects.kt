/*
 * Both effects split the total duration evenly across repetitions and start immediately. shake
 * moves the view 10 pixels along one axis, and wobble rotates it between -5 and 5 degrees about
 * its centre.
 */
package util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

fun View.shake(times: Int = 3, duration: Long = 250L, horizontal: Boolean = false) {
    val translate = if (horizontal) {
        TranslateAnimation(0F, 10F, 0F, 0F)
    } else {
        TranslateAnimation(0F, 0F, 0F, 10F)
    }

    // times must be at least 1 because it divides the duration. Integer division gives 250 / 3 =
    // 83 ms per pass, and repeatCount 2 makes three passes in all.
    translate.duration = duration / times
    // RESTART snaps the view back to its origin at the start of each pass.
    translate.repeatMode = Animation.RESTART
    translate.repeatCount = times -1
    startAnimation(translate)
}

fun View.wobble(times: Int, duration: Long) {
    val rotateAnimation = RotateAnimation(-5F ,5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F)
    rotateAnimation.duration = duration / times
    // REVERSE swings the view back and forth, so each repeat runs the opposite way.
    rotateAnimation.repeatMode = Animation.REVERSE
    rotateAnimation.repeatCount = times -1

    val animSet = AnimationSet(false)
    animSet.addAnimation(rotateAnimation)
    startAnimation(animSet)
}
