/*
 * Shows the result of the quiz held in the QuizManager singleton: score percent, grade text, color
 * and icon, total and correct counts, and a list of every quiz word. The three buttons either
 * rerun the current quiz, rebuild it from the wrong words, or move on to the next unit, and each
 * path reopens the running screen picked by question mode. Tapping a list row saves the scroll
 * position and opens a word card over all result words. onStart puts the list back at that saved
 * position. The back key returns to the quiz start screen.
 */
package com.ko.toeic.categoryword.root.quiz.result;

import adapter.QuizProgressAdapter;
import app.core.ReviewManager;
import app.userdb.QuizManager;
import app.userdb.WordData.Word;
import app.util.Analytics;
import app.util.ColorUtils;
import app.util.NetworkUtils;
import app.util2.MemberState;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.android.debug.BuildFlags;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizChallengeActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.ko.toeic.categoryword.root.quiz.spell.SpellRunningActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.ArrayList;
import java.util.List;

public class QuizResultActivity extends TEActivity {
	/**
	 * Saved when a row is tapped and reapplied in onStart, so the list reopens at the same place
	 * after the word card closes.
	 */
	int scrollPosition = 0;
	int scrollOffset = 0;
	TextView percentText, gradeText, countText ;
	Button retryButton, mistakeButton, nextButton;
	ImageView completeImage, badgeImage;
	ListView resultList;
	/**
	 * Copy of the quiz list in adapter row order, so a row position is also an index into this
	 * list.
	 */
	List wordList ;

	protected int getBottomNavigationBgColor() {
		return ColorUtils.getColor2(getApplicationContext(), R.color.quizA_progress);
	}

	@java.lang.Override
	protected String navigationTitle() {
		return getString(R.string.toeic_test_title);
	}

	@java.lang.Override
	protected void onCreate(Bundle savedInstanceState) {
		// 결과 화면 레이아웃
		view = View.inflate(getApplicationContext(), R.layout.activity_quiz_result, null);
		super.onCreate(savedInstanceState);
		this.percentText		= view.findViewById(R.id.percentText);
		this.gradeText			= view.findViewById(R.id.gradeText);
		this.countText			= view.findViewById(R.id.countText);
		this.retryButton		= view.findViewById(R.id.retryButton);
		this.mistakeButton		= view.findViewById(R.id.mistakeButton);
		this.nextButton			= view.findViewById(R.id.nextButton);
		this.completeImage		= view.findViewById(R.id.completeImage);
		this.badgeImage			= view.findViewById(R.id.badgeImage);

		// 결과 데이터 
		percentText.setText( QuizManager.getInstance().getProgress() + "%" ) ;
		gradeText.setText( QuizManager.getInstance().getScoreText() );
		gradeText.setTextColor(getResources().getColor( QuizManager.getInstance().getScoreColor() ) );
		countText.setText(
						getString(R.string.quizR_total_count		, QuizManager.getInstance().getQuizList().size() ) + " "+ 
						getString(R.string.quizR_correct_count		, QuizManager.getInstance().getCorrectWords().size()  ) )  ;
		badgeImage.setBackgroundResource( QuizManager.getInstance().getScoreIcon()) ;

		// 만점일때만 본다
		if( QuizManager.getInstance().getCorrectWords().size() == QuizManager.getInstance().getQuizList().size() ){
			this.mistakeButton.setVisibility(View.GONE);
			this.completeImage.setVisibility(View.VISIBLE);
		}else{
			this.mistakeButton.setVisibility(View.VISIBLE);
			this.completeImage.setVisibility(View.GONE);
		}
		// 오답 모두 클리어 
		if( QuizManager.getInstance().getWrongWords().size() == 0 ){
			this.mistakeButton.setEnabled( false );
		}

		mistakeButton.setText( "\ud83d\udc51" + getString(R.string.quizR_mistakes));
		this.retryButton		.setOnClickListener( buttonClickListener ) ;
		this.mistakeButton		.setOnClickListener( buttonClickListener ) ;
		this.nextButton			.setOnClickListener( buttonClickListener ) ;

		resultList = view.findViewById(R.id.resultList);
		resultList.setScrollingCacheEnabled(false);
		resultList.setOnItemClickListener( itemClickListener );
		loadResultList();

		autoResize(view.findViewById(R.id.mainScreen));

		// 리뷰다이얼로그 보여주자
		if(!BuildFlags.isCrashReportingEnabled() || NetworkUtils.isConnected(getApplicationContext())){
			ReviewManager.getInstance().showReviewDialog( this );
		}
		// 퍼센트 Analytics Tracking 
		Analytics.trackKeyValue( "test_result", "percent", this.percentText.getText().toString() );
	}

