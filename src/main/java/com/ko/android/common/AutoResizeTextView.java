package com.ko.android.common;

import android.content.Context;
import android.util.AttributeSet;

import com.ko.android.customui.FitOneLineTextView;

/**
 * A text view whose text shrinks until it fits its width on one line (FitOneLineTextView's
 * resizing).
 */
public class AutoResizeTextView extends FitOneLineTextView {

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
