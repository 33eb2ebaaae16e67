/*
 * Binds one grid cell per category: its name, a banner background looked up by category id, and a
 * toggle button that is pressed when the category is in a list shared with the owning activity. A
 * tap on the button passes the category itself to the listener inherited from SelectableAdapter,
 * and that listener changes the pressed state.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.WordData;
import app.util2.TextUtils2;

import com.ko.toeic.categoryword.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends SelectableAdapter {
	/**
	 * Holds the activity's list by reference, not a copy, so toggles made there show up on the
	 * next bind.
	 */
	private List selected;
	
	public CategoryAdapter(Context context, int resourceId, WordData.Category[] categories) {
		super(context, resourceId, categories);
	}
	
	public void setSelected(List selected) {
		this.selected = selected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		WordData.Category category = (WordData.Category)getItem(position);
		RelativeLayout rootView = view.findViewById(R.id.root_view);
		TextView categoryName = view.findViewById(R.id.txt_title);
		Button btnAction = view.findViewById(R.id.btn_action);
		
		categoryName.setText(category.getName());
		rootView.setBackgroundResource(TextUtils2.getBannerId(getContext(), category.getId()));
		// Set on every bind, because a recycled cell may still show another category's state.
		btnAction.setSelected(selected.contains(category));
		btnAction.setTag(category);
		// interactive button
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect((Button)v, (WordData.Category)v.getTag());
				}
			}
		});
		
		return view;
	}
}
