/*
 * Binds one grid cell per unit, with a label formatted from the unit's level and a toggle button
 * that is pressed when the unit is in the shared selected list. Unlike the other adapters, its
 * button reports the row position rather than the item, so the listener has to map the position
 * back to a unit.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.WordData;

import com.ko.toeic.categoryword.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class WordAdapter extends SelectableAdapter {
	private List selected;
	
	public WordAdapter(Context context, int resourceId, WordData.Unit[] units) {
		super(context, resourceId, units);
	}
	
	public void setSelected(List selected) {
		this.selected = selected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		WordData.Unit unit = (WordData.Unit)getItem(position);
		TextView unitName = view.findViewById(R.id.txt_title);
		Button btnAction = view.findViewById(R.id.btn_action);
		
		unitName.setText(getContext().getString(R.string.msg_book_unit, unit.getLevel()));

		// Reset on every bind, since a recycled cell may still show a different unit's state.
		btnAction.setSelected(selected.contains(unit));
		btnAction.setTag(Integer.valueOf(position));
		// interactive button
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelect((Button)v, Integer.parseInt(v.getTag().toString()));
				}
			}
		});
		
		return view;
	}
}
