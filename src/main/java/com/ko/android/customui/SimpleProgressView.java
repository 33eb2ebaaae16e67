/*
 * Draws a horizontal progress bar from two drawable resources, the foreground cut to the progress
 * share of the background, with optional number labels. setProgress and setDrawables only store
 * values; onDraw decodes both bitmaps, sizes the bar from the view, draws and then recycles them
 * on every draw.
 */
package com.ko.android.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleProgressView extends View{
	
	private int max;
	private int progress;
	private int backgroundResId = R.drawable.progress_default_bg;
	private int progressResId = R.drawable.progress_default_fg;
	private boolean showText;

	public SimpleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Takes progress before max; the values show at the next draw.
	 */
	public void setProgress(int progress, int max) {
		this.max = max;
		this.progress = progress;
	}

	public void setDrawables(int backgroundResId, int progressResId) {
		this.backgroundResId = backgroundResId;
		this.progressResId = progressResId;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final float density = getResources().getDisplayMetrics().density;
		
		float viewWidth = this.getWidth();
		float viewHeight = this.getHeight();
		
       
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
		
		
		Paint txtPaint = new TextPaint(linePaint);
		txtPaint.setTextSize(20);
		txtPaint.setTextAlign(Paint.Align.LEFT);
		
		// The bar leaves room on the right for max written at 20px plus 5px, and takes half the
		// height when showText is on so the progress value fits below it.
		float maxWidth = viewWidth-txtPaint.measureText(String.valueOf(max))-5;
		RectF backgroundRect = new RectF(0, 0, maxWidth, showText? viewHeight/2 : viewHeight);
		float width = backgroundRect.width();
		// With max 0 this division gives an infinite or NaN share.
		width *= ((float)progress)/max;
		RectF progressRect = new RectF(backgroundRect.left, backgroundRect.top, width, backgroundRect.bottom);
		
		PointF ptMax = new PointF(backgroundRect.right+2, backgroundRect.bottom/4+15);
		PointF ptProgress = new PointF(progressRect.right,progressRect.bottom+20);
		
		Bitmap backBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
		Bitmap progressBitmap = BitmapFactory.decodeResource(getResources(), progressResId);
		
		// Source rectangles scale view pixels to bitmap pixels, so the foreground is cropped
		// rather than squeezed: a 200px bitmap over a 100px bar gives xrate 2, and 30 of 100 fills
		// 30px of the bar from the first 60px of the bitmap.
		float xrate = backBitmap.getWidth()/backgroundRect.width();
		float yrate = backBitmap.getHeight()/backgroundRect.height();
		Rect backSrcRect = new Rect(0, 0, (int)(backgroundRect.width()* xrate), (int)(backgroundRect.height()* yrate));
		Rect progressSrcRect = new Rect(0, 0, (int)(progressRect.width()* xrate), (int)(progressRect.height()* yrate));
		
		
        canvas.drawBitmap(backBitmap, backSrcRect, backgroundRect, linePaint);
        
        canvas.drawBitmap(progressBitmap, progressSrcRect, progressRect, linePaint);
        
        backBitmap.recycle();
        progressBitmap.recycle();
        
        // The max label sits right of the bar and is hidden once progress equals max; the progress
        // label sits under the filled end.
        if(showText) {
    		if(max != progress)
    			canvas.drawText(String.valueOf(max), ptMax.x, ptMax.y, txtPaint);
    		canvas.drawText(String.valueOf(progress), ptProgress.x, ptProgress.y, txtPaint);
        }
		
		
	}
	
	public void setShowText(boolean showText) {
		this.showText = showText;
	}
}
