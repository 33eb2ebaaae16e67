/*
 * Lists units grouped by category under section headers. Unlike the other scope screens it chooses
 * a single unit: a row tap records that unit with QuizManager.setSelectedUnit and opens the quiz
 * start screen directly. Before leaving it saves the scroll position, and onStart rebuilds the
 * list and restores that position.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;
import app.util.Analytics;
import app.util.ColorUtils;
import app.util2.TextUtils2;
import com.ko.toeic.categoryword.root.units.UnitsAdapter;

import com.ko.android.common.GroupedList;
import com.ko.android.common.SectionAdapter;
import com.ko.toeic.categoryword.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class QuizScopeUnitActivity extends QuizScopeActivity {
	GroupedList unitGroups;
	ListView listView; 
	/**
	 * The first visible row and its pixel offset from the top of the list, saved on a row tap and
	 * applied in onStart; both start at 0, so the list first shows from the top.
	 */
	int savedPosition = 0;
	int savedTop = 0;
	
	private void populateList() {
		final SectionAdapter adapter = new SectionAdapter() {
			@Override
			protected View getSectionView(String caption, int sectionNumber, Object payload, View view, ViewGroup parent) {
				// The payload is the category id given to addSectionWithPayload, so the cast to
				// Integer relies on that call.
				return bindItem(caption, sectionNumber, (Integer)payload, view, parent);
			}
			
			protected View bindItem(String caption, int sectionNumber, Integer categoryId, View view, ViewGroup parent) {
				// Reuses the recycled header view when one is passed, and otherwise inflates a new
				// header.
				if (view == null) {
					view = (RelativeLayout)QuizScopeUnitActivity.this.getLayoutInflater().inflate(R.layout.listitem_quizsetting_unit_section, null);
				}
				((TextView)view.findViewById(R.id.sectionName)).setText(caption);
				view.setBackgroundResource(TextUtils2.getIconId(QuizScopeUnitActivity.this.getApplicationContext(), categoryId));
				((ImageView)view.findViewById(R.id.img_icon)).setImageResource(TextUtils2.getMascotId(QuizScopeUnitActivity.this.getApplicationContext(), categoryId));
				return view;
			}
		};
		
		unitGroups = WordBank.getInstance().getCategoryUnitMap(-1);
		
		// one section per group; the first unit's value is the section header payload
		unitGroups.forEachGroup(new GroupedList.GroupCallback() {
			@Override
			public void onGroup(String key, List group) {
				UnitsAdapter unitAdapter = new UnitsAdapter(QuizScopeUnitActivity.this, R.layout.listitem_quizsetting_unit, (WordData.Unit[])group.toArray(new WordData.Unit[0]));
				// group.get(0) supplies the header payload, so each group must hold at least one
				// unit; sections appear in forEachGroup order.
				adapter.addSectionWithPayload(key, unitAdapter, ((WordData.Unit)group.get(0)).getCategoryId());
			}
		});
		listView.setAdapter(adapter);
    }
	
	@Override
	protected int getBottomNavigationBgColor() {
		return ColorUtils.getColor2(getApplicationContext(), R.color.white2);
	}
	
	@Override
	protected String navigationTitle() {
		return getString(R.string.title_book);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class finds any select-all and start buttons in
		// this layout.
		view = View.inflate(getApplicationContext(), R.layout.activity_quizscopeunit, null);
		
        super.onCreate(savedInstanceState);
        
        listView = view.findViewById(R.id.listview);
        listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		Analytics.trackAction("test_scope", "test_scope_unit");
	}
	
	@Override protected void onDestroy() {
		listView = null;
		if (unitGroups != null) {
			unitGroups.clear();
			unitGroups = null;
		}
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
		// Restores the scroll after the adapter is replaced; for example, row 5 with offset -20
		// puts row 5 twenty pixels above the top edge.
		if (listView != null) {
			listView.setSelectionFromTop(savedPosition, savedTop);
		}
	}
	
	@Override protected void onStop() {
		super.onStop();
	}
	
	//// items click listener, open quiz list
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isLockActivity()) return;
			
			savedPosition = listView.getFirstVisiblePosition();
			// getTop of the first visible child is negative when that row is partly scrolled off
			// the top.
			savedTop = listView.getChildAt(0).getTop();
			
			// The raw list position is resolved through unitGroups rather than through the
			// adapter.
			WordData.Unit unit = (WordData.Unit)unitGroups.getItemAt(position);
			QuizManager.getInstance().setSelectedUnit(unit);
			openQuizStart();
		}
	};
}
