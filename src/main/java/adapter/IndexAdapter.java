package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.userdb.WordData;

import com.ko.toeic.categoryword.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Word list in sections (headword and translation per word): each section is one header row (its
 * item is the section name) followed by its words, in the order of
 * GroupedList.getAllItemsWithHeaders. Header rows have view type -1, which ListViewIndex looks
 * for, and are not clickable.
 */
public class IndexAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int headerLayoutId;
	private final int bodyLayoutId;
	/** Headers (String) and words, flattened. */
	private final List<Object> rows = new ArrayList<Object>();
	private final ArrayList<String> indexList = new ArrayList<String>();

	public IndexAdapter(Context context, int headerLayoutId, int bodyLayoutId) {
		this.inflater = LayoutInflater.from(context);
		this.headerLayoutId = headerLayoutId;
		this.bodyLayoutId = bodyLayoutId;
	}

	public void addSection(String section, ArrayList words) {
		indexList.add(section);
		rows.add(section);
		rows.addAll(words);
		notifyDataSetChanged();
	}

	/** The section names, in list order. */
	public ArrayList<String> getIndexList() {
		return indexList;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isHeader(int position) {
		return rows.get(position) instanceof String;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? -1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isHeader(position)) {
			// Type -1 rows are never recycled, so each header gets its own view.
			View view = inflater.inflate(headerLayoutId, parent, false);
			((TextView) view.findViewById(R.id.header_title)).setText((String) rows.get(position));
			return view;
		}
		View view = convertView != null ? convertView : inflater.inflate(bodyLayoutId, parent, false);
		WordData.Word word = (WordData.Word) rows.get(position);
		((TextView) view.findViewById(R.id.word_headword)).setText(word.getHeadword());
		((TextView) view.findViewById(R.id.word_meaning)).setText(word.getDefinition());
		return view;
	}
}
