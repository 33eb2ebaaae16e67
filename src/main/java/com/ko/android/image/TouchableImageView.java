package com.ko.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Draws a 47% black overlay over the area the bitmap covers while the view is pressed.
 */
public class TouchableImageView extends ImageView {
  private Paint overlayPaint = new Paint();
  private RectF bitmapRect;
  private RectF viewRect;
  private boolean pressed;
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          pressed = true;
          break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
          pressed = false;
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          pressed = true;
          break;
        }
      }
      invalidate();
      // Returning false passes the events on to the view's own touch and click handling.
      return false;
    }
  };

  public TouchableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(context);
  }

  public TouchableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  private void init(Context context) {
    setOnTouchListener(touchListener);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (pressed) {
      // Darken the area actually covered by the bitmap while touched
      Matrix matrix = getImageMatrix();
      // Maps the bitmap bounds through the current image matrix, overwriting viewRect on each
      // draw.
      matrix.mapRect(viewRect, bitmapRect);
      canvas.drawRect(viewRect, overlayPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Replaces the layout params with WRAP_CONTENT ones on every size change, and caps the maximum
    // size at the current size.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
    setMaxWidth(w);
    setMaxHeight(h);

    viewRect = new RectF(0, 0, w, h);
    // Alpha 120 of 255 is about 47%.
    overlayPaint.setARGB(120, 0, 0, 0);

    float viewW = w;
    float viewH = h;
    // An image from the layout, a drawable or a resource did not pass setImageBitmap: its own size
    // stands in for the bitmap's, and no image at all counts as an empty one.
    if (bitmapRect == null) {
      Drawable d = getDrawable();
      bitmapRect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }
    float bitmapW = bitmapRect.width();
    float bitmapH = bitmapRect.height();
    // Example: a 400x200 bitmap (ratio 2.0) in a 300x300 view (ratio 1.0) is wider than the view,
    // so it gets FIT_START.
    if (bitmapW / bitmapH > viewW / viewH) {
      setScaleType(ScaleType.FIT_START);
    } else {
      setScaleType(ScaleType.FIT_CENTER);
    }
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    // onSizeChanged and draw both read bitmapRect, so it is set here before the size is known. A
    // null bitmap clears the image, which then covers nothing.
    bitmapRect = bm == null ? new RectF() : new RectF(0, 0, bm.getWidth(), bm.getHeight());
  }
}
