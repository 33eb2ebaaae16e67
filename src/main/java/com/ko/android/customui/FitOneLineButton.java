/*
 * Button that shrinks its text size until the text fits on one line of the current layout's width.
 * originalSize holds the full size in pixels: both setTextSize overrides record it, resizeText
 * starts each fit from it, and setFrame runs resizeText on every frame change while autoResize is
 * on.
 */
package com.ko.android.customui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class FitOneLineButton extends Button {

	public FitOneLineButton(Context context, AttributeSet att) {
        super(context, att);
    }
	
	public FitOneLineButton(Context context, AttributeSet att, int res) {
		super(context, att, res);
	}
	
	public FitOneLineButton(Context context) {
		super(context);
	}

	/**
	 * Full text size in pixels; 0 until a size is set or first measured.
	 */
	private float originalSize = 0;
	private float resizeStep = 0.05f;			
	private boolean autoResize = true;

	private void setOriginalSize(float size) {
		originalSize = size;
	}

	public void resizeText() {
		if (getLayout() == null) {
			return;
		}

		Layout layout = getLayout();
		Resources resources = getContext().getResources();

		float newTextSize;
		// With no size recorded yet, the paint's current pixel size becomes the full size;
		// COMPLEX_UNIT_PX leaves the value as it is.
		if (originalSize <= 0) {
			float size = layout.getPaint().getTextSize();
			newTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
					size, resources.getDisplayMetrics());

			setOriginalSize(newTextSize);
		} else {
			newTextSize = originalSize;
		}

		CharSequence text = getText();

		float width = layout.getWidth();
		layout.getPaint().setTextSize(newTextSize);

		// Each pass measures with the size set on the pass before, then lowers newTextSize by
		// resizeStep; the loop ends once the text fits or the size reaches 0.1.
		while (newTextSize > 0.1f) {

			if (Layout.getDesiredWidth(text, layout.getPaint()) > width) {
				layout.getPaint().setTextSize(newTextSize);
				newTextSize -= resizeStep;
			} else {
				break;
			}
		}

		// nothing fitted: keep the original size
		if (!(newTextSize > 0.1f))
			newTextSize = originalSize;
		
		// super.setTextSize bypasses this class's override, so originalSize keeps the full size
		// and the next fit starts from it again.
		if( originalSize != newTextSize )
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	}
	
	@Override
	public void setTextSize(float textSize) {
		// A bare size is read as sp, as TextView does, and stored in pixels so resizeText can
		// compare it with paint sizes.
		originalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, getResources().getDisplayMetrics());

		super.setTextSize(textSize);
	}

	@Override
	public void setTextSize(int unit, float size) {
		originalSize = TypedValue.applyDimension( unit, size, getResources().getDisplayMetrics());

		super.setTextSize(unit, size);
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// While autoResize is on, refits on every frame change, measuring against the current
		// layout's width before the new bounds are applied.
		if (autoResize)
			resizeText();
		return super.setFrame(l, t, r, b);
	}


	public void setAutoResize(boolean bAuto) {
		autoResize = bAuto;
	}


	public float getResizeValue() {
		return resizeStep;
	}

	public void setResizeValue(float val) {
		resizeStep = val;
	}
}
