/*
 * Turns touches on a horizontal bar into a level from 0 to 5 and shows the matching background
 * drawable, whose ids are looked up by name from a string array resource. When a touch ends with a
 * word attached, a posted task saves the current level for that word through WordBank, marks
 * ActivityCounter as needing a reload and records the action with Analytics.
 */
package com.ko.android.customui;

import app.util.Analytics;

import app.userdb.WordData;
import app.userdb.WordBank;

import com.ko.toeic.categoryword.common.ActivityCounter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FavoriteStarButton extends LinearLayout {
	public static interface FavoriteStarButtonListener {
	}

	private int[] drawableIds;

	private int value;

	private WordData.Word word;

	public FavoriteStarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables(context);
	}

	private void loadDrawables(Context context) {
		if (isInEditMode()) {
			return;
		}

		Resources res = context.getResources();
		String[] drawableNames = res
				.getStringArray(R.array.star_button_drawables);
		// One id per name in array order, so the array needs at least six entries for levels 0 to
		// 5; in edit mode nothing is loaded.
		this.drawableIds = new int[drawableNames.length];

		for (int i = 0; i < drawableNames.length; i++) {
			String drawableName = drawableNames[i];

			int resId = res.getIdentifier(drawableName, "drawable",
					context.getPackageName());
			this.drawableIds[i] = resId;
		}
	}

	private void updateValue(float x) {
		float width = getWidth();

		int oldValue = this.value;
		int newValue;
		// The first band is a tenth of the width and the rest are fifths. Example: width 500 gives
		// 0 below 50, 1 below 100, 2 below 200, 3 below 300, 4 below 400 and 5 from 400 on.
		if (x < width / 10.0F) {
			newValue = 0;
		} else if (x < width * 1.0F / 5.0F) {
			newValue = 1;
		} else if (x < width * 2.0F / 5.0F) {
			newValue = 2;
		} else if (x < width * 3.0F / 5.0F) {
			newValue = 3;
		} else if (x < width * 4.0F / 5.0F) {
			newValue = 4;
		} else {
			newValue = 5;
		}

		// The background changes only when the level actually changes.
		if (oldValue != newValue) {
			this.value = newValue;
			setBackgroundResource(this.drawableIds[newValue]);
		}
	}

	public FavoriteStarButtonListener getFavoriteStarButtonListener() {
		return null;
	}

	public int getVal() {
		return value;
	}

	public WordData.Word getWord() {
		return this.word;
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();

		// Only down and move report true; the level is still updated for every event, up included.
		boolean result = (event.getAction() == MotionEvent.ACTION_MOVE)
				|| (event.getAction() == MotionEvent.ACTION_DOWN);

		updateValue(x);

		if ((event.getAction() == MotionEvent.ACTION_UP) && (this.word != null)) {
			// The task reads value when it runs, after this event, so it saves the level set by
			// the up position.
			new Handler().post(new Runnable() {

				public void run() {

					WordBank.getInstance().saveFavoriteLevel(word, value);

					ActivityCounter.getInstance().setReloadPending(true);
					Analytics.trackAction("card_favorite_add",
							String.valueOf(FavoriteStarButton.this.value));
				}
			});
		}

		return result;
	}

	public void setFavoriteStarListener(FavoriteStarButtonListener l) {
	}

	public void setVal(int value) {
		this.value = value;
		setBackgroundResource(this.drawableIds[value]);
	}

	public void setWord(WordData.Word word) {
		this.word = word;
		// A null word leaves the current level and background as they were.
		if (word != null)
			setVal(word.getFavoriteLevel());
	}
}
