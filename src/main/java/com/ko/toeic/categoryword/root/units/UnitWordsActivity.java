package com.ko.toeic.categoryword.root.units;

import app.userdb.WordBank;
import app.userdb.WordData.Word;
import adapters.WordListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the words of one unit, chosen by the TeKeyUnitId intent extra.
 */
public class UnitWordsActivity extends TEActivity {

	int unitLevel;
	ListView listView;
	List<Word> words;
	int scrollPosition = 0;
	int scrollTop = 0;

	@Override
	protected String navigationTitle() {
		return getString(R.string.level_n, String.valueOf(unitLevel));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extract arguments from intent
		Bundle extras = getIntent().getExtras();
		// Read before super.onCreate, so unitLevel is set when the title is built. The intent must
		// carry extras; getInt gives 0 if the key is missing.
		unitLevel = extras.getInt("TeKeyUnitId");

		// Load the view.
		view = View.inflate(getApplicationContext(),
				R.layout.activity_unit_words, null);
		super.onCreate(savedInstanceState);

		// View handlers
		listView = view.findViewById(R.id.unit_list);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onDestroy() {
		listView = null;
		if (this.words != null) {
			words.clear();
			words = null;
		}
		itemClickListener = null;
		super.onDestroy();
	}

	// When user clicks a word, open the card view of the words on the unit at
	// the clicked one.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignore clicks while the activity is locked.
			if (isLockActivity())
				return;

			// Saves the scroll offset for onStart to restore after the card view closes.
			scrollPosition = listView.getFirstVisiblePosition();
			scrollTop = listView.getChildAt(0).getTop();
			// Holds the unit's word ids in list order, so position works as the start index in the
			// card view.
			int[] wordIds = new int[words.size()];
			for (int i = 0; i < words.size(); ++i) {
				wordIds[i] = words.get(i).getId();
			}
			Intent intent = new Intent(getApplicationContext(),
					WordCardActivity.class);
			intent.putExtra("KeyInit_Word_index", position);
			intent.putExtra("KeyWord_Ids_Array", wordIds);
			startActivity(intent);
		}
	};

	private void loadWords() {
		words = new ArrayList<Word>();
		
		words.addAll(WordBank.getInstance().getUnitWords(unitLevel));	
		
		WordListAdapter adapter = new WordListAdapter(getApplicationContext(),
				R.layout.list_words_unit, words.toArray(new Word[]{}));
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads every time the screen becomes visible, so the list reflects changes made while
		// it was hidden.
		loadWords();
		if (listView != null) {
			listView.setSelectionFromTop(scrollPosition, scrollTop);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
