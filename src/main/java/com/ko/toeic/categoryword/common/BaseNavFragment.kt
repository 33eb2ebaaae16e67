/*
 * Adds navigation helpers to the binding fragment. navigateTo finds the NavController from a given
 * view or the fragment's own view and navigates with one shared set of slide animations.
 * navigatePopBack pops the same controller's back stack. navigateBack hands the pop to the host
 * TEActivity instead.
 */
package com.ko.toeic.categoryword.common

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.navigation.AnimBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBinding
import com.ko.toeic.categoryword.R

abstract class BaseNavFragment<T : ViewBinding> : BaseBindingFragment<T>() {

    private var popBackRequested = false

    /**
     * Built once per fragment instance and reused by every navigateTo call.
     */
    private val navOptions: NavOptions = navOptions {
        buildNavOptions(this)
    }

    companion object {

        private fun buildNavOptions(builder: NavOptionsBuilder) {
            builder.anim {
                applyAnimations(this)
            }
        }

        // Enter, exit, pop-enter and pop-exit transitions.
        private fun applyAnimations(anim: AnimBuilder) {
            // Forward moves slide the new page in from the right while the old one leaves to the
            // left, and popping reverses both directions.
            anim.enter = R.anim.slide_in_right
            anim.exit = R.anim.slide_out_left
            anim.popEnter = R.anim.slide_in_left
            anim.popExit = R.anim.slide_out_right
        }
    }

    open fun navigateBack() {
        popBackRequested = true
        (activity as? TEActivity)?.popBack()
    }

    open fun navigatePopBack(@IdRes destinationId: Int? = null, pageView: View? = null) {
        // Returns without navigating when there is no pageView and the fragment has no view, as
        // after onDestroyView.
        val view = pageView ?: view ?: return
        // With an id, pops down to that destination and keeps it, because inclusive is false, and
        // without one only the top entry is popped.
        if (destinationId != null) {
            Navigation.findNavController(view).popBackStack(
                destinationId,
                false
            )
        } else {
            Navigation.findNavController(view).popBackStack()
        }
    }
    open fun navigateTo(
        @IdRes destinationId: Int,
        pageView: View? = null,
        args: Bundle? = null
    ) {
        val view = pageView ?: this.view ?: return

        Navigation.findNavController(view).navigate(
            destinationId,
            args,
            navOptions
        )
    }

}
