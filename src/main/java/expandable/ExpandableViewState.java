/*
 * Holds a widget's expanded flag and a component id hint, and saves both to a Bundle and restores
 * them from one. When the restored state is expanded, a parent CoordinatorLayout is told to
 * recompute the views that depend on this one.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableViewState {

  private final View view;
  private boolean expanded = false;
  private int expandedComponentIdHint = 0;

  public ExpandableViewState(ExpandableWidget expandableWidget) {
    // The widget must itself be a View, or this cast throws.
    view = (View) expandableWidget;
  }

  private void notifyParentLayout() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreInstanceState(Bundle bundle) {
    // Missing keys restore as collapsed with a hint of 0.
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      notifyParentLayout();
    }
  }

  public Bundle onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return bundle;
  }

  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
