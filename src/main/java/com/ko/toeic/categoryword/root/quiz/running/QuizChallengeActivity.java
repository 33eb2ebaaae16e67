/*
 * Challenge-mode variant of the running quiz screen. inflateViews supplies the challenge layout,
 * and after the base onCreate the four option buttons are added to answerButtons. Each button is
 * tagged with its index and given the shared answerClickListener.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ko.toeic.categoryword.R;

public class QuizChallengeActivity extends QuizRunningActivity {
	Button optionButton1, optionButton2, optionButton3, optionButton4;

	@Override
	protected void inflateViews() {
		view = View.inflate(getApplicationContext(), R.layout.quiz_challenge_running, null) ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		optionButton1 = (this.view.findViewById(R.id.leftTopButton) );
		optionButton2 = (this.view.findViewById(R.id.rightTopButton) );
		optionButton3 = (this.view.findViewById(R.id.leftBottomButton) );
		optionButton4 = (this.view.findViewById(R.id.rightBottomButton) );

		// Add order sets the tags: left-top 0, right-top 1, left-bottom 2, right-bottom 3.
		answerButtons.add(optionButton1) ;
		answerButtons.add(optionButton2) ;
		answerButtons.add(optionButton3) ;
		answerButtons.add(optionButton4) ;

		for(int i=0 ; i<answerButtons.size();i++) {
			answerButtons.get(i).setTag(i) ;
			answerButtons.get(i).setOnClickListener(answerClickListener) ;
		}
	}

	@Override
	protected void onDestroy() {
		// Button references are cleared before the base class is destroyed.
		this.optionButton1 =  null;
		this.optionButton2 =  null;
		this.optionButton3 =  null;
		this.optionButton4 =  null;
		super.onDestroy();
	}

}