	@java.lang.Override
	protected void onDestroy() {
		// Views, the word list and both listeners are dropped before the base class is destroyed.
		this.percentText = null;
		this.gradeText = null;
		this.countText = null;
		this.retryButton = null;
		this.mistakeButton = null;
		this.nextButton = null;
		this.completeImage  = null;
		this.badgeImage = null;
		this.resultList = null;
		if(wordList!=null){
			wordList.clear(); 
			wordList=null;
		}
		this.buttonClickListener = null;
		this.itemClickListener = null;
		super.onDestroy();
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId())
			{
				case R.id.retryButton:
					// Retry leaves the current quiz in QuizManager as it is and just reopens the
					// running screen.
					goToNextQuiz(QuizResultActivity.this);
					Analytics.trackAction("test_result_clicked", "test_result_clicked_retry");
					break;
				case R.id.mistakeButton:	// 오답 보기 누름 
					// If requireFeature5 returns false, the click does nothing else.
					if( !MemberState.Companion.getInstance().requireFeature5(true, QuizResultActivity.this ))return ;
					List wrongWords = QuizManager.getInstance().getWrongWords();
					// The current quiz is replaced by one built from the wrong words before
					// navigating, so the running screen asks only those.
					QuizManager.getInstance().createQuiz( wrongWords );
					goToNextQuiz(QuizResultActivity.this);
					Analytics.trackAction("test_result_clicked", "test_result_clicked_retry_mistake");
					break;
				case R.id.nextButton:
					// Advancing only happens for unit quizzes that have a next unit; every other
					// case, including the last unit, goes back to the root screen.
					if( QuizManager.getInstance().getQuizType() == QuizManager.QuizType.QuizTypeUnit 
							&& QuizManager.getInstance().nextUnit() != null ){
						// The next unit is selected, then its scope words are loaded before
						// createNewQuiz, which runs on the newly loaded scope.
						QuizManager.getInstance().setSelectedUnit(QuizManager.getInstance().nextUnit());
						QuizManager.getInstance().loadScopeWords();
						QuizManager.getInstance().createNewQuiz();
						goToNextQuiz(QuizResultActivity.this);
					}else{
						popToActivity(RootActivity.class, false);
					}
					Analytics.trackAction("test_result_clicked", "test_result_clicked_retry_next");
					break;
			}
		}
	};

	/**
	 * Shared by all three button paths to open the screen that matches the question mode.
	 */
	static void goToNextQuiz(QuizResultActivity activity) {
		activity.openQuizByMode();
	}

	private void openQuizByMode(){
		// Spell and challenge modes get their own screens; any other mode uses the standard
		// running screen.
		if( QuizManager.getInstance().getQuestionMode() == QuizManager.QuestionMode.QuestionModeSpell ) {
			popToActivity( SpellRunningActivity.class, true);
		} else if( QuizManager.getInstance().getQuestionMode() == QuizManager.QuestionMode.QuestionModeChallenge ) {
			popToActivity( QuizChallengeActivity.class, true);
		} else{
			popToActivity( QuizRunningActivity.class, true);
		}
	}

	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
			// Back is consumed and goes to the start screen instead of closing this one; menu
			// falls through to the default handling.
			case KeyEvent.KEYCODE_BACK:
				popToActivity(QuizStartActivity.class, false );
				return true;
			case KeyEvent.KEYCODE_MENU:
				break;
		}
		return super.onKeyDown(keycode, event);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (isLockActivity()) return;
			// The top of the first visible child is its offset, e.g. -20 when that row is partly
			// scrolled off, and setSelectionFromTop in onStart uses both values.
			scrollPosition = resultList.getFirstVisiblePosition();
			scrollOffset = resultList.getChildAt(0).getTop();

			// Ids follow wordList order, so the tapped position is also the word card's start
			// index, e.g. the third row passes 2.
			int [] ids = new int[wordList.size()];
			for(int i=0; i<wordList.size(); i++) {
				ids[i] = ((Word)wordList.get(i)).getWordId();
			}
			Intent wordCard = new Intent(getApplicationContext() , WordCardActivity.class);
			wordCard.putExtra("KeyInit_Word_index", position );
			wordCard.putExtra("KeyWord_Ids_Array", ids );
			startActivity(wordCard);
			Analytics.trackAction("test_result_clicked", "test_result_clicked_retry_detail");
		}
	};

	private void loadResultList() {
		ListAdapter adapter;
		wordList = new ArrayList() ;
		wordList.addAll( QuizManager.getInstance().getQuizList() );
		// The adapter gets a Word array snapshot of the copied quiz list.
		adapter = new QuizProgressAdapter(getApplicationContext(), R.layout.quiz_progress_list, (Word[]) wordList.toArray( new Word[0] )) ;
		resultList.setAdapter( adapter );
	}

	@Override
	protected void onStart() {
		super.onStart();
		((BaseAdapter)resultList.getAdapter()).notifyDataSetChanged();
		if(resultList != null) {
			resultList.setSelectionFromTop( scrollPosition, scrollOffset );
		}
	}

	@java.lang.Override
	protected void onStop() {
		super.onStop();
	}
}
