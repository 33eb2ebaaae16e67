package com.ko.android.common;

/**
 * A view's original size, margins, padding and text size (pixels), which ZoomLayout scales from.
 */
public class ItemLayoutParams {
  public int width;
  public int height;
  public int leftMargin;
  public int topMargin;
  public int rightMargin;
  public int bottomMargin;
  public int paddingLeft;
  public int paddingTop;
  public int paddingRight;
  public int paddingBottom;
  public float textSize;
}
