package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.userdb.WordData;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

/**
 * A plain list of words (deleted words, a unit's words): headword and translation per row. The row
 * layouts hold word_headword and word_meaning.
 */
public class WordListAdapter extends ResourceAdapter {

	public WordListAdapter(Context context, int layoutId, WordData.Word[] words) {
		super(context, layoutId, words);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		WordData.Word word = (WordData.Word) getItem(position);
		((TextView) view.findViewById(R.id.word_headword)).setText(word.getHeadword());
		((TextView) view.findViewById(R.id.word_meaning)).setText(word.getDefinition());
		return view;
	}
}
