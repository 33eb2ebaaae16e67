package com.ko.toeic.categoryword.common

import Z.b_2
import Z.r_2
import Z.s_2
import Z.t_2
import Z.w_2
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBinding
import com.ko.toeic.categoryword.R

abstract class BaseNavFragment<T : ViewBinding> : BaseBindingFragment<T>() {

    private var popBackRequested = false

    /**
     * Built once per fragment instance and reused by every navigateTo call.
     */
    private val navOptions: r_2 = t_2.a {
        buildNavOptions(it)
    }

    companion object {

        private fun buildNavOptions(builder: s_2) {
            builder.a { anim ->
                applyAnimations(anim)
            }
        }

        // Enter, exit, pop-enter and pop-exit transitions.
        private fun applyAnimations(anim: b_2) {
            anim.e(R.anim.slide_in_right)
            anim.f(R.anim.slide_out_left)
            anim.g(R.anim.slide_in_left)
            anim.h(R.anim.slide_out_right)
        }
    }

    /**
     * The flag is set even when the activity isn't a TEActivity and nothing is popped.
     */
    open fun navigateBack() {
        popBackRequested = true
        (activity as? TEActivity)?.popBack()
    }

    open fun navigatePopBack(@IdRes destinationId: Int? = null, pageView: View? = null) {
        // Falls back to the fragment's own view. Silently does nothing before onCreateView or
        // after onDestroyView.
        val view = pageView ?: view ?: return
        if (destinationId != null) {
            w_2.c(view).R(
                destinationId,
                false
            )
        } else {
            w_2.c(view).Q()
        }
    }
    open fun navigateTo(
        @IdRes destinationId: Int,
        pageView: View? = null,
        args: Bundle? = null
    ) {
        // Same fallback as navigatePopBack: with no usable view the call is skipped.
        val view = pageView ?: this.view ?: return

        w_2.c(view).K(
            destinationId,
            args,
            navOptions
        )
    }

}
