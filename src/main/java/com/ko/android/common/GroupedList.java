/*
 * Keeps named groups of items in insertion order, using two parallel lists where the key at index
 * i names the item list at the same index in groups. The add methods create a group on demand, and
 * the getters build flattened lists by walking the keys in order. Item lookups compare by
 * identity, not equals.
 */
package com.ko.android.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of list items, organised into subgroups, each with a prefixed header.
 */
public class GroupedList {

  /**
   * Parallel to groups: every add or clear touches both lists, so an index names the same group in
   * each.
   */
  List keys = new ArrayList();
  List groups = new ArrayList();

  public boolean addGroup(final String key) {
    if(!containsName(this.keys, key))    // prevent same group to be added multiple times.
    {
      this.keys.add(key);
      this.groups.add(new ArrayList());
      return true;
    }

    return false;
  }

  public void addItem(final String key, final Object item) {
    // Creates the group if it is absent, so the indexOf below never yields -1.
    this.addGroup(key);
    ((List)this.groups.get(this.keys.indexOf(key))).add(item);
  }

  public void addItems(final String key, final List items) {
    this.addGroup(key);
    ((List)this.groups.get(this.keys.indexOf(key))).addAll(items);
  }

  public void forEachGroup(final GroupCallback logic) {
    for(int i = 0; i < this.keys.size(); i++) {
      final String key = (String)this.keys.get(i);
      final List list = getItemsAt(i);
      if(logic != null) {
        logic.onGroup(key, list);
      }
    }
  }

  public List getAllItems() {
    final List all = new ArrayList();
    for(final Iterator p = this.keys.iterator(); p.hasNext(); ) {
      final String key = (String)p.next();
      all.addAll(this.getItemsOf(key));
    }

    return all;
  }

  /**
   * The key must already be a group; otherwise indexOf gives -1 and get throws
   * IndexOutOfBoundsException.
   */
  public List getItemsOf(final String key) {
    return (List)this.groups.get(this.keys.indexOf(key));
  }

  public List getItemsAt(final int index) {
    return (List)this.groups.get(index);
  }

  /**
   * Each group contributes one new Object as a header marker, followed by its items; for A=[x,y]
   * and B=[z] the result is [h, x, y, h, z], five entries.
   */
  public List getAllItemsWithHeaders() {
    final List all = new ArrayList();
    for(final Iterator p = this.keys.iterator(); p.hasNext(); ) {
      final String key = (String)p.next();
      all.add(new Object());
      all.addAll(this.getItemsOf(key));
    }

    return all;
  }

  /**
   * Returns the live key list, not a copy; changing it breaks the pairing with groups.
   */
  public List getGroupNames() {
    return this.keys;
  }

  /**
   * Rebuilds the whole header list on every call, so positions count headers; in the example
   * above, position 3 is B's header.
   */
  public Object getItemAt(final int position) {
    return this.getAllItemsWithHeaders().get(position);
  }

  /**
   * Compares with ==, and yields 0 when the item is absent, the same as for the first position.
   */
  public int indexInList(final Object item, final List list) {
    for(int i = 0; i < list.size(); i++) {
      if(list.get(i) == item) {
        return i;
      }
    }

    return 0;
  }

  public int indexInGroup(final Object item, final String key) {
    return this.indexInList(item, this.getItemsOf(key));
  }

  public int indexInAll(final Object item) {
    return this.indexInList(item, this.getAllItems());
  }

  public String groupOf(final Object item) {
    for(int i = 0; i < this.groups.size(); i++) {
      final List list = (List)this.groups.get(i);

      for(int j = 0; j < list.size(); j++) {
        if(list.get(j) == item) {
          return (String)this.keys.get(i);
        }
      }
    }

    return "";
  }

  public void clear() {
    this.groups.clear();
    this.keys.clear();
  }

  private boolean containsName(final List list, final String text) {
    for(int i = 0; i < list.size(); i++) {
      if(((String)list.get(i)).equals(text))
        return true;
    }
    return false;
  }

  /**
   * A delegate for logic to be executed on each group.
   */
  public interface GroupCallback {
    public void onGroup(String key, List items);
  }
}
