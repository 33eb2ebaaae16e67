/*
 * Draws a radar chart: one axis per part spread evenly round a circle, nested guide polygons,
 * optional ring percentages, and a filled polygon whose vertices sit at each part's share along
 * its axis, with labels beyond the axis ends. Parts come from addPart or setParts and are read in
 * onDraw, which recomputes all geometry from the view size on every draw; no setter here
 * invalidates the view.
 */
package com.ko.android.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DrawAllocation", "DrawAllocation" })
public class RandarCharView extends View {

	// Raw list of RadarPart; getParts returns this same list and setParts replaces it, so changes
	// through either appear on the next draw.
	private List parts = new ArrayList();
	// Number of guide rings; ring i lies at i/guideLineCount of the radius.
	private int guideLineCount;
	private int pointColor;
	private int lineColor;
	private int spaceColor;
	private int txtColor;
	// False by default, so ring percentages stay hidden until enabled.
	private boolean showPercentText;
		
	public RandarCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	public RandarCharView(Context context, AttributeSet attrs) {
		
		super(context, attrs);	
		initDefaults();
		
	}
	
	private void initDefaults() {
	
		this.guideLineCount = 5;
		
		this.pointColor = Color.GREEN;
		
		this.lineColor = Color.BLUE;
		
		this.spaceColor = Color.GREEN;
		
		this.txtColor = Color.BLACK;	
		
	}
	
	// Appends a new part; axis order follows the order of calls.
	public void addPart(String label, int value, int total) {
		
		RadarPart part = new RadarPart();
		part.setLabel(label);
		part.setValue(value);
		part.setTotal(total);
		parts.add(part);
	}
	
	public void clearParts() {
		parts.clear();
	}
	
	
	public int getGuideLineCount() {
		return guideLineCount;
	}

	public int getLineColor() {
		return lineColor;
	}

	public List<RadarPart> getParts() {
		return parts;
	}

	public int getPointColor() {
		return pointColor;
	}

	public int getSpaceColor() {
		return spaceColor;
	}
	
	public int getTxtColor() {
		return txtColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(this.isInEditMode())
			return;
		
		super.onDraw(canvas);
		
		final float pixelScale = getContext().getResources().getDisplayMetrics().density;
		
		// Leaves 45dp left and right and 20dp above and below for labels; the centre is the middle
		// of the remaining box and the radius is half its smaller side.
		float left = 45*pixelScale;								
		float top = 20*pixelScale;
		float height =  getHeight()-20*pixelScale*2;
		float width =  getWidth()-45*pixelScale*2;					
		
		RectF rectF = new RectF(left, top, left+width, top+height);
		
		
		PointF ptF = new PointF(rectF.left, rectF.top);
		ptF.x = rectF.left+rectF.width()/2;
		ptF.y = rectF.top+rectF.height()/2;
		
		float radius = Math.min(rectF.width(), rectF.height())/2;
		Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.GRAY);
        canvas.drawLine(ptF.x-radius, ptF.y, ptF.x+radius, ptF.y, linePaint);
        canvas.drawLine(ptF.x, ptF.y-radius, ptF.x, ptF.y+radius, linePaint);
        // Rings are drawn from the outermost in; each joins one vertex per part, found by rotating
        // the point above the centre by j/n*360+90 degrees about it. With 4 parts the angles are
        // 90, 180, 270 and 360, so on screen the vertices fall right, below, left and above; with
        // no parts each ring path stays empty.
        for ( int i = guideLineCount ; i > 0; i-- ) {
            float currentRadius = (i / (float) guideLineCount ) * radius;
            Path spacePath = new Path();
            for (int j = 0; j < parts.size(); j++) {
              float startx = ptF.x;
              float starty = ptF.y-currentRadius;
              float rotationDeg = j / (float) parts.size() * 360.0f + 90;
              
              Matrix rotate = new Matrix();
              rotate.postRotate(rotationDeg, ptF.x, ptF.y);

              float pts[] = {startx, starty};
              rotate.mapPoints(pts);
              
              if (j == 0)
            	  spacePath.moveTo(pts[0], pts[1]);
              else
            	  spacePath.lineTo(pts[0], pts[1]);
              
            }
            spacePath.close();
            canvas.drawPath(spacePath, linePaint);
        }
        
        
        final TextPaint txtPaint = new TextPaint(linePaint);
        final float textOffset = 1;  
        txtPaint.setTextAlign(Paint.Align.CENTER);
        
