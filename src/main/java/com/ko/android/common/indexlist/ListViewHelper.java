package com.ko.android.common.indexlist;

import android.widget.ListView;

/**
 * Helpers for the ListView the index strip drives.
 */
public class ListViewHelper {

	/**
	 * Ends a running fling, so a following setSelection is not carried away by it. A zero-distance
	 * smooth scroll makes AbsListView end its fling.
	 */
	public static void stopScroll(ListView listView) {
		listView.smoothScrollBy(0, 0);
	}
}
