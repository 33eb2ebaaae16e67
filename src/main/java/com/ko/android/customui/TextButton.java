/*
 * FitOneLineButton subclass that only passes its constructor arguments up; init runs after each
 * constructor and does nothing.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;

public class TextButton extends FitOneLineButton {

	public TextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

}
