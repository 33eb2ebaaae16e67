/*
 * One tab that inflates an icon and label layout into itself, filled either from XML attributes or
 * from resource ids. Clicks on the item go to its OnItemClickListener with the item as the view.
 * setItemSelected copies a selected state to the item, its icon and its label, so state lists on
 * them can react.
 */
package com.ko.android.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

public class TabItem extends LinearLayout {
	private ImageView icon;
	private TextView label;
	private Boolean selected = false;
	private OnItemClickListener listener;
	/**
	 * Set on the item itself in both constructors, so v is always this TabItem; with no listener,
	 * the click is dropped.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onItemClick(v);

		}
	};

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_tab_bar_item, this);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
		icon = findViewById(R.id.tab_bar_item_icon);
		label = findViewById(R.id.tab_bar_item_label);
		icon.setImageDrawable(attributes.getDrawable(R.styleable.TabItem_tabIcon));
		label.setText(attributes.getString(R.styleable.TabItem_tabLabel));
		setOnClickListener(clickListener);
		attributes.recycle();
	}

	public TabItem(Context context, int icon, int label) {
		super(context);
		inflate(context, R.layout.layout_tab_bar_item, this);
		this.icon = findViewById(R.id.tab_bar_item_icon);
		this.label = findViewById(R.id.tab_bar_item_label);
		this.icon.setImageResource(icon);
		this.label.setText(getResources().getString(label));

		setOnClickListener(clickListener);
	}

	/**
	 * The views are touched only when the state changes, but the field is stored either way.
	 */
	public void setItemSelected(Boolean selected) {
		if (this.selected != selected) {
			setSelected(selected);
			icon.setSelected(selected);
			label.setSelected(selected);
		}
		this.selected = selected;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v);
	}
}
