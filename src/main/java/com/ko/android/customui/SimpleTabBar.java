/*
 * Row of equally weighted buttons acting as tabs, at most one of them selected. Tapping a button
 * moves the selected state to it and reports its index to the listener, while
 * setSelectedItemAtIndex moves the selection in code without reporting it.
 */
package com.ko.android.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleTabBar extends LinearLayout{
	private List buttons = new ArrayList();	
	/**
	 * Before any tab is selected, selectedButton is null while selectedIndex reads 0; afterwards
	 * the two stay in step.
	 */
	Button selectedButton = null;
	int selectedIndex = 0;
	
	private TabSelectedListener listener;
	
	public interface TabSelectedListener
	{
		public void onTabSelected(int index);
	}
	
	public SimpleTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addTab(int stringResId, int drawableResId) {
		// A FitOneLineButton shrinks its label to one line inside its weighted slot.
		FitOneLineButton btn = new FitOneLineButton(getContext());
		btn.setText(getContext().getResources().getString(stringResId));
		btn.setBackgroundResource(drawableResId);
		btn.setPadding(1, 1, 1, 1);
		btn.setAllCaps(false);
		
		addButton(btn);
	}
	
	public void addButton(Button btn) {
		buttons.add(btn);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.gravity = Gravity.CENTER;
		p.weight = 1;
		addView(btn, p);
		
		// When btn is a FitOneLineButton, this 16sp size also becomes the full size it shrinks
		// from.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btn.setTextColor(Color.WHITE);
		btn.setOnClickListener(clickListener);
		
	}
	
	public int getSelectedItemIndex() {
		return selectedIndex;
	}
	
	public TabSelectedListener getSimpleTabBarListener() {
		return listener;
	}
	
	/**
	 * An index outside the list makes buttons.get throw; selecting the current button again does
	 * nothing.
	 */
	public void setSelectedItemAtIndex(int index) {
		if( selectedButton == buttons.get(index) )
			return;
		
		if( selectedButton != null)
			selectedButton.setSelected(false);
		
		selectedButton = (Button)buttons.get(index);
		selectedButton.setSelected(true);
		selectedIndex = index;
	}
	
	public void setSimpleTabBarListener(TabSelectedListener listener) {
		this.listener = listener;
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if ( selectedButton == v)
				return;
			
			Button btn = (Button)v;
			
			if( selectedButton != null)
				selectedButton.setSelected(false);
			btn.setSelected(true);
			selectedButton = btn;
			
			// The listener runs before selectedIndex is updated, so getSelectedItemIndex inside
			// the callback still returns the previous tab.
			for(int i=0; i<buttons.size(); i++)
				if( btn == buttons.get(i) ) {
					if( listener != null)
						listener.onTabSelected( i );
					selectedIndex = i;
					break;
				}		
		} 			
	};
}
