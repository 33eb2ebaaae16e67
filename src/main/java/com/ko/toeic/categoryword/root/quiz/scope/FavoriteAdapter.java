/*
 * Binds one list row per favorite level: a star label built from the level, and a toggle button
 * that is pressed when the level is in the shared selected list. A tap on the button reports the
 * level as a number to the SelectableAdapter listener.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.util2.TextUtils2;

import com.ko.toeic.categoryword.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class FavoriteAdapter extends SelectableAdapter {
	private List selected;
	
	public FavoriteAdapter(Context context, int resourceId, Integer[] levels) {
		super(context, resourceId, levels);
	}
	
	public void setSelected(List selected) {
		this.selected = selected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		Integer level = (Integer)getItem(position);
		TextView levelText = view.findViewById(R.id.txt_title);
		Button btnAction = view.findViewById(R.id.btn_action);
		
		levelText.setText(TextUtils2.buildStars(getContext(), level));
		// contains compares Integer values, so a level matches even when the list holds a
		// different Integer object with the same value.
		btnAction.setSelected(selected.contains(level));
		btnAction.setTag(level);
		// interactive button
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The tag holds the Integer level, so toString followed by parseInt gives back
					// the same number, which is boxed again on its way into onSelect.
					listener.onSelect((Button)v, Integer.parseInt(v.getTag().toString()));
				}
			}
		});
		
		return view;
	}
}
