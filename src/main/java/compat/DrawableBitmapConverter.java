/*
 * Renders a drawable into a bitmap of the requested size and config. A bitmap-backed drawable is
 * reused when no config is asked for or its config already matches: it is returned as is, or
 * scaled with filtering if the size differs. Any other drawable is drawn onto a new bitmap,
 * ARGB_8888 when config is null, with its bounds stretched to the full size and then put back.
 */
package compat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Converts a drawable to a bitmap.
 **/
public abstract class DrawableBitmapConverter {

  public static final Bitmap drawableToBitmap(Drawable drawable, int width, int height,
      Bitmap.Config config) {
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      if (bitmapDrawable.getBitmap() == null) {
        throw new IllegalArgumentException("bitmap is null");
      }

      // When the sizes match, the drawable's own bitmap object is returned rather than a new one.
      if (config == null || bitmapDrawable.getBitmap().getConfig() == config) {
        if (width != bitmapDrawable.getBitmap().getWidth()
            || height != bitmapDrawable.getBitmap().getHeight()) {
          // resize bitmap
          return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true);
        } else {
          // nothing to do
          return bitmapDrawable.getBitmap();
        }
      }
    }

    // draw the drawable into a new bitmap
    Rect oldBound = drawable.getBounds();
    int oldLeft = oldBound.left;
    int oldTop = oldBound.top;
    int oldRight = oldBound.right;
    int oldBottom = oldBound.bottom;

    Bitmap bitmap = Bitmap.createBitmap(width, height,
        config == null ? Bitmap.Config.ARGB_8888 : config);

    // Bounds decide where draw paints, so setting them to the target size makes the drawable fill
    // the whole bitmap.
    drawable.setBounds(0, 0, width, height);
    Canvas canvas = new Canvas(bitmap);
    drawable.draw(canvas);

    // restore old bound
    drawable.setBounds(oldLeft, oldTop, oldRight, oldBottom);

    return bitmap;
  }
}
