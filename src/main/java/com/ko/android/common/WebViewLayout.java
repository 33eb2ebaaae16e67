/*
 * Builds a RelativeLayout holding a full-size WebView with a centred progress bar on top. The
 * default client hides the page and shows the bar when loading starts, then reverses this when
 * loading finishes. createWebView and createWebViewClient are hooks that subclasses may override.
 */
package com.ko.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A layout holding a {@link WebView} and a centred {@link ProgressBar} that is shown while a page loads.
 */
public class WebViewLayout extends RelativeLayout {

  private WebView webView = null;
  private ProgressBar progressBar = null;

  public WebViewLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public WebViewLayout(final Context context, final AttributeSet attrs, final int style) {
    super(context, attrs, style);
    initViews();
  }

  /**
   * Called from both constructors, so the hooks run before a subclass's own fields are
   * initialised.
   */
  private final void initViews() {
    final RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    final RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    progressBarParams.addRule(CENTER_IN_PARENT);

    final int progressBarPadding = getResources().getDimensionPixelSize(R.dimen.loading_progress_padding);

    progressBar = new ProgressBar(getContext());
    progressBar.setScrollBarStyle(android.R.attr.progressBarStyle);
    progressBar.setPadding(progressBarPadding, progressBarPadding, progressBarPadding, progressBarPadding);
    progressBar.setBackgroundColor(Color.LTGRAY);

    WebViewLayout.this.webView = this.createWebView();
    this.webView.setWebViewClient(this.createWebViewClient());
    this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    addView(WebViewLayout.this.webView, webViewParams);
    // The bar is added after the WebView, so it is drawn above it.
    addView(progressBar, progressBarParams);
  }

  protected WebView createWebView() {
    return new WebView(getContext());
  }

  /**
   * Only ProgressWebViewClient toggles the bar, so a subclass that returns another client loses
   * the loading indicator.
   */
  protected WebViewClient createWebViewClient() {
    return new ProgressWebViewClient();
  }



  public WebView getWebView() {
    return this.webView;
  }

  public ProgressBar getProgressBar() {
    return this.progressBar;
  }

  public void setOnLoadListener(final OnLoadListener l) {
  }

  public interface OnLoadListener {
  }

  public class ProgressWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // The page stays hidden until onPageFinished shows it again; both callbacks use the outer
      // progressBar field.
      view.setVisibility(View.INVISIBLE);
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);
      view.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

}
