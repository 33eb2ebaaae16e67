/*
 * Flattens titled sections, each backed by its own adapter, into one position space where every
 * section takes a header row followed by its adapter's rows. getCount, getItem, getItemViewType
 * and getView all walk the sections in the same order, subtracting each section's size until the
 * position falls inside one. Headers are drawn by the subclass through getSectionView and are not
 * selectable. Child view types are shifted past the header type, so recycled views never cross
 * sections.
 */
package com.ko.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A composite adapter used to hierarchically subdivide items into sections, each of which containing a delegate sub-adapter.
 */
public abstract class SectionAdapter extends BaseAdapter {

  private List sections = new ArrayList();

  public void addSection(final String title, final Adapter adapter) {
    this.sections.add(new Section(title, adapter));

  }

  public void addSectionWithPayload(final String title, final Adapter adapter, final Object payload) {
    this.sections.add(new Section(title, adapter, payload));
  }

  @Override
  public int getCount() {
    int total = 0;

    for(final Iterator iter = this.sections.iterator(); iter.hasNext(); ) {
      final Section section = (Section)iter.next();
      // The +1 is the header row; sections of 2 and 1 items give 5 positions.
      total += section.adapter.getCount() + 1;
    }

    return total;
  }

  @Override
  public Object getItem(final int position) {
    // For sections A (2 items) and B (1 item), position 0 returns A's Section and positions 1 and
    // 2 map to A's items 0 and 1. Position 3 returns B's Section, 4 maps to B's item 0, and 5
    // falls through to null.
    int current = position;

    for(final Iterator iter = this.sections.iterator(); iter.hasNext(); ) {
      final Section section = (Section)iter.next();

      if(current == 0) {
        return section;
      } else {
        final int size = section.adapter.getCount() + 1;

        if(current < size) {
          return section.adapter.getItem(current - 1);
        } else {
          current -= size;
        }
      }
    }

    return null;
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public int getItemViewType(final int position) {
    int current = position;
    // Child types start at 1, and each section passed shifts the base by its view type count; if A
    // has 2 types, B's type 0 becomes 3.
    int type = headerViewType + 1;

    for(final Iterator iter = this.sections.iterator(); iter.hasNext(); ) {
      final Section section = (Section)iter.next();
      if(current == 0) {
        return headerViewType;
      } else {
        final int size = section.adapter.getCount() + 1;
        if(current < size) {
          return type + section.adapter.getItemViewType(current - 1);
        } else {
          current -= size;
          type += section.adapter.getViewTypeCount();
        }
      }
    }
    // ListView's ignore type, for positions past the end.
    return IGNORE_ITEM_VIEW_TYPE;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    int current = position;
    // Counts the sections passed, giving getSectionView the header's zero-based section index.
    int index = 0;

    for(final Iterator iter = this.sections.iterator(); iter.hasNext(); ) {
      final Section section = (Section)iter.next();

      if(current == 0) {
        return this.getSectionView(section.title, index, section.payload, convertView, parent);
      } else {
        final int size = section.adapter.getCount() + 1;

        if(current < size) {
          // convertView is handed on unchanged; because getItemViewType keeps the sections' types
          // apart, a recycled view here is of this child's type.
          return section.adapter.getView(current - 1, convertView, parent);
        } else {
          current -= size;
          index++;
        }
      }
    }

    return null;
  }

  @Override
  public int getViewTypeCount() {
    // One type for headers plus each child's count, which covers every value getItemViewType
    // returns: 1 + 2 + 1 = 4 covers types 0 to 3.
    int total = 1;

    for(final Iterator iter = this.sections.iterator(); iter.hasNext(); ) {
      final Section section = (Section)iter.next();
      total += section.adapter.getViewTypeCount();
    }

    return total;
  }

  @Override
  public boolean isEnabled(final int position) {
    return getItemViewType(position) != headerViewType;
  }

  protected abstract View getSectionView(String title, int index, Object payload, View convertView, ViewGroup parent);

  /**
   * Represents a section used to divide a tree of list items into sub-groups. The content of each section is a {@link android.widget.Adapter}.
   */
  class Section {
    /**
     * Stays null when the two-argument constructor is used.
     */
    Object payload;
    String title;
    Adapter adapter;

    Section(final String title, final Adapter adapter) {
      this.title = title;
      this.adapter = adapter;
    }

    Section(final String title, final Adapter adapter, final Object payload) {
      this.title = title;
      this.adapter = adapter;
      this.payload = payload;
    }
  }

  /**
   * Shared by all instances and always 0; child types are numbered from 1.
   */
  private static int headerViewType = 0;
}
