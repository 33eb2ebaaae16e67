/*
 * Base type for the row holders that SimpleList2Adapter keeps in each row view's tag.
 */
package com.ko.android.common

import android.view.View

abstract class ViewHolder(private val view: View) {
}
