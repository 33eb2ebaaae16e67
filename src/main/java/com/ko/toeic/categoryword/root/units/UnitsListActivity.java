/*
 * Lists units under section headers, with one section for each group that
 * WordBank.getCategoryUnitMap returns for the category from the intent, or for -1 when showing all
 * levels. onStart rebuilds the sections each time and restores the saved scroll. Tapping a row
 * opens WordCardActivity on the unit's active words, starting at the first unlearned one. A row's
 * enter button opens UnitWordsActivity for that level. Both paths save the scroll offset first and
 * report an Analytics action.
 */
package com.ko.toeic.categoryword.root.units;

import app.util.Analytics;

import app.userdb.WordBank;
import app.userdb.WordData.Unit;
import app.userdb.WordData.Word;

import app.util2.TextUtils2;

import com.ko.android.common.GroupedList;
import com.ko.android.common.SectionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.List;

/**
 * Shows units grouped into sections, one section and one UnitsAdapter per group from
 * getCategoryUnitMap.
 */
public class UnitsListActivity extends TEActivity {

	/**
	 * -1 means all levels: the title becomes the levels string and every group is loaded. onCreate
	 * overwrites this from the extras, where getInt gives 0 for a missing key, so callers must
	 * pass -1 explicitly.
	 */
	int categoryId = -1;
	ListView listView;
	/**
	 * Holds the unit groups shown by the current SectionAdapter; row taps resolve their positions
	 * through it.
	 */
	GroupedList groups;

	int scrollPosition = 0;
	int scrollTop = 0;

	@Override
	protected String navigationTitle() {
		if (categoryId == -1)
			return getString(R.string.levels);
		return WordBank.getInstance().findCategory(categoryId).getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extract arguments from intent
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras here, otherwise getExtras returns null and this line
		// throws.
		categoryId = extras.getInt("categoryId");

		// Load the view.
		view = View.inflate(getApplicationContext(),
				R.layout.activity_units_list, null);
		super.onCreate(savedInstanceState);

		// View handlers
		listView = view.findViewById(R.id.unit_list);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);

		// navigationTitle returns the category name, or the levels string for -1, so that is the
		// label Analytics records.
		Analytics.trackAction("learn_part", navigationTitle());
	}

	@Override
	protected void onDestroy() {
		listView = null;
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		itemClickListener = null;
		unitClickListener = null;
		super.onDestroy();
	}

	// When user clicks a unit, open the card view of its words.
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Ignore clicks while the activity is locked.
			if (isLockActivity())
				return;

			scrollPosition = listView.getFirstVisiblePosition();
			scrollTop = listView.getChildAt(0).getTop();
			// position is the row's place in the whole SectionAdapter, and groups.getItemAt maps
			// it back to the unit.
			Unit unit = (Unit) groups.getItemAt(position);
			// Only active words are sent. For example, a unit with 12 active words sends a 12-id
			// array plus the index that findFirstUnlearnedIndex returns.
			int[] words = new int[unit.getActiveWords().size()];
			for (int i = 0; i < unit.getActiveWords().size(); ++i) {
				words[i] = ((Word) unit.getActiveWords().get(i)).getId();
			}

			Intent intent = new Intent(getApplicationContext(),
					WordCardActivity.class);
			intent.putExtra("KeyInit_Word_index",
					unit.findFirstUnlearnedIndex());
			intent.putExtra("KeyWord_Ids_Array", words);
			startActivity(intent);

			Analytics.trackAction("learn_unit", unit.getName());
		}
	};

	/**
	 * Called by UnitsAdapter when a row's enter button is tapped, with the level read from the
	 * button tag.
	 */
	private UnitsAdapter.OnUnitClickListener unitClickListener = new UnitsAdapter.OnUnitClickListener() {
		@Override
		public void onUnitSelected(int level) {

			scrollPosition = listView.getFirstVisiblePosition();
			scrollTop = listView.getChildAt(0).getTop();
			Intent intent = new Intent(getApplicationContext(),
					UnitWordsActivity.class);
			intent.putExtra("TeKeyUnitId", level);
			startActivity(intent);

			Analytics.trackAction("learn_unit_list", String.valueOf(level));
		}
	};

	/**
	 * Builds a new SectionAdapter on each call, adding one UnitsAdapter per group, and then
	 * replaces the list's adapter with it.
	 */
	private void loadUnits() {

		final SectionAdapter sectionAdapter = new SectionAdapter() {
			@Override
			protected View getSectionView(String section, int sectionIndex,
					Object o, View view, ViewGroup parent) {
				return buildSectionView(section, sectionIndex, (Integer) o,
						view, parent);
			}

			protected View buildSectionView(String section, int sectionIndex,
					final Integer categoryId, View view, ViewGroup parent) {
				// A non-null view is a recycled header and is reused; a new header is inflated
				// only when none is supplied.
				if (view == null) {
					view = (RelativeLayout) UnitsListActivity.this.getLayoutInflater().inflate(
							R.layout.section_header, null);
				}
				TextView headerView = view
						.findViewById(R.id.header_title);
				headerView.setText(section);

				// categoryId here is the section payload, meaning the first unit's getCategoryId from
				// loadUnits. It picks the background and the mascot.
				view.setBackgroundResource(TextUtils2.getIconId(
						UnitsListActivity.this.getApplicationContext(), categoryId));
				ImageView mascotView = view
						.findViewById(R.id.mascot);
				mascotView.setImageResource(TextUtils2.getMascotId(
						UnitsListActivity.this.getApplicationContext(), categoryId));

				return view;
			}
		};

		// Both branches pass the current categoryId, with -1 asking for every category.
		if (categoryId == -1) {
			groups = WordBank.getInstance().getCategoryUnitMap(-1);
		} else {
			groups = WordBank.getInstance().getCategoryUnitMap(categoryId);
		}
		groups.forEachGroup(new GroupedList.GroupCallback() {
			@Override
			public void onGroup(String name, List groupContent) {
				UnitsAdapter adapter = new UnitsAdapter(
						UnitsListActivity.this, R.layout.list_units, (Unit[]) groupContent
								.toArray(new Unit[0]));
				adapter.setListener(unitClickListener);
				// Each group must hold at least one unit, because the first unit's category id
				// becomes the payload that getSectionView reads back.
				sectionAdapter.addSectionWithPayload(name, adapter,
						((Unit) groupContent.get(0)).getCategoryId());
			}
		});

		listView.setAdapter(sectionAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilding on each start makes the learned counts reflect what WordBank holds after
		// returning from a card or unit screen.
		loadUnits();
		if (listView != null) {
			listView.setSelectionFromTop(scrollPosition, scrollTop);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
