/*
 * Same as the customui TextButton but in the button package: a FitOneLineButton subclass whose
 * empty init runs after each constructor.
 */
package com.ko.android.customui.button;

import android.content.Context;
import android.util.AttributeSet;

import com.ko.android.customui.FitOneLineButton;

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
