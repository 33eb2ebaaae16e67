/*
 * Shows a web page whose title and URL come from the KEY_TITLE and KEY_LINK intent extras. The
 * content view is inflated and stored before the base onCreate runs. A missing extras bundle
 * throws at the non-null assertion, and a missing link leaves the WebView empty. When the layout
 * has a toolbar, it becomes the action bar, and its menu clicks go through onOptionsItemSelected.
 */
package com.sb.modules.login.views.setmore

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.ko.toeic.categoryword.common.TEActivity

class WebLinkActivity : TEActivity() {

    private var title: String? = null
    private var link: String? = null

    override fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.animation_hold_left_now, R.anim.disappear_rightside_slow)
    }

    override fun navigationTitle(): String {
        // Falls back to "Link" when no KEY_TITLE extra was given or before onCreate has read it.
        return title ?: "Link"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        view = layoutInflater.inflate(R.layout.activity_link, null)
        super.onCreate(savedInstanceState)

        val extras = intent.extras!!
        title = extras.getString("KEY_TITLE")
        link = extras.getString("KEY_LINK")

        val webView = findViewById<WebView>(R.id.web_view)
        val progress = findViewById<ProgressBar>(R.id.progress_bar)
        link?.let {
            // The client is set before loadUrl, so the progress bar passed to
            // ProgressWebViewClient follows this first load.
            webView.webViewClient = ProgressWebViewClient(progress)
            webView.loadUrl(it)
        }

        // The toolbar is optional in the layout; without it no action bar is set and no menu
        // listener is attached.
        if (findViewById<View>(R.id.toolbar) != null) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            toolbar.setOnMenuItemClickListener { onToolbarMenuItemClick(it) }
        }
    }

    override fun needCheckKilledRestart(): Boolean {
        return false
    }

    override fun needAutoResize(): Boolean {
        return false
    }

    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        return onOptionsItemSelected(item)
    }
}
