/*
 * Presents a fixed array of objects as list rows: count and items come straight from the array,
 * and each item's id is its position. getView inflates layoutId only when the list offers no
 * recycled view. It returns the row without binding any data, so showing an object's fields is
 * left to subclasses.
 */
package com.ko.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A simple adapter supporting the display of objects in a standard view resource.
 */
public abstract class ResourceAdapter extends BaseAdapter {
  private int layoutId;
  private Object[] objects;
  private Context context;
  private LayoutInflater inflater = null;

  public ResourceAdapter(final Context context, final int layoutId, final Object[] objects) {
    super();
    this.context = context;
    this.layoutId = layoutId;
    this.objects = objects;
    // Fetched once here and reused for every new row.
    this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public Context getContext() {
    return this.context;
  }

  @Override
  public int getCount() {
    return this.objects.length;
  }

  @Override
  public Object getItem(final int position) {
    return this.objects[position];
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View item = convertView;
    if(item == null)
      item = this.inflater.inflate(this.layoutId, null);
    return item;
  }
}
