package com.ko.android.common;

import app.util.DisplayUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Scales the text sizes, sizes, margins and paddings of its descendants by {@link #getZoomFactor(Context)}.
 */
public class ZoomLayout extends FrameLayout {

  public int zoomLevel = 0;
  public boolean zoomPending = false;

  /**
   * Maps each descendant view to its unscaled values, so repeated layout passes scale from the
   * originals instead of compounding. It is made at the first attach and kept, so a layout that is
   * detached and attached again scales from the same originals.
   */
  private HashMap originalParams = null;

  public ZoomLayout(final Context c, final AttributeSet attrs) {
    super(c, attrs);
  }

  public ZoomLayout(final Context c, final AttributeSet attrs, final int style) {
    super(c, attrs, style);
  }

  /**
   * Returns the scale by which to adjust the size of control elements.
   */
  public static float getZoomFactor(final Context context) {
      return DisplayUtils.getMinSideUnits(context,320);
  }

  /**
   * Scales the text size of every {@link TextView} in the given {@link ViewGroup} and its descendants, skipping nested ZoomLayouts.
   */
  public static void zoomTextSizes(final ViewGroup container, final float scale) {
    // A null container is a no-op.
    if(container != null) {
      final int count = container.getChildCount();
      for(int i = 0; i < count; i++) {
        final View child = container.getChildAt(i);
        if(child instanceof TextView) {
          ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView) child).getTextSize() * scale);
        }
        // Nested ZoomLayouts are skipped because they scale their own subtree.
        if(child instanceof ViewGroup && !(child instanceof ZoomLayout)) {
          zoomTextSizes((ViewGroup)child, scale);
        }
      }
    }
  }

  /**
   * Scales all views in the given {@link ViewGroup}, and all of its descendants. Paddings, margins, and sizes (i.e. width and height) are scaled by the same factor,
   * starting from the original values remembered in the given map.
   */
  public static void zoomChildren(final ViewGroup container, final float scale, final HashMap paramMap) {
    if(container != null) {
      final int count = container.getChildCount();
      for(int i = 0; i < count; i++) {

        final View child = container.getChildAt(i);

        ItemLayoutParams itemParams;
        // With a null map, originals are read from the current values on every call, so repeated
        // calls compound.
        if(paramMap != null) {
          itemParams = (ItemLayoutParams)paramMap.get(child);
        } else {
          itemParams = null;
        }
        if(itemParams == null) {
          final ViewGroup.LayoutParams lp = child.getLayoutParams();
          itemParams = new ItemLayoutParams();
          itemParams.height = lp.height;
          itemParams.width = lp.width;
          if(lp instanceof ViewGroup.MarginLayoutParams) {
            itemParams.leftMargin = ((ViewGroup.MarginLayoutParams)lp).leftMargin;
            itemParams.topMargin = ((ViewGroup.MarginLayoutParams)lp).topMargin;
            itemParams.rightMargin = ((ViewGroup.MarginLayoutParams)lp).rightMargin;
            itemParams.bottomMargin = ((ViewGroup.MarginLayoutParams)lp).bottomMargin;
          }

          itemParams.paddingLeft = child.getPaddingLeft();
          itemParams.paddingTop = child.getPaddingTop();
          itemParams.paddingRight = child.getPaddingRight();
          itemParams.paddingBottom = child.getPaddingBottom();

          if(child instanceof TextView) {
             itemParams.textSize = ((TextView)child).getTextSize();
          }
          if(paramMap != null) {
            paramMap.put(child, itemParams);
          }
        }
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        // Only positive sizes are scaled; MATCH_PARENT, WRAP_CONTENT and zero are kept. The cast
        // truncates, so 33 at 1.5 gives 49.
        if(itemParams.height > 0 ) {
          lp.height = (int)(scale * itemParams.height);
        }
        if(itemParams.width > 0 ) {
          lp.width = (int)(scale * itemParams.width);
        }
        if(lp instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams)lp).leftMargin = (int)(scale * itemParams.leftMargin);
          ((ViewGroup.MarginLayoutParams)lp).topMargin = (int)(scale * itemParams.topMargin);
          ((ViewGroup.MarginLayoutParams)lp).rightMargin = (int)(scale * itemParams.rightMargin);
          ((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int)(scale * itemParams.bottomMargin);
        }
        // setLayoutParams requests a new layout pass.
        child.setLayoutParams(lp);

        child.setPadding((int)(scale * itemParams.paddingLeft), (int)(scale * itemParams.paddingTop), (int)(scale * itemParams.paddingRight), (int)(scale * itemParams.paddingBottom));

        if(child instanceof ViewGroup && !(child instanceof ZoomLayout)) {
          zoomChildren((ViewGroup)child, scale, paramMap);
        }
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Text is scaled from its current size, so only the first attach scales it.
    if(originalParams == null) {
      originalParams = new HashMap();
      zoomTextSizes(this, getZoomFactor(getContext()));
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    // Runs before super.onLayout so children are placed with scaled values. Because the values
    // come from remembered originals, each pass sets the same numbers.
    zoomChildren(this, getZoomFactor(getContext()), originalParams);
    super.onLayout(changed, left, top, right, bottom);
  }
}
