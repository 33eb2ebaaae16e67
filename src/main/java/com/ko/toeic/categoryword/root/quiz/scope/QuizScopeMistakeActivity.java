/*
 * Tracks chosen levels as bit flags instead of a list: each row's level is ORed into or cleared
 * from the int selectedMask. The start button hands that mask to QuizManager.setLevelFlags.
 * MistakeAdapter keeps its own copy of the mask, so every change here is also pushed to the
 * adapter.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.util.Analytics;

import com.ko.toeic.categoryword.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class QuizScopeMistakeActivity extends QuizScopeActivity {
	List items;
	/**
	 * Starts at 0 and persists across onStart, so a rebuilt list is created with the mask chosen
	 * so far.
	 */
	int selectedMask;
	ListView listView;

	private void populateList() {
		items = WordBank.getInstance().getLevelKinds();
		
		MistakeAdapter adapter = new MistakeAdapter(QuizScopeMistakeActivity.this, R.layout.listitem_quizsetting_mistake, (Integer[])items.toArray(new Integer[0]));
		adapter.setListener(selectListener);
		adapter.setSelectedMask(selectedMask);
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.title_wrong_answer);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class finds its buttons in this layout.
		view = View.inflate(getApplicationContext(), R.layout.activity_quizscopemistake, null);
        
        super.onCreate(savedInstanceState);
        
        listView = view.findViewById(R.id.listview);
        listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
        Analytics.trackAction("test_scope", "test_scope_mistake");
	}
	
	@Override protected void onDestroy() {
		listView = null;
		selectListener = null;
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
		
		populateList();
	}
	
	@Override protected void onStop() {
		super.onStop();
	}
	
	@Override protected boolean hasSelection() {
		// Only the bits within 31 count as a choice: a mask of 32 alone returns false, while any
		// mask that passes is sent whole.
		if ((selectedMask & 31) == 0) {
			return false;
		}
		QuizManager.getInstance().setLevelFlags(selectedMask);
		return true;
	}
	
	@Override protected void selectAll(boolean status) {
		if (status) {
			// Sets every bit of 31 at once, whatever level values were loaded.
			selectedMask = 31;
		} else {
			selectedMask = 0;
		}
		
		// The new int must reach the adapter before notifyDataSetChanged, or the rebound rows
		// would show the old mask.
		if (listView.getAdapter() != null) {
			((MistakeAdapter)listView.getAdapter()).setSelectedMask(selectedMask);
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	//// items onActionListener
	private SelectableAdapter.OnSelectListener selectListener = new SelectableAdapter.OnSelectListener() {
		@Override
		public void onSelect(Button button, Object item) {
			toggleMask(button, (Integer)item);
		}
		
		public void toggleMask(Button button, Integer mask) {
			// A row counts as chosen only if all of its bits are set; for example, mask 6 with
			// level 4 clears to 2, and mask 2 with level 4 sets to 6.
			if ((mask & selectedMask) == mask) {
				selectedMask = selectedMask & ~mask;
				button.setSelected(false);
			} else {
				selectedMask = selectedMask | mask;
				button.setSelected(true);
			}
			// The adapter keeps its own copy, so rows rebound later show the new mask.
			((MistakeAdapter)listView.getAdapter()).setSelectedMask(selectedMask);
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
