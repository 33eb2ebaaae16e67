/*
 * Binds each Unit to a list row showing its level, its name, a learned-of-active count and a
 * progress bar. A tap on the row's enter button is forwarded to the OnUnitClickListener as that
 * unit's level.
 */
package com.ko.toeic.categoryword.root.units;

import app.userdb.WordData.Unit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ko.android.common.ResourceAdapter;
import com.ko.android.customui.SimpleProgressView;
import com.ko.toeic.categoryword.R;

public class UnitsAdapter extends ResourceAdapter {

	private Context context;

	public UnitsAdapter(Context context, int resource, Unit[] units) {
		super(context, resource, units);
		this.context = context;
	}

	public interface OnUnitClickListener {
		void onUnitSelected(int level);
	}

	/**
	 * Receives enter-button taps; it is set through setListener and must be set before any button
	 * is tapped.
	 */
	private OnUnitClickListener listener;

	public void setListener(OnUnitClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Unit unit = (Unit) getItem(position);

		TextView levelView = view.findViewById(R.id.unit_level);
		TextView nameView = view.findViewById(R.id.unit_name);
		TextView learnedView = view.findViewById(R.id.unit_learned);
		SimpleProgressView progressView = view
				.findViewById(R.id.unit_progress);
		Button enterView = view.findViewById(R.id.unit_enter);

		// Both counts use active words only. For example, 3 learned out of 12 active shows "3/12"
		// and sets the progress bar to 3 of 12.
		int displayCount = unit.getActiveWords().size();
		int displayLearnedCount = unit.getLearnedWords().size();

		levelView.setText(context.getString(R.string.level_n,
				String.valueOf(unit.getLevel())));
		nameView.setText(unit.getName());
		learnedView.setText(displayLearnedCount + "/" + displayCount);
		// A single clickHandler is shared by every row, so the button itself carries the level it
		// stands for.
		enterView.setTag(unit.getLevel());
		enterView.setOnClickListener(clickHandler);
		progressView.setProgress(displayLearnedCount, displayCount);
		progressView.invalidate();

		return view;
	}

	// The button's tag holds the unit level.
	private View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the int level boxed by setTag, so toString followed by parseInt gives the
			// same number back.
			listener.onUnitSelected(Integer.parseInt(v.getTag().toString()));
		}
	};
}
