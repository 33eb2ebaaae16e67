/*
 * Ripple layout holding a centered LinearLayout with an icon and a label. Both constructors read
 * the IconTextButton attributes into fields, then layout() builds the children from them once, and
 * nothing reads the fields again. The icon position picks the order and orientation of the two
 * views. The spacing becomes a margin on the label side facing the icon, and a nonzero tint color
 * recolors the drawable through DrawableTintUtils.
 */
package com.ko.android.customui.button;

import app.util.DrawableTintUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ko.toeic.categoryword.R;

public class IconTextButton extends MaterialRippleLayout {
	private int iconWidth;
	private int iconHeight;
	private int iconTint;
	/**
	 * Opaque black unless btnTextColor is set.
	 */
	private int textColor = 0xff000000;
	private float textSize;
	private Drawable iconDrawable;
	private String text;
	private int iconPosition;
	private int spacing;
	private Boolean selectedFlag = false;

	private ImageView icon;
	private TextView label;

	public IconTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The fields must be filled before layout() reads them.
		readAttributes(attrs);
		layout();
		setOnClickListener(clickListener);
	}

	public IconTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		layout();
		setOnClickListener(clickListener);
	}

	// No listener is ever notified of clicks.
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private void layout() {
		LinearLayout layout = new LinearLayout(getContext());
		icon = new ImageView(getContext());
		label = new TextView(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// With no iconPosition attribute, the field stays 0 and the default branch puts the icon
		// on top. Example: position 2 with spacing 8 puts the icon first in a horizontal row and
		// gives the label an 8 px left margin.
		switch (iconPosition) {
		case 1: // icon below the text
			params.setMargins(0, 0, 0, spacing);
			layout.addView(label, params);
			layout.addView(icon, iconWidth, iconHeight);
			layout.setOrientation(LinearLayout.VERTICAL);
			break;
		case 2: // icon left of the text
			layout.addView(icon, iconWidth, iconHeight);
			params.setMargins(spacing, 0, 0, 0);
			layout.addView(label, params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			break;
		case 3: // icon right of the text
			params.setMargins(0, 0, spacing, 0);
			layout.addView(label, params);
			layout.addView(icon, iconWidth, iconHeight);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			break;
		default: // icon above the text
			layout.addView(icon, iconWidth, iconHeight);
			params.setMargins(0, spacing, 0, 0);
			layout.addView(label, params);
			layout.setOrientation(LinearLayout.VERTICAL);
			break;
		}

		addView(layout);
		layout.setGravity(Gravity.CENTER);

		// A tint of 0 means no tint, so a fully transparent tint color also leaves the drawable as
		// loaded.
		if (iconTint != 0) {
			ColorStateList tintList = ColorStateList.valueOf(iconTint);
			icon.setImageDrawable(DrawableTintUtils.tint(iconDrawable, tintList));
		} else {
			icon.setImageDrawable(iconDrawable);
		}
		label.setText(text);
		label.setTextColor(textColor);
		// textSize is already in pixels from getDimensionPixelSize, so it is applied as pixels to
		// avoid scaling it twice.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// No background and no padding, so the label adds nothing of its own around the text and
		// spacing alone sets the gap to the icon.
		label.setBackgroundColor(Color.TRANSPARENT);
		label.setPadding(0, 0, 0, 0);
		// Both casts hold because LinearLayout creates LinearLayout.LayoutParams for its children.
		// Gravity is set before any layout pass, so it applies when the view is first measured.
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) label.getLayoutParams();
		params2.gravity = Gravity.CENTER;
		params2 = (LinearLayout.LayoutParams) icon.getLayoutParams();
		params2.gravity = Gravity.CENTER;
	}

	public void setListener(OnIconClickListener listener) {
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextButton);

		// Each field is written only when its attribute is present, so absent attributes keep the
		// field initializers or Java defaults.
		if (attributes.hasValue(R.styleable.IconTextButton_btnText))
			this.text = attributes.getString(R.styleable.IconTextButton_btnText);
		if (attributes.hasValue(R.styleable.IconTextButton_btnTextColor))
			this.textColor = attributes.getColor(R.styleable.IconTextButton_btnTextColor, 0xff000000);
		if (attributes.hasValue(R.styleable.IconTextButton_btnTextSize))
			this.textSize = attributes.getDimensionPixelSize(R.styleable.IconTextButton_btnTextSize, 12);
		if (attributes.hasValue(R.styleable.IconTextButton_iconSrc))
			this.iconDrawable = attributes.getDrawable(R.styleable.IconTextButton_iconSrc);
		if (attributes.hasValue(R.styleable.IconTextButton_iconTintColor))
			this.iconTint = attributes.getColor(R.styleable.IconTextButton_iconTintColor, 0);
		if (attributes.hasValue(R.styleable.IconTextButton_iconWidth))
			this.iconWidth = attributes.getDimensionPixelSize(R.styleable.IconTextButton_iconWidth, LayoutParams.WRAP_CONTENT);
		if (attributes.hasValue(R.styleable.IconTextButton_iconHeight))
			this.iconHeight = attributes.getDimensionPixelSize(R.styleable.IconTextButton_iconHeight, LayoutParams.WRAP_CONTENT);
		if (attributes.hasValue(R.styleable.IconTextButton_iconSpacing))
			this.spacing = attributes.getDimensionPixelSize(R.styleable.IconTextButton_iconSpacing, 0);
		if (attributes.hasValue(R.styleable.IconTextButton_iconPosition))
			this.iconPosition = attributes.getInt(R.styleable.IconTextButton_iconPosition, 2);
		attributes.recycle();
	}

	public interface OnIconClickListener {
	}
}
