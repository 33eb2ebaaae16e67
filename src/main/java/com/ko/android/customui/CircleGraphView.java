/*
 * Draws a pie or ring chart in which each part covers count / allCount of the circle, clockwise
 * from the top. Parts hold a name, count and color in a list; addPart refuses a part that would
 * push the sum past allCount, so with allCount still 0 any positive count is rejected, while
 * updatePart changes or adds counts without that check. onDraw picks one of three drawing methods
 * from the style, and each draws a background circle in bgColor when allCount is 0 or the
 * background flag is set, then the parts in list order.
 */
package com.ko.android.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DrawAllocation", "DrawAllocation", "DrawAllocation" })
public class CircleGraphView extends View {

	// Total the part counts are measured against; parts summing below it leave the rest of the
	// circle empty or in the background color.
	private int allCount;
	private int bgColor;

	public static enum CircleStyle {
		CircleViewStylePan, CircleViewStyleRing, CircleViewStyleRing3D;
	}

	// A non-static inner class, so each part is created through a CircleGraphView instance; color
	// stays 0 until setColor is called.
	public class Part {
		int color;
		int count;
		String name;

		public Part(String name, int count) {
			this.name = name;
			this.count = count;
		}

		public int getColor() {
			return this.color;
		}

		public String getName() {
			return this.name;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	// Raw list holding only Part objects; the loops cast it to List<Part>.
	private List parts;
	private int defaultBgColorId = R.color.default_graph_color_normal;
	private int defaultRingColorId = R.color.default_graph_color_highlight;
	// Stroke width in pixels for the ring styles; it also pulls the ring's radius in by half its
	// value.
	private float ringWidth = 40.0F;
	private float ring3DWidth = 8F;
	private boolean bgColorShow = true;
	private CircleStyle circleViewStyle = CircleStyle.CircleViewStylePan;

	public CircleGraphView(final Context context) {
		super(context);

		initViews();
	}

	public CircleGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public CircleGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private int sumParts() {
		int sum = 0;
		for (final Part part : (List<Part>) this.parts) {
			sum += part.count;

		}
		return sum;
	}

	private void drawPan(final Canvas canvas) {
		final int mWidth = this.getWidth();
		final int mHeight = this.getHeight();

		// The pie's oval is the whole view, so a non-square view draws an ellipse, while the
		// background circle uses the smaller half-side as radius.
		final RectF rectf = new RectF(0.0F, 0.0F, mWidth, mHeight);
		final Paint pt = new Paint();
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setAntiAlias(true);

		if ((this.allCount == 0) || this.bgColorShow) {
			final float cx = mWidth / 2.0F;
			final float cy = mHeight / 2.0F;
			final float radius = Math.min(cx, cy);

			pt.setColor(this.bgColor);
			canvas.drawCircle(cx, cy, radius, pt);
		}

		// Angles start at -90, the top, and each sweep begins where the previous part ended.
		// Example: allCount 200 with parts of 50 and 100 sweeps from -90 to 0 and from 0 to 180,
		// leaving 90 degrees uncovered.
		float startAngle = -90.0F;
		for (final Part part : (List<Part>) this.parts) {

			final float endAngle = startAngle + ((float) part.count / this.allCount)
					* 360.0F;
			pt.setColor(part.getColor());
			canvas.drawArc(rectf, startAngle, endAngle - startAngle, true, pt);

			startAngle = endAngle;
		}
	}

	private void drawRing(final Canvas canvas) {
		final int mWidth = this.getWidth();
		final int mHeight = this.getHeight();

		final Paint pt = new Paint();
		pt.setStrokeWidth(this.ringWidth);
		pt.setStyle(Paint.Style.STROKE);
		pt.setAntiAlias(true);

		final float cx = mWidth / 2.0F;
		final float cy = mHeight / 2.0F;

		// Pulling the radius in by half the stroke keeps the stroke inside the view. Example: a
		// 300 by 200 view with width 40 gives centre 150,100, radius 80 and an oval from 70,20 to
		// 230,180.
		final float radius = Math.min(cx, cy) - this.ringWidth / 2.0F;
		final RectF rectf = new RectF(cx - radius, cy - radius, radius
				* 2.0F + (cx - radius), radius * 2.0F + (cy - radius));

		if ((this.allCount == 0) || this.bgColorShow) {
			pt.setColor(this.bgColor);
			canvas.drawArc(rectf, 0.0F, 360.0F, false, pt);
		}

		float startAngle = -90.0F;
		for (final Part part : (List<Part>) this.parts) {
			// Zero-count parts are skipped so the 0.7 degree extension below does not draw a
			// sliver for them.
			if (part.count == 0) {
				continue;
			}

			final float endAngle = ((float) part.count / this.allCount)
					* 360.0F + startAngle;
			pt.setColor(part.getColor());

			// Each arc reaches 0.7 degrees past its end, overlapping the start of the next arc.
			canvas.drawArc(rectf, startAngle, 0.7F + (endAngle - startAngle),
					false, pt);

			startAngle = endAngle;
		}
	}

	private void drawRing3D(final Canvas canvas) {
		final int mWidth = this.getWidth();
		final int mHeight = this.getHeight();

		final Paint pt = new Paint();
		pt.setStrokeWidth(this.ringWidth);
		pt.setStyle(Paint.Style.STROKE);
		pt.setAntiAlias(true);

		final float cx = mWidth / 2.0F;
		final float cy = mHeight / 2.0F;
		final float wr = Math.min(cx, cy);
		final float radius = wr - this.ringWidth / 2.0F;
		final RectF rectf = new RectF(cx - radius, cy - radius, radius
				* 2.0F + (cx - radius), radius * 2.0F + (cy - radius));

		if ((this.allCount == 0) || this.bgColorShow) {
			pt.setColor(this.bgColor);
			canvas.drawArc(rectf, 0.0F, 360.0F, false, pt);
		}

		float startAngle = -90.0F;
		for (final Part part : (List<Part>) this.parts) {
			if (part.count == 0) {
				continue;
			}

			final float endAngle = startAngle + ((float) part.count / this.allCount)
					* 360.0F;
			pt.setColor(part.getColor());
			canvas.drawArc(rectf, startAngle, endAngle - startAngle + 0.7F,
					false, pt);

			startAngle = endAngle;
		}

		pt.setStrokeWidth(this.ring3DWidth);
		pt.setStyle(Paint.Style.STROKE);
		pt.setAntiAlias(true);

		// The thin ring lies against the inner edge of the main ring. Example: half-side 100, ring
		// width 40 and 3D width 8 give a main ring over radii 60 to 100 and radius3D = 100 - 4 -
		// 32 = 64, a ring over 60 to 68.
		final float radius3D = wr - this.ring3DWidth / 2.0F
				- (this.ringWidth - this.ring3DWidth);

		final RectF drawCircle3D = new RectF(cx - radius3D, cy - radius3D,
				radius3D * 2.0F + (cx - radius3D), radius3D * 2.0F + (cy - radius3D));

		// The thin ring always uses the highlight color resource, whatever the part colors.
		pt.setColor(this.getResources().getColor(this.defaultRingColorId));
		canvas.drawArc(drawCircle3D, 0.0F, 360.0F, false, pt);
	}

	private void initViews() {
		this.bgColor = this.getResources().getColor(this.defaultBgColorId);
		if (this.parts == null) {
			// The list is created in every constructor, so the loops over parts can rely on it
			// being non-null.
			this.parts = new ArrayList();
		}
	}

	public void addPart(String name, int count, int color) {
		// Example: with allCount 100 and parts summing to 70, a part of 40 is dropped with only a
		// log entry, while a part of 30 is added.
		if (this.sumParts() + count > this.allCount) {
			Log.e("TECircleGraphView",
					"addPart>>>sum of parts count must less than allCount !!!");
			return;
		}

		final Part part = new Part(name, count);
		part.setColor(color);
		this.parts.add(part);
	}

	public void clearParts() {
		this.parts.clear();
	}

	public Part findPart(String name) {
		// An empty name returns null without searching; otherwise the first part with an equal
		// name is returned.
		if ("".equals(name)) {
			return null;
		}

		for (final Part part : (List<Part>) this.parts) {
			if (name.equals(part.getName())) {
				return part;
			}
		}
		return null;
	}

	public void updatePart(String name, int count) {
		Part p = this.findPart(name);
		if (p == null) {
			// An unknown name adds a new part with color 0 and, unlike addPart, no check against
			// allCount.
			p = new Part(name, count);
			this.parts.add(p);
		}

		p.count = count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// CircleViewStylePan, the initial style, reaches the default branch and draws the pie.
		switch (this.circleViewStyle) {
		case CircleViewStyleRing:
			this.drawRing(canvas);
			break;
		case CircleViewStyleRing3D:
			this.drawRing3D(canvas);
			break;
		default:
			this.drawPan(canvas);
		}

	}

	public int getAllCount() {
		return this.allCount;
	}

	public int getBgColor() {
		return this.bgColor;
	}

	public CircleStyle getCircleViewStyle() {
		return this.circleViewStyle;
	}

	public float getRing3DWidth() {
		return this.ring3DWidth;
	}

	public float getRingWidth() {
		return this.ringWidth;
	}

	// None of the setters calls invalidate, so a caller must request a redraw to see a change.
	public void setAllCount(int count) {
		this.allCount = count;
	}

	public void setBgColor(int color) {
		this.bgColor = color;
	}

	public void setBgColorShow(boolean show) {
		this.bgColorShow = show;
	}

	public void setCircleViewStyle(CircleStyle style) {
		this.circleViewStyle = style;
	}

	public void setRing3DWidth(float ring3DWidth) {
		this.ring3DWidth = ring3DWidth;
	}

	public void setRingWidth(float ringWidth) {
		this.ringWidth = ringWidth;
	}
}
