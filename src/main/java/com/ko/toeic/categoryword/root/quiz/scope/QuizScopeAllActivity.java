/*
 * Multi-select grid of every unit returned by getCategoryUnitMap(-1), flattened in group order.
 * Each onStart rebuilds the grid from fresh data but keeps the selected list, so earlier choices
 * stay pressed. Tapping a cell clicks its button; WordAdapter reports the row index, and the
 * listener maps that index to a unit and toggles it in selected. When start is pressed,
 * hasSelection passes the list to QuizManager.setUnits.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;

import com.ko.android.common.GroupedList;
import com.ko.toeic.categoryword.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class QuizScopeAllActivity extends QuizScopeActivity {
	/**
	 * Shared by reference with WordAdapter, which reads it on every bind; it holds Unit objects
	 * and never gains a duplicate.
	 */
	List selected = new ArrayList();
	GridView gridView; 
	GroupedList unitGroups;
	int savedPosition = 0;
	int savedTop = 0;
	
	
	/**
	 * Called from onStart, so each return to this screen reloads unitGroups and builds a new
	 * adapter.
	 */
	private void populateGrid() {
		unitGroups = WordBank.getInstance().getCategoryUnitMap(-1);
		
		WordAdapter adapter = new WordAdapter(QuizScopeAllActivity.this, R.layout.listitem_quizsetting_word, (WordData.Unit[])unitGroups.getAllItems().toArray(new WordData.Unit[0]));
		adapter.setListener(selectListener);
		adapter.setSelected(selected);
		
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.title_random_word);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which looks up the select-all and start buttons in
		// this layout.
		view = View.inflate(getApplicationContext(), R.layout.activity_quizscopeall, null);
		
        super.onCreate(savedInstanceState);
        
        gridView = view.findViewById(R.id.gridview);
        gridView.setScrollingCacheEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
		Analytics.trackAction("test_scope", "test_scope_all");
    }
	
	@Override protected void onDestroy() {
		gridView = null;
		if (unitGroups != null) {
			unitGroups.clear();
			unitGroups = null;
		}
		selected.clear();
		selected = null;
		itemClickListener = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	
	@Override protected void onStart() {
		super.onStart();
		
		populateGrid();
	}
	
	@Override protected void onStop() {
		super.onStop();
	}
	
	@Override protected boolean hasSelection() {
		// An empty list returns false without touching QuizManager, and the base class then shows
		// the notice.
		if (selected.size() == 0) {
			return false;
		}
		QuizManager.getInstance().setUnits(selected);
		return true;
	}
	
	@Override protected void selectAll(boolean status) {
		if (status) {
			// Adds only units that are not already present; for example, 5 units with 2 chosen
			// adds 3, leaving 5 and no duplicates.
			for (WordData.Unit unit : (List<WordData.Unit>)unitGroups.getAllItems()) {
				if (!selected.contains(unit)) {
					selected.add(unit);
				}
			}
		} else {
			selected.clear();
		}
		
		// The grid must be rebound here because rows read selected only while they are being
		// bound.
		if (gridView.getAdapter() != null) {
			((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	//// items onActionListener
	private SelectableAdapter.OnSelectListener selectListener = new SelectableAdapter.OnSelectListener() {
		@Override
		public void onSelect(Button button, Object item) {
			// WordAdapter tags each button with its row position. The position is resolved against
			// unitGroups.getAllItems(), which must keep the order of the array given to the adapter.
			toggleUnit(button, (Integer)item);
		}
		
		public void toggleUnit(Button button, Integer index) {
			if (selected.contains(unitGroups.getAllItems().get(index))) {
				selected.remove(unitGroups.getAllItems().get(index));
				button.setSelected(false);
			} else {
				selected.add(unitGroups.getAllItems().get(index));
				button.setSelected(true);
			}
		}
	};
	
	//// item click listener
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// simulate select click
			((Button)view.findViewById(R.id.btn_action)).performClick();
		}
	};
}
