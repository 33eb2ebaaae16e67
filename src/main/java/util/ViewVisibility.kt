/*
 * Reads true only for GONE. Setting it to false makes the view VISIBLE, so an INVISIBLE view
 * becomes shown.
 */
package util

import android.view.View

var View.isGone: Boolean
    get() = visibility == View.GONE
    set(isGone) {
        if (isGone) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }
