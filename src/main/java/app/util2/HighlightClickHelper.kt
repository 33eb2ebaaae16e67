package app.util2

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import java.util.Locale

/**
 * Makes every occurrence (ignoring case) of each keyword in a TextView's current text clickable; a
 * click hands the keyword, as given, to the listener. Spans already on the text stay: a keyword
 * that already has a colour keeps it, the others take the link colour. setup and makeClickable are
 * the same call under the names other screens use.
 */
object HighlightClickHelper {

    fun interface Listener {
        fun onClick(keyword: String)
    }

    @JvmStatic
    fun bind(textView: TextView, keywords: List<String>, listener: Listener) {
        val text = SpannableString(textView.text ?: "")
        val lower = text.toString().lowercase(Locale.ROOT)
        for (keyword in keywords) {
            if (keyword.isEmpty()) continue
            val key = keyword.lowercase(Locale.ROOT)
            var start = lower.indexOf(key)
            while (start != -1) {
                val end = start + key.length
                val coloured = text.getSpans(start, end, ForegroundColorSpan::class.java).isNotEmpty()
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = listener.onClick(keyword)

                    override fun updateDrawState(ds: TextPaint) {
                        if (!coloured) ds.color = ds.linkColor
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = lower.indexOf(key, end)
            }
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setup(textView: TextView, keywords: List<String>, listener: Listener) =
        bind(textView, keywords, listener)

    @JvmStatic
    fun makeClickable(textView: TextView, keywords: List<String>, listener: Listener) =
        bind(textView, keywords, listener)
}
