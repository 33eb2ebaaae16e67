/*
 * Takes the row view from ResourceAdapter, casts the item at that position to a WordData.Word, and
 * writes the word into the two text views of the row.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.userdb.WordData;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

/**
 * The words of one Review section: headword and translation per row.
 */
public class WordGroupAdapter extends ResourceAdapter {

	/**
	 * The layout must hold review_cell_word and review_cell_meaning, because getView looks up both
	 * in every row.
	 */
	public WordGroupAdapter(Context context, int layoutId, WordData.Word[] words) {
		super(context, layoutId, words);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The words given to the constructor are the adapter's items, so this cast holds for each
		// row.
		WordData.Word word = (WordData.Word) getItem(position);
		((TextView) view.findViewById(R.id.review_cell_word)).setText(word.getHeadword());
		((TextView) view.findViewById(R.id.review_cell_meaning)).setText(word.getDefinition());
		return view;
	}
}
