/*
 * Shows the words WordBank reports as deleted, opens a tapped word as a card, and can clear all of
 * them after a confirmation. onCreate puts the inflated layout in view before calling
 * super.onCreate, then wires up the list and the clear button. onStart rebuilds the list from
 * WordBank each time and restores the scroll offset that was saved when a word was opened. Both
 * buttons of the confirmation dialog end by calling lockDecrement.
 */
package com.ko.toeic.categoryword.root.setting;

import app.userdb.WordBank;
import app.userdb.WordData.Word;
import adapters.WordListAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.ActivityCounter;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the words returned by getDeletedWords and offers one button that clears them all. The
 * list is rebuilt on every onStart.
 */
public class DeletedWordsActivity extends TEActivity {

	ListView listView;
	List<Word> words;
	/**
	 * First visible row and the top pixel offset of that row. Both are saved before leaving for a
	 * card and reapplied in onStart, so the list reopens where it was.
	 */
	int scrollPosition = 0;
	int scrollTop = 0;

	@Override
	protected String navigationTitle() {
		return getString(R.string.deleted_words);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getIntent().getExtras();
		// Load the view.
		view = View.inflate(getApplicationContext(),
				R.layout.activity_deleted_words, null);
		// view is assigned before super.onCreate runs, so the base class sees the inflated layout
		// during its own onCreate.
		super.onCreate(savedInstanceState);

		// View handlers
		listView = (ListView) view.findViewById(R.id.unit_list);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		Button deleteAllButton = (Button) view.findViewById(R.id.free_trash);
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildConfirmDialog(R.string.all_words_deleted_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Clears every entry and then reloads, so the list shows the empty
								// result straight away; the root's lists reload when next shown.
								WordBank.getInstance().clearAllDeleted();
								ActivityCounter.getInstance().setReloadPending(true);
								Toast.makeText(
										DeletedWordsActivity.this
												.getApplicationContext(),
										R.string.all_words_deleted_title,
										Toast.LENGTH_SHORT).show();
								// The no button in buildConfirmDialog also calls lockDecrement, so
								// the lock count drops once whichever answer is given.
								lockDecrement();
								loadWords();
							}
						}).create().show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops the list, the word copy and the listener before the base class tears down.
		listView = null;
		if (words != null) {
			words.clear();
			words = null;
		}
		itemClickListener = null;
		super.onDestroy();
	}

	// When user clicks a word, open the card view of the listed words at the
	// clicked one.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignore clicks while the activity is locked.
			if (isLockActivity())
				return;

			scrollPosition = listView.getFirstVisiblePosition();
			// getChildAt(0) is the first visible row, and its top is zero or negative. For
			// example, -30 means that row sat 30px above the list's top edge, and
			// setSelectionFromTop restores exactly that.
			scrollTop = listView.getChildAt(0).getTop();
			// words is the same list the adapter was built from in loadWords, so position indexes
			// the same word in wordIds.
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

	/**
	 * Builds a yes/no dialog that cannot be dismissed by tapping outside it. The caller's listener
	 * handles yes, while no cancels the dialog and releases one lock count. The builder is
	 * returned unshown, so the caller creates and shows it.
	 */
	private AlertDialog.Builder buildConfirmDialog(final int message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.title_confirm))
				.setMessage(getResources().getString(message)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.action_yes), listener)
				.setNegativeButton(getResources().getString(R.string.action_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								lockDecrement();
							}
						});
		return builder;
	}

	/**
	 * Replaces words with a fresh copy of getDeletedWords and sets a new adapter over an array
	 * snapshot of that copy. Later changes to words do not reach the adapter until the next call.
	 */
	private void loadWords() {
		words = new ArrayList<Word>();
		words.addAll(WordBank.getInstance().getDeletedWords());
		WordListAdapter adapter = new WordListAdapter(getApplicationContext(),
				R.layout.list_words, words.toArray(new Word[]{}));
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start picks up any change WordBank has seen while another screen was
		// on top.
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
