package com.ko.android.common;

import android.content.Context;
import android.util.AttributeSet;

import com.ko.android.customui.FitOneLineButton;

/**
 * A button whose text shrinks until it fits its width on one line (FitOneLineButton's resizing).
 */
public class AutoResizeButton extends FitOneLineButton {

	public AutoResizeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
