/*
 * Each onStart reloads the favorite levels and builds a fresh FavoriteAdapter over them, sharing a
 * selected list that persists across restarts. Tapping a row clicks its button, and the listener
 * adds or removes that level value. selectAll fills or empties the list and then rebinds the rows.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite scope: rows are Integer values from getFavoriteLevels, and the chosen values go to
 * QuizManager.setLevels.
 */
public class QuizScopeFavoriteActivity extends QuizScopeActivity {
	List selected = new ArrayList();
	List items;
	ListView listView;
	
	private void populateList() {
		// selectAll(true) copies from items, so it reflects the levels loaded at the last onStart.
		items = WordBank.getInstance().getFavoriteLevels();
		
		FavoriteAdapter adapter = new FavoriteAdapter(QuizScopeFavoriteActivity.this, R.layout.listitem_quizsetting_favorite, (Integer[])items.toArray(new Integer[0]));
		adapter.setListener(selectListener);
		adapter.setSelected(selected);

		listView.setAdapter(adapter);
    }
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.title_favorite);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class finds its buttons in this layout.
		view = View.inflate(getApplicationContext(), R.layout.activity_quizscopefavorite, null);

        super.onCreate(savedInstanceState);
        
        listView = view.findViewById(R.id.listview);
        listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		Analytics.trackAction("test_scope", "test_scope_favorite");
	}
	
	@Override protected void onDestroy() {
		listView = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		selected.clear();
		selected = null;
		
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
		// An empty list returns false and leaves QuizManager untouched, so the base class shows
		// the notice.
		if (selected.size() == 0) {
			return false;
		}
		QuizManager.getInstance().setLevels(selected);
		return true;
	}
	
	@Override protected void selectAll(boolean status) {
		if (status) {
			// Adds each level at most once; for example, levels 1, 2 and 3 with 2 already chosen
			// adds only 1 and 3.
			for (Object level : items) {
				if (!selected.contains(level)) {
					selected.add(level);
				}
			}
		} else {
			selected.clear();
		}
		
		// Rows read selected only when they are bound, so they are rebound here to show the
		// change.
		if (listView.getAdapter() != null) {
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	//// items onActionListener
	private SelectableAdapter.OnSelectListener selectListener = new SelectableAdapter.OnSelectListener() {
		@Override
		public void onSelect(Button button, Object item) {
			// FavoriteAdapter passes the parsed level boxed as an Integer, so this cast holds.
			toggleFavorite(button, (Integer)item);
		}
		
		public void toggleFavorite(Button button, Integer favorite) {
			if (selected.contains(favorite)) {
				// favorite is an Integer, so List.remove(Object) runs and deletes by value; an int
				// argument would select remove(int) and delete by index instead.
				selected.remove(favorite);
				button.setSelected(false);
			} else {
				selected.add(favorite);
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
