package com.ko.toeic.categoryword.root.main.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ko.android.debug.DebugLog;

/**
 * Base for the sub views. onLoad marks the view as loaded and builds it (createViews), onShow
 * refreshes it (loadAndShow), releaseViews tears it down (onDestroy). onDestroy drops the host
 * activity, so getHostActivity returns null afterwards.
 */
public abstract class AbstractSubView extends RelativeLayout {
	private Activity hostActivity;
	private boolean loaded;

	public AbstractSubView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void onDestroy() {
		this.hostActivity = null;
		DebugLog.debug("onDestory..");
	}

	public void onHide() {
		DebugLog.debug("onHide..");
	}

	public void onLoad() {
		DebugLog.debug("onLoad..");
		this.loaded = true;
		createViews();
	}

	public void onShow() {
		DebugLog.debug("onShow..");
		loadAndShow();
	}

	/** Builds the views, once, when the tab is first loaded. */
	public void createViews() {
	}

	/** Fills the views with current data each time the tab is shown. */
	public void loadAndShow() {
	}

	/** Tears the view down when the host activity is destroyed. */
	public void releaseViews() {
		onDestroy();
	}

	public Activity getHostActivity() {
		return hostActivity;
	}

	public void setHostActivity(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
