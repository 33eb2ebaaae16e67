/*
 * Attaches the slide-in or slide-out animation resource to a view and calls an optional callback
 * with the view when it ends. The animation is attached with setAnimation, not started, so it
 * plays when the view is next drawn. Neither function changes the view's visibility; callers
 * handle that, often in onEnd.
 */
package util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication

/**
 * 滑入一个View
 *
 * @param onEnd 动画结束回调
 */
fun View.slideIn(onEnd: ((View) -> Unit)? = null) {
    // The application context is used, so the view's own context is not needed to load the
    // resource.
    val slideInAnim = AnimationUtils.loadAnimation(TEApplication.appContext, R.anim.slide_in)
    slideInAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            // The callback receives the view itself, not the animation.
            onEnd?.invoke(this@slideIn)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    })
    // If another animation is attached before this one plays, it replaces this one and onEnd never
    // fires.
    setAnimation(slideInAnim)
}

/**
 * 滑出一个View
 *
 * @param onEnd 动画结束回调
 */
fun View.slideOut(onEnd: ((View) -> Unit)? = null) {
    val slideOutAnim = AnimationUtils.loadAnimation(TEApplication.appContext, R.anim.slide_out)
    slideOutAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke(this@slideOut)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    })
    setAnimation(slideOutAnim)
}
