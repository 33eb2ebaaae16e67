package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

import java.util.List;

/**
 * The Test tab's scope rows: one label each. A row whose flag is false is drawn disabled and
 * cannot be tapped; rows without a flag yet count as enabled.
 */
public class ScopeListAdapter extends ResourceAdapter {
	private List<Boolean> enabledFlags;

	public ScopeListAdapter(Context context, int layoutId, String[] labels) {
		super(context, layoutId, labels);
	}

	/** The list is kept, not copied: the caller refills it and calls notifyDataSetChanged. */
	public void setEnabledFlags(List<Boolean> enabledFlags) {
		this.enabledFlags = enabledFlags;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabledFlags == null || position >= enabledFlags.size() || enabledFlags.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		boolean enabled = isEnabled(position);
		TextView label = (TextView) view.findViewById(R.id.scope_label);
		label.setText((String) getItem(position));
		label.setEnabled(enabled);
		view.findViewById(R.id.scope_arrow).setEnabled(enabled);
		return view;
	}
}
