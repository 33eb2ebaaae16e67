/*
 * Casts each item to a ListItem, as ItemRepository builds them, and sets its two strings on the
 * row view that ResourceAdapter returns.
 */
package applist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.android.common.ResourceAdapter;
import com.ko.toeic.categoryword.R;

/**
 * Rows of OtherAppActivity: the app's name and its store package.
 */
public class ItemAdapter extends ResourceAdapter {

    /**
     * The layout must contain other_app_row_name and other_app_row_target. getView looks up both
     * on every call, and a missing id leads to a NullPointerException.
     */
    public ItemAdapter(Context context, int layoutId, ListItem[] items) {
        super(context, layoutId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ListItem item = (ListItem) getItem(position);
        ((TextView) view.findViewById(R.id.other_app_row_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.other_app_row_target)).setText(item.getTarget());
        return view;
    }
}
