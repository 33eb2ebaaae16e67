/*
 * Shows wrongly answered words as a sectioned list, one section per mistake date. Each loadAndShow
 * rebuilds the adapter from WordBank, restores the scroll position saved on the last item tap, and
 * logs the screen. A section header's button starts a review quiz for that date through the
 * QuizManager singleton. Tapping a word opens word cards for every listed word, starting at the
 * tapped one. createViews must bind reviewList before setupAdapter runs, as the adapter is set
 * without a null check.
 */
package com.ko.toeic.categoryword.root.main.sub;

import app.util.Analytics;

import app.userdb.QuizManager;
import app.userdb.WordBank;
import app.userdb.WordData;

import com.ko.android.common.GroupedList;
import com.ko.android.common.SectionAdapter;

import adapter.WordGroupAdapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.Date;
import java.util.List;

public class SubReviewView extends AbstractSubView {
	ListView reviewList;
	GroupedList reviewData;
	/**
	 * First visible row and its top offset, saved on each item tap and passed to
	 * setSelectionFromTop on the next show so the list returns to the same place.
	 */
	int savedPosition = 0;
	int savedOffset = 0;

	public SubReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a fresh section adapter on every call, with one section per date group from
	 * getWrongWordsByDate and that group's words as its rows.
	 */
	private void setupAdapter() {
		SectionAdapter sectionAdapter = new SectionAdapter() {
			int[] textColors = {R.color.review_label_1, R.color.review_label_2, R.color.review_label_3};
			int[] icons = {R.drawable.review_past_icon_1, R.drawable.review_past_icon_2, R.drawable.review_past_icon_3};

			private View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the date bindView stored on the button. QuizManager is set up for
					// a normal-mode review quiz of that date before the quiz start screen opens.
					Date d = (Date)v.getTag();
					QuizManager.getInstance().setDate(d);
					QuizManager.getInstance().setQuizType(QuizManager.QuizType.QuizTypeReview);
					QuizManager.getInstance().setQuestionMode(QuizManager.QuestionMode.QuestionModeNormal);
					Intent intent = new Intent(getHostActivity(), QuizStartActivity.class);
					getHostActivity().startActivity(intent);

					Analytics.trackScreen("review_retest");
				}
			};

			@Override
			protected View getSectionView(String title, int section,
					Object payload, View view, ViewGroup viewGroup) {
				return bindView(title, section, (Date)payload, view, viewGroup);
			}

			protected View bindView(String title, int section, Date retryTime, View view, ViewGroup parent) {
				View gview = null;
				// Reuses the recycled header the list passes in and inflates a new one only when
				// there is none.
				if (view == null) {
					LayoutInflater vi = getHostActivity().getLayoutInflater();
					gview = (RelativeLayout) vi.inflate(R.layout.sub_review_header, null);
				} else {
					gview = view;
				}

				ImageView pastIcon = (ImageView)gview.findViewById(R.id.layout_review_past_icon);
				TextView timeLabel = (TextView)gview.findViewById(R.id.layout_review_time_label);
				Button correctButton = (Button)gview.findViewById(R.id.layout_review_correct_button);

				// Header icons and label colours repeat every three sections; section 4, for
				// example, uses index 1.
				int index = section % 3;
				pastIcon.setImageResource(icons[index]);
				timeLabel.setText(title);
				timeLabel.setTextColor(getContext().getResources().getColor(textColors[index]));
				correctButton.setTag(retryTime);
				correctButton.setOnClickListener(clickListener);
				return gview;
			}

		};

		reviewData = WordBank.getInstance().getWrongWordsByDate();

		reviewData.forEachGroup(new GroupedList.GroupCallback() {

			@Override
			public void onGroup(String sectionName,
					List words) {
				WordGroupAdapter adapter = new WordGroupAdapter(getHostActivity(), R.layout.sub_review_cell, (WordData.Word[]) words.toArray(new WordData.Word[0]));
				// The section payload is the wrong date of the group's first word, so each group
				// needs at least one word; that date becomes the header button's tag.
				sectionAdapter.addSectionWithPayload(sectionName, adapter, ((WordData.Word) words.get(0)).getWrangDate());
			}
		});
		reviewList.setAdapter(sectionAdapter);
	}

	@Override
	public void releaseViews() {
		super.releaseViews();

		reviewList = null;
		// The grouped data is cleared and dropped too; setupAdapter rebuilds it on the next show.
		if (reviewData != null) {
			reviewData.clear();
			reviewData = null;
		}
	}

	@Override
	public void createViews() {
		super.createViews();

		inflate(getContext(), R.layout.sub_review, this);

		reviewList = (ListView)findViewById(R.id.layout_listview);
		reviewList.setScrollingCacheEnabled(false);

		reviewList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void loadAndShow() {
		super.loadAndShow();
		setupAdapter();
		if (reviewList != null) {
			reviewList.setSelectionFromTop(savedPosition, savedOffset);
		}

		Analytics.trackScreen("review");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// Taps are ignored while the host reports itself locked.
			if ( ((RootActivity)getHostActivity()).isLockActivity() ) {
				return;
			}


			savedPosition = reviewList.getFirstVisiblePosition();
			// A click means at least one row is on screen, so getChildAt(0) has a child to
			// measure.
			savedOffset = reviewList.getChildAt(0).getTop();

			// Word ids are gathered in the order of the flattened list, and the tapped word's
			// index in that same list tells the card screen where to start.
			List<WordData.Word> allItems = reviewData.getAllItems();
			int[] wordIds = new int[allItems.size()];
			for (int i = 0; i < allItems.size(); i ++) {
				wordIds[i] = allItems.get(i).getWordId();
			}
			Intent intent = new Intent(getHostActivity().getApplicationContext(),
					WordCardActivity.class);


			intent.putExtra("KeyInit_Word_index", reviewData.indexInAll((WordData.Word)reviewData.getItemAt(position)));
			intent.putExtra("KeyWord_Ids_Array", wordIds);
			getHostActivity().startActivity(intent);
		}
	};

}
