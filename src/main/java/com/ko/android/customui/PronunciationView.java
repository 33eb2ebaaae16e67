/*
 * Web view that shows a given HTML fragment in a page styled with a bundled font. setText wraps
 * the fragment through buildHtml and loads it, scroll bars are hidden at construction, and touch
 * events are refused.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PronunciationView extends WebView{
	
	private Context context;

	public PronunciationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		setupScrollBars(context);
	}
	
	public PronunciationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		setupScrollBars(context);
	}
	 
	/**
	 * Builds a full page whose style maps the body text to a font face loaded from a file in the
	 * app's assets fonts folder; txt is appended as it is, so it may carry markup.
	 */
	private String buildHtml(Context context, String txt) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<html><head>");
		sb.append("<meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\">");
		
		String fontFamily = "myFont";
		
		sb.append("<style>");
		sb.append("@font-face {font-family: '");
		sb.append(fontFamily);	
		sb.append("'; ");
		sb.append("src: url('file:///android_asset/fonts/GentiumPlus-I.ttf');");
        sb.append("}");
        sb.append("body {font-family: '");
        sb.append(fontFamily);
        sb.append("';}</style>");
        
        sb.append("</head><body>");
        
        sb.append(txt);
        
        sb.append("</body></html>");
        return sb.toString();
    }
	
	private void setupScrollBars(Context context) {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * Returning false without calling super means this view handles no touch, so WebView's own
	 * scrolling and taps do not run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return false;
	}
	
	public void setText(String txt) {
		// Replaces the whole page on every call; the data is declared as UTF-8. The asset base URL
		// lets the page load the font from the app assets.
		this.loadDataWithBaseURL("file:///android_asset/", buildHtml(context, txt), "text/html", "utf-8", null);
	}
}
