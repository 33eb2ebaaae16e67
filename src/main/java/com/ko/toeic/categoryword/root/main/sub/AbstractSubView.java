package com.ko.toeic.categoryword.root.main.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ko.android.debug.DebugLog;

/**
 * Base for the sub views. onLoad marks the view as loaded. onDestroy drops the host activity, so
 * getHostActivity returns null afterwards.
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
	}

	public void onShow() {
		DebugLog.debug("onShow..");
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
