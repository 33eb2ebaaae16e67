/*
 * Binds one row per level flag, with the label from getLevelTextFlags and a button that is pressed
 * when every bit of the level is set in an int mask. The mask is stored as a copied value, so the
 * owning activity must call setSelectedMask again whenever its own mask changes.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.util2.TextUtils2;

import com.ko.toeic.categoryword.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class MistakeAdapter extends SelectableAdapter {
	private int selectedMask;
	
	public MistakeAdapter(Context context, int resourceId, Integer[] levels) {
		super(context, resourceId, levels);
	}
	
	public void setSelectedMask(int selectedMask) {
		this.selectedMask = selectedMask;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		Integer level = (Integer)getItem(position);
		TextView levelText = view.findViewById(R.id.txt_title);
		Button btnAction = view.findViewById(R.id.btn_action);
		
		levelText.setText(TextUtils2.getLevelTextFlags(getContext(), level));
		// For example, level 4 with mask 6 gives 4 & 6 = 4, so the button is pressed; with mask 3
		// it gives 0, so it is not pressed.
		btnAction.setSelected((selectedMask & level) == level);
		btnAction.setTag(level);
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
