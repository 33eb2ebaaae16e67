/*
 * Base adapter for the scope screens. It holds one optional OnSelectListener, which row buttons in
 * its subclasses call with the button and the row's item value, after checking that the listener
 * is not null.
 */
package com.ko.toeic.categoryword.root.quiz.scope;

import com.ko.android.common.ResourceAdapter;

import android.content.Context;
import android.widget.Button;

public abstract class SelectableAdapter extends ResourceAdapter {
	public SelectableAdapter(Context context, int resourceId, Object[] objects) {
		super(context, resourceId, objects);
	}
	
	protected OnSelectListener listener;
	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}
	
	public interface OnSelectListener {
		public void onSelect(Button button, Object item);
	}
}
