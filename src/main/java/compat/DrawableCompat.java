package compat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * Helper for accessing features in {@link Drawable}.
 */
public abstract class DrawableCompat {

  /**
   * Enables or disables automatic mirroring according to the layout direction of this drawable.
   *
   * @param mirrored If true, enable automatic mirroring; if false, disable automatic mirroring.
   */
  public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
    drawable.setAutoMirrored(mirrored);
  }

  /**
   * Returns if this drawable should be automatically mirrored according to the layout direction.
   *
   * @return true if this drawable will be auto mirrored.
   */
  public static boolean isAutoMirrored(Drawable drawable) {
    return drawable.isAutoMirrored();
  }

  /**
   * These calls go straight to Drawable with no API level check; hotspot and tint methods exist
   * from API 21, layout direction from API 17.
   */
  public static void setHotspot(Drawable drawable, float x, float y) {
    DrawableApi21.setHotspot(drawable, x, y);
  }

  public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
    DrawableApi21.setHotspotBounds(drawable, left, top, right, bottom);
  }

  /**
   * Passes on the Drawable result, which is true when the new direction changed the drawable's
   * appearance.
   */
  public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
    return DrawableApi17.setLayoutDirection(drawable, layoutDirection);
  }

  /**
   * Sets the tint color for a drawable.
   *
   * @param tint Color to use for tinting this drawable
   * @see #setTintMode(Drawable, PorterDuff.Mode)
   */
  public static void setTint(Drawable drawable, int tint) {
    DrawableApi21.setTint(drawable, tint);
  }

  /**
   * Specifies a tint for {@code drawable} as a color state list.
   *
   * @param tint The color state list to apply
   * @see #setTintMode(Drawable, PorterDuff.Mode)
   */
  public static void setTintList(Drawable drawable, ColorStateList tint) {
    DrawableApi21.setTintList(drawable, tint);
  }

  /**
   * Specifies a tint blending mode for {@code drawable}.
   *
   * @param tintMode A Porter-Duff blending mode
   * @see #setTint(Drawable, int)
   */
  public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
    DrawableApi21.setTintMode(drawable, tintMode);
  }

  public static int getLayoutDirection(Drawable drawable) {
    return DrawableApi17.getLayoutDirection(drawable);
  }

  /**
   * Returns the drawable itself, not a wrapper, so tinting the result changes the drawable passed
   * in.
   */
  public static Drawable wrap(Drawable drawable) {
    return drawable;
  }

  /**
   * Only a WrappedDrawable is unwrapped; since wrap never creates one, its results come back
   * unchanged.
   */
  public static Drawable unwrap(Drawable drawable) {
    if (drawable instanceof WrappedDrawable) {
      return ((WrappedDrawable) drawable).getWrappedDrawable();
    } else {
      return drawable;
    }
  }

  public static void clearColorFilter(Drawable drawable) {
    drawable.clearColorFilter();
  }

  /**
   * Helpers for layout-direction methods added in API 17.
   */
  static abstract class DrawableApi17 {
    static int getLayoutDirection(Drawable drawable) {
      return drawable.getLayoutDirection();
    }

    static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
      return drawable.setLayoutDirection(layoutDirection);
    }
  }

  /**
   * Helpers for hotspot and tint methods added in API 21.
   */
  static abstract class DrawableApi21 {
    static void setHotspot(Drawable drawable, float x, float y) {
      drawable.setHotspot(x, y);
    }

    static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
      drawable.setHotspotBounds(left, top, right, bottom);
    }

    static void setTint(Drawable drawable, int tint) {
      drawable.setTint(tint);
    }

    static void setTintList(Drawable drawable, ColorStateList tint) {
      drawable.setTintList(tint);
    }

    static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
      drawable.setTintMode(tintMode);
    }
  }
}
