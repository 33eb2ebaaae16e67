/*
 * TextView that, when built from XML, wraps its text in a span with an emboss mask filter covering
 * every character.
 */
package com.ko.android.customui;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleView extends TextView {

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyEmboss();

	}

	private void applyEmboss() {
		float[] direction = new float[] { 2, 2, 2 };
		float light = 0.5f;
		float specular = 3;
		float blur = 3;
		EmbossMaskFilter filter = new EmbossMaskFilter(direction, light, specular, blur);
		MaskFilterSpan span = new MaskFilterSpan(filter);
		// Only the text present at construction gets the span; text set later replaces it.
		SpannableString spanString = new SpannableString(getText());
		int len = spanString.length();
		// The ends are exclusive, so text typed at either end is not embossed.
		spanString.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spanString);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyEmboss();
	}

}
