/*
 * Base screen for choosing a quiz scope, where subclasses supply the layout, the storage for
 * choices and the hasSelection and selectAll hooks. Pressing start calls hasSelection first, and
 * in subclasses that call hands the choice to QuizManager before QuizStartActivity opens. When
 * nothing is chosen, a toast asks for at least one choice instead.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.util.ColorUtils;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;

public class QuizScopeActivity extends TEActivity {
	@Override
	protected int getBottomNavigationBgColor() {
		return ColorUtils.getColor2(getApplicationContext(), R.color.white);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Subclasses assign view before calling this method, so the lookups below search their
		// layout, and each button is wired only if that layout contains it.
		super.onCreate(savedInstanceState);
		
		// Select all button
		if (view.findViewById(R.id.btn_sel) != null) {
			((ImageButton)view.findViewById(R.id.btn_sel)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button's own selected state acts as the toggle: each tap flips it
						// and passes the new state to selectAll.
						if (v.isSelected()) {
							v.setSelected(false);
							selectAll(false);
						} else {
							v.setSelected(true);
							selectAll(true);
						}
					}
				}
			);
		}
		
		// Start quiz button
		if (view.findViewById(R.id.btn_start) != null) {
			((ImageButton)view.findViewById(R.id.btn_start)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasSelection()) {
							openQuizStart();
						} else {
							showNotice();
						}
					}
				}
			);
		}
	}
	
	protected void openQuizStart()
	{
		if (isLockActivity()) return;
		// now open the next activity
		Intent intent = new Intent(getApplicationContext(), QuizStartActivity.class);
		startActivity(intent);
	}
	
	protected boolean hasSelection()
	{
		// The default reports that nothing is chosen, so a screen that does not override it only
		// ever shows the notice.
		return false;
	}
	
	protected void showNotice()
	{
		Toast.makeText(getApplicationContext(), getString(R.string.title_select_at_least_one), Toast.LENGTH_SHORT).show();
	}
	
	protected void selectAll(boolean status) 
	{
	}
}
