package com.sb.modules.login.views.setmore

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Hides the page and shows the progress bar while loading, then reverses this when the page
 * finishes (as WebViewLayout.ProgressWebViewClient does for its own layout).
 */
class ProgressWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        view.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        view.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }
}
