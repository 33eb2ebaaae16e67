/*
 * Feeds a list of items to an Android list view. Each row view is inflated once from the given
 * layout, gets a holder from the subclass's createViewHolder, keeps that holder in its tag, and is
 * filled through bindView on every getView call.
 */
package com.ko.android.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

open abstract class SimpleList2Adapter(private val context: Context, private val layoutResId: Int, private var datas: List<*>) :
    BaseAdapter() {

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any? {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val holder: ViewHolder
        val view: View

        if (convertView == null) {
            view = View.inflate(context, layoutResId, null)
            holder = createViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled row already carries the holder stored when it was first inflated, so
            // createViewHolder runs only once per row view.
            holder = view.tag as ViewHolder
        }
        // bindView receives the original convertView, which is null for a row just inflated, not
        // the view returned below.
        bindView(holder, position,convertView,parent)

        return view
    }

    abstract fun bindView(holder: ViewHolder, position: Int, convertView: View?, parent: ViewGroup?)

    abstract fun createViewHolder(view: View): ViewHolder
}
