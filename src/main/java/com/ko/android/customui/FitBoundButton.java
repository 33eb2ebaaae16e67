/*
 * Button that behaves as its parent class at runtime but draws nothing while the view is shown in
 * a layout editor's edit mode.
 */
package com.ko.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ko.android.common.AutoResizeButton;

public class FitBoundButton extends AutoResizeButton {

	public FitBoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public FitBoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returning before super skips all drawing in the editor preview.
		if(this.isInEditMode())
			return;
		super.onDraw(canvas);
	}
}
