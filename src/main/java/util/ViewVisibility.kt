package util

import android.view.View

var View.isGone: Boolean
    get() = visibility != View.VISIBLE
    set(isGone) {
        if (isGone) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }
