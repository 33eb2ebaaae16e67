/*
 * Shows the list of quiz scopes and opens the scope picker for the chosen one. createViews
 * installs an adapter labelled with the difficulty labels and handed the enabledFlags list.
 * loadAndShow refills that list from WordBank and asks the adapter to redraw. A tap on an enabled
 * row records the quiz type and normal question mode in the QuizManager singleton, then starts the
 * matching scope activity.
 */
package com.ko.toeic.categoryword.root.main.sub;

import app.util.Analytics;

import app.userdb.QuizManager;
import app.userdb.WordBank;

import app.util2.TextUtils2;

import adapter.ScopeListAdapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeAllActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeCategoryActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeFavoriteActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeMistakeActivity;
import com.ko.toeic.categoryword.root.quiz.scope.QuizScopeUnitActivity;

import java.util.ArrayList;
import java.util.List;

public class SubTestView extends AbstractSubView {

	ListView testList;

	/**
	 * One flag per row, indexed by list position; it is handed to the adapter and read by the
	 * click handler.
	 */
	List<Boolean> enabledFlags = new ArrayList<Boolean>();

	public SubTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void createViews() {
		super.createViews();

		inflate(getContext(), R.layout.sub_test, this);

		testList = (ListView)findViewById(R.id.layout_listview);
		testList.setScrollingCacheEnabled(false);

		testList.setOnItemClickListener(itemClickListener);

		ScopeListAdapter adapter = new ScopeListAdapter(getContext(), R.layout.sub_test_cell, TextUtils2.getDifficultyLabels(getContext()));
		adapter.setEnabledFlags(enabledFlags);
		testList.setAdapter(adapter);

	}
	@Override
	public void loadAndShow() {
		super.loadAndShow();
		// Index order must match the switch positions 0-4. The first three rows are always on. Row
		// 3 depends on getLevelKinds and row 4 on getFavoriteLevels being non-empty.
		enabledFlags.clear();
		enabledFlags.add(true);
		enabledFlags.add(true);
		enabledFlags.add(true);
		enabledFlags.add(WordBank.getInstance().getLevelKinds().size() != 0);
		enabledFlags.add(WordBank.getInstance().getFavoriteLevels().size() != 0);
		

		// Both checks cover a show that happens before createViews has set up the list.
		if (testList != null && testList.getAdapter() != null) {
			((BaseAdapter)testList.getAdapter()).notifyDataSetChanged();
		}
		Analytics.trackScreen("test_top");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {

			// Relies on loadAndShow having filled the five flags, because position indexes the
			// list directly. Disabled rows are ignored, and so is any tap while the host is
			// locked.
			if ( ! enabledFlags.get(position) ) {
				return;
			}

			if ( ((RootActivity)getHostActivity()).isLockActivity() ) {
				return;
			}

			Class targetClass = null;
			// Rows 0-4 map to the unit, all, category, mistake and favorite quiz types, each with
			// its own scope activity; any other position falls back to the unit scope.
			switch (position) {
			case 0:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeUnit);
				targetClass = QuizScopeUnitActivity.class;
				break;
			case 1:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeAll);
				targetClass = QuizScopeAllActivity.class;
				break;
			case 2:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeCategory);
				targetClass = QuizScopeCategoryActivity.class;
				break;
			case 3:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeMistake);
				targetClass = QuizScopeMistakeActivity.class;
				break;

			case 4:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeFavorite);
				targetClass = QuizScopeFavoriteActivity.class;
				break;

			default:
				QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeUnit);
				targetClass = QuizScopeUnitActivity.class;
				break;
			}
			// Every row starts its quiz in normal question mode.
			QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);

			Intent intent = new Intent(getHostActivity()
					.getApplicationContext(), targetClass);
			getHostActivity().startActivity(intent);
		}
	};
}
