/*
 * Base panel for the lower part of the main screen: a RelativeLayout that holds a host activity
 * and a completion listener for subclasses to use, and sets the loaded flag in onLoad. The
 * subclasses here override the lifecycle methods and call super first.
 */
package com.ko.toeic.categoryword.root.main.under;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ko.android.debug.DebugLog;

public abstract class AbstractUnderView extends RelativeLayout {

    protected Activity hostActivity;
    protected UnderViewListener underViewListener;
    protected boolean loaded;

    public AbstractUnderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops both references, so getHostActivity and getUnderViewListener return null after this.
     */
    public void onDestroy() {
        hostActivity = null;
        underViewListener = null;
        DebugLog.debug("onDestory..");
    }

    public void onLoad() {
        DebugLog.debug("onLoad..");
        loaded = true;
    }

    public void  onShow() {
        DebugLog.debug("onShow..");
    }

    public Activity getHostActivity() { return hostActivity; }
    public UnderViewListener getUnderViewListener() { return underViewListener; }

    public void setHostActivity(Activity hostActivity) { this.hostActivity = hostActivity; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public void setUnderViewListener(UnderViewListener underViewListener) { this.underViewListener = underViewListener; }

    /**
     * Subclasses call onComplete after a change the host reacts to, such as a data reset.
     */
    public interface UnderViewListener {
        void onComplete();
    }
}
