/*
 * Multi-select grid of the categories from getNonEmptyCategories. onStart rebuilds the grid each
 * time, while the selected list survives, so earlier choices stay pressed. Tapping a cell clicks
 * its button, whose listener toggles the category in selected. When start is pressed, hasSelection
 * sends the list to QuizManager.setCategories.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;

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

public class QuizScopeCategoryActivity extends QuizScopeActivity {
	/**
	 * Passed by reference to CategoryAdapter, which checks membership on every bind.
	 */
	List selected = new ArrayList();
	GridView gridView;
	List items;
	int savedPosition = 0;
	int savedTop = 0;
	
	private void populateGrid() {
		// items is both the adapter's source and the set that selectAll(true) adds from, so the
		// two stay in step until the next onStart.
		items = WordBank.getInstance().getNonEmptyCategories();
		
		CategoryAdapter adapter = new CategoryAdapter(QuizScopeCategoryActivity.this, R.layout.listitem_quizsetting_category, (WordData.Category[])items.toArray(new WordData.Category[0]));

		adapter.setListener(selectListener);
		adapter.setSelected(selected);
		
		gridView.setAdapter(adapter);
    }
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.title_part_of_speech);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which wires the buttons it finds in this layout.
		view = View.inflate(getApplicationContext(), R.layout.activity_quizscopecategory, null);

        super.onCreate(savedInstanceState);
        
        gridView = view.findViewById(R.id.gridview);
        gridView.setScrollingCacheEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
		Analytics.trackAction("test_scope", "test_scope_part");
	}
	
	@Override protected void onDestroy() {
		gridView = null;
		items = null;
		itemClickListener = null;
		selected = null;
		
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
		if (selected.size() == 0) {
			return false;
		}
		// Only a non-empty list reaches QuizManager; an empty one makes the base class show the
		// notice.
		QuizManager.getInstance().setCategories(selected);
		return true;
	}
	
	@Override protected void selectAll(boolean status) {
		if (status) {
			// Skips categories already chosen; for example, 4 categories with 1 chosen ends with 4
			// entries, not 5.
			for (WordData.Category category : (List<WordData.Category>)items) {
				if (!selected.contains(category)) {
					selected.add(category);
				}
			}
		} else {
			selected.clear();
		}
		
		// notifyDataSetChanged rebinds the visible cells so their buttons read the updated list.
		if (gridView.getAdapter() != null) {
			((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	//// items onActionListener
	private SelectableAdapter.OnSelectListener selectListener = new SelectableAdapter.OnSelectListener() {
		@Override
		public void onSelect(Button button, Object item) {
			// CategoryAdapter tags each button with the category itself, so no index lookup is
			// needed here.
			toggleCategory(button, (WordData.Category)item);
		}
		
		public void toggleCategory(Button button, WordData.Category category) {
			if (selected.contains(category)) {
				selected.remove(category);
				button.setSelected(false);
			} else {
				selected.add(category);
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
