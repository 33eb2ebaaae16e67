/*
 * Row of TabItems that keeps at most one selected and reports its index. Each added item gets the
 * shared click listener, which moves the selection and calls OnTabSelectedListener with the item's
 * position in add order. setSelectedItemAtIndex moves the selection without calling the listener.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends LinearLayout {
	private OnTabSelectedListener listener;
	private List items = new ArrayList();
	TabItem selectedItem = null;
	int selectedIndex = 0;
	/**
	 * Ignores clicks on the tab already selected; otherwise it swaps the highlight and finds the
	 * index by a linear search of items.
	 */
	private TabItem.OnItemClickListener itemClickListener = new TabItem.OnItemClickListener() {

		@Override
		public void onItemClick(View v) {
			if (selectedItem == v)
				return;
			TabItem item = (TabItem) v;
			selectedItem.setItemSelected(false);
			item.setItemSelected(true);
			selectedItem = item;

			for (int i = 0; i < items.size(); i++) {
				if (item == items.get(i)) {
					listener.onTabSelected(i);
					selectedIndex = i;
					break;
				}
			}
		}
	};

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTab(int icon, int label) {
		addItem(new TabItem(getContext(), icon, label));
	}

	public void addItem(TabItem item) {
		items.add(item);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Weight 1 on every item splits the bar's spare width equally among the tabs.
		params.weight = 1f;
		addView(item, params);
		item.setListener(itemClickListener);
	}

	public int getSelectedItemIndex() {
		return selectedIndex;
	}

	public OnTabSelectedListener getTabBarListener() {
		return listener;
	}

	/**
	 * An index outside the list throws from List.get, and the listener is not called here.
	 */
	public void setSelectedItemAtIndex(int position) {
		if (selectedItem == items.get(position))
			return;
		if (selectedItem != null)
			selectedItem.setItemSelected(false);

		selectedItem = (TabItem) items.get(position);
		selectedItem.setItemSelected(true);
		selectedIndex = position;
	}

	public void setTabBarListener(OnTabSelectedListener tabBarListener) {
		this.listener = tabBarListener;
	}

	public interface OnTabSelectedListener {
		public void onTabSelected(int index);
	}
}
