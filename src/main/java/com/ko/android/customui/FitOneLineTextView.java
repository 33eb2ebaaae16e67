/*
 * Text view that lowers its text size step by step until the text fits on one line of its layout
 * width. The setTextSize overrides store the full pixel size in originalSize; resizeText always
 * starts from that value, and setFrame triggers it on frame changes unless setAutoResize(false)
 * turns this off.
 */
package com.ko.android.customui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FitOneLineTextView extends TextView {

	public FitOneLineTextView(Context context, AttributeSet att) {
		super(context, att);
	}
	
	public FitOneLineTextView(Context context, AttributeSet att, int res) {
		super(context, att, res);
	}

	/**
	 * Full size in pixels that each fit starts from; 0 means it is not known yet and is taken from
	 * the paint.
	 */
	private float originalSize = 0;
	/**
	 * Amount in pixels subtracted from the size on each step of the loop.
	 */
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

		// The size checked is the one set on the previous pass; the loop stops when the text width
		// is within the layout width or the size drops to 0.1.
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
		
		// Calling super keeps the shrunk size out of originalSize, so a later fit can grow back to
		// the full size.
		if( originalSize != newTextSize )
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);		
	}

	@Override
	public void setTextSize(float textSize) {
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
		// While autoResize is on, refits on each frame change, before super applies the new bounds.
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
