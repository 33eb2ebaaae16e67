/*
 * A clickable price tile that inflates view_price_button into itself and keeps its five text
 * views. bind passes each value to its own setter, and each setter decides visibility. A blank
 * title or term becomes GONE, a blank per-month becomes INVISIBLE, and an empty tag becomes GONE.
 * The price has any standalone ".00" removed.
 */
package com.ko.toeic.categoryword.root.setting.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ko.toeic.categoryword.R

class PriceButtonView : FrameLayout {

    private val titleView: TextView
    private val priceView: TextView
    private val termView: TextView
    private val tagView: TextView
    private val perMonthView: TextView

    /**
     * Only the attribute-set constructors exist, so the view is meant to be created from XML or
     * with explicit attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_price_button, this, true)
        titleView = view.findViewById(R.id.tv_title)
        priceView = view.findViewById(R.id.tv_price)
        termView = view.findViewById(R.id.tv_term)
        tagView = view.findViewById(R.id.tv_tag)
        perMonthView = view.findViewById(R.id.tv_per_month)

        // Makes the whole tile receive taps and focus as one control.
        isClickable = true
        isFocusable = true
    }

    fun bind(
        title: CharSequence?,
        price: CharSequence?,
        term: CharSequence?,
        tag: CharSequence?,
        perMonth: CharSequence?,
    ) {
        setTitle(title)
        setPrice(price)
        setTerm(term)
        setTagText(tag)
        setPerMonth(perMonth)
    }

    fun setPerMonth(text: CharSequence?) {
        val value = text?.toString().orEmpty()
        if (!value.isBlank()) {
            perMonthView.text = value
            perMonthView.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            perMonthView.visibility = View.INVISIBLE
        }
    }

    fun setPrice(text: CharSequence?) {
        val value = text?.toString().orEmpty()
        // Drop a ".00" that is not followed by further digits.
        val price = Regex("(\\.00)(?!\\d)").replace(value, "")
        // For example, "19.00" becomes "19" and "$9.00/mo" becomes "$9/mo", but "1.005" is
        // unchanged because digits follow ".00".
        priceView.text = price
    }

    fun setTagText(text: CharSequence?) {
        // Unlike the other setters, a whitespace-only tag counts as present and is shown.
        if (text != null && text.isNotEmpty()) {
            tagView.text = text
            tagView.visibility = View.VISIBLE
        } else {
            tagView.visibility = View.GONE
        }
    }

    fun setTerm(text: CharSequence?) {
        val value = text?.toString().orEmpty()
        // The text is still assigned when the view is then hidden.
        termView.text = value
        // A null or blank term collapses the view.
        termView.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
    }

    fun setTitle(text: CharSequence?) {
        val value = text?.toString().orEmpty()
        titleView.text = value
        titleView.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
    }
}