        // With guideLineCount 5 the labels read 100.0%, 80.0%, 60.0%, 40.0% and 20.0%, centred
        // 10px left of the right end of the radius and 10px below each ring's top.
        if (showPercentText) {
        	txtPaint.setTextSize(7 * pixelScale);
            txtPaint.setColor(Color.GRAY);
            for ( int i = guideLineCount ; i > 0; i-- ) {
               final String txt = String.format("%.1f%%", i / (float) guideLineCount * 100.0f);
               
               float startx = ptF.x + radius - 10;
               float starty = (ptF.y - i /(float)guideLineCount *radius) + 10;
               
               // Only left and top of this rectangle are used, as the text position.
               RectF rectF2 = new RectF(startx, starty, 50.0f, 18.0f);
               canvas.drawText(txt, rectF2.left, rectF2.top, txtPaint);
               
            }
        }
        
        
        Path dataPath = new Path();			

        
        // For each part, draws a 3px point at its share along the axis, adds it to the data path
        // and places the part's label beyond the axis end.
        for(int j=0; j<parts.size(); j++){
        	RadarPart part = (RadarPart)parts.get(j);
        	float startx = ptF.x;
        	
        	// The caller passes the whole as value and the part as total, so total/value is the
        	// share; a value of 0 (an empty whole) plots at the centre.
        	float starty = ptF.y - (part.value == 0 ? 0 : part.total/(float)part.value) * radius;
        	
        	float rotationDeg = j / (float) parts.size() * 360.0f + 90;
        	
        	  Matrix rotate = new Matrix();
              rotate.postRotate(rotationDeg, ptF.x, ptF.y);

              float pts[] = {startx, starty};
              rotate.mapPoints(pts);
              
        	  // linePaint is left in fill mode here and switched back to stroke after the loop for
        	  // the outline.
        	  linePaint.setStyle(Paint.Style.FILL);
        	  linePaint.setColor(pointColor);
        	  canvas.drawCircle(pts[0], pts[1], 3, linePaint);
              
              if (j == 0)
        		  dataPath.moveTo(pts[0], pts[1]);
              else
        		  dataPath.lineTo(pts[0], pts[1]);
              
              txtPaint.setTextSize(11 * pixelScale);
              txtPaint.setColor(txtColor);
              
              Paint.FontMetrics fm = txtPaint.getFontMetrics();  
              float textHeight = fm.bottom - fm.top;  
              float textWidth = txtPaint.measureText(part.label);
              
        	  float startx2 = ptF.x;
              float starty2 = ptF.y-radius;
              
              pts[0]=startx2;
              pts[1]=starty2;
              
              
              rotate.mapPoints(pts);
              
              // axis end point; the label is pushed outwards from it
              PointF ptF2 = new PointF(pts[0], pts[1]);
              
              // Pushes the centred label outwards by half its width or height plus textOffset, to
              // the right or below when the axis end lies at or past the centre on that axis.
              float offsetX, offsetY;
              if( ptF2.x >= ptF.x)
            	  offsetX = (textWidth/2)+textOffset;
              else
            	  offsetX = -(textWidth/2)-textOffset;
              
              if( ptF2.y >= ptF.y)
            	  offsetY = (textHeight/2)+textOffset;
              else
            	  offsetY = -(textHeight/2)-textOffset;
              
              PointF ptF3 = new PointF(ptF2.x + offsetX, ptF2.y + offsetY);
              
              // Axis ends far from the centre sideways move the label up by half its height; ends
              // far from it vertically move it left by half its width.
              if(Math.abs(ptF2.x-ptF.x) > radius/2)
            	  ptF3.y -= (textHeight/2);
              if(Math.abs(ptF2.y-ptF.y) > radius/2)
            	  ptF3.x -= (textWidth/2);
              
              // Adding half the text height minus the descent turns ptF3.y from a centre line into
              // a baseline, roughly centring the text on it.
              canvas.drawText(part.label, ptF3.x, ptF3.y+(textHeight/2 - fm.descent), txtPaint);
              
              
        }
        dataPath.close();			        
        
        // The outline is stroked first and the fill drawn over it in spaceColor, so the fill
        // covers the inner side of the outline.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        canvas.drawPath(dataPath, linePaint);
        
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(spaceColor);
        canvas.drawPath(dataPath, linePaint);
        
	}      
	
	
	
	public void setGuideLineCount(int guideLineCount) {
		this.guideLineCount = guideLineCount;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setParts(List<RadarPart> parts) {
		this.parts = parts;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}
	
	public void setShowPercentText(boolean showPercentText) {
		this.showPercentText = showPercentText;
	}

	public void setSpaceColor(int spaceColor) {
		this.spaceColor = spaceColor;
	}

	public void setTxtColor(int txtColor) {
		this.txtColor = txtColor;
	}

	// Inner class, so each instance belongs to a chart view; onDraw reads value, total and label
	// directly rather than through methods.
	public class RadarPart {
		
		private int value;
		private int total;
		private String label;
		
		public void setValue(int value) {
			this.value = value;
		}
		
		public void setTotal(int total) {
			this.total = total;
		}
		public void setLabel(String label) {
			this.label = label;
		}
	}
}
