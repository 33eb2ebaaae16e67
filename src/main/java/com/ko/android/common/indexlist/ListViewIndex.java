/*
 * Draws a vertical strip of index labels and, while the user touches it, scrolls an attached
 * ListView to the row whose text matches the label nearest the finger. Labels come from the list's
 * IndexAdapter or, with no list set, from ten defaults. refresh() rebuilds the labels, spreads
 * them evenly down the view as points and, when they do not all fit, builds a thinned display list
 * with its own points. Touch events pick a label by nearest y among the full list's points, and
 * each onDraw paints the labels and, during an active touch, moves the list. Because point
 * positions depend on the measured size, onMeasure calls refresh() again.
 */
package com.ko.android.common.indexlist;

import adapter.IndexAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewIndex extends View {

	private final String TAG = "ListViewIndex";

	/**
	 * Full label list, with indexPoints holding one point per entry at the same index;
	 * selectedIndex refers into it. Null when the adapter reports no labels.
	 */
	List indexItems;

	Point[] indexPoints;

	// 实际显示项：如果indexItems的个数超过一页能够显示的最大个数
	// 那么实际上显示displayItems，正常情况下displayItems为null
	List displayItems;
	/**
	 * Parallel to displayItems, one point per entry; null when no thinned display list is in use.
	 */
	Point[] displayPoints;
	ListView listView;

	/**
	 * Label size in pixels, also the height one label needs when buildDisplayItems decides how
	 * many fit; set in readAttributes to 10 times the scaled density.
	 */
	float textSize;

	private final int STATE_IDLE = 0;
	private final int STATE_ACTIVE = 1;
	
	private final int MAX_DISPLAY_COUNT = 10;

	int maxIndexCount;
	/**
	 * 触摸时的小点
	 */
	Point touchPoint = new Point(0, 0);

	int touchState = STATE_IDLE;

	/**
	 * Index into indexItems, not displayItems, chosen by the last touch; -1 when nothing can be
	 * selected.
	 */
	int selectedIndex = -1;

	int viewWidth = 0, viewHeight = 0;

	/**
	 * Space kept above the first and below the last label, each set to twice the text size.
	 */
	int topPadding = 0;
	int bottomPadding = 0;

	Paint textPaint, rectPaint, circlePaint;

	int textColor = Color.DKGRAY;
	int selectedRectColor = Color.YELLOW;

	boolean showTouchDot = false;
	boolean showSelectedRect = true;

	public ListViewIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);
	}

	public ListViewIndex(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
	}

	/**
	 * 根据指定的列表显示项构建出显示点
	 */
	private Point[] computePoints(List list) {

		if (list == null) {
			return null;
		}

		int count = list.size();

		int x = viewWidth / 2;
		int h = viewHeight;

		if (count == 0) {
			return null;
		}

		// 留出来顶底空间
		h = h - topPadding - bottomPadding;
		// Points run from topPadding down to viewHeight - bottomPadding, with the first and last
		// on those edges. Example: height 500, paddings 40 and five labels give h = 420, a step of
		// 105 and y = 40, 145, 250, 355, 460. A single label gets step 0 and sits at topPadding.
		int startPoint = topPadding;

		float itemHeight = 0;

		if (count == 1) {
			itemHeight = 0;
		} else {
			itemHeight = h / (float) (count - 1);
		}
		float curItemPos = startPoint;

		Point[] points = new Point[count];

		for (int i = 0; i < count; i++) {
			Point p = new Point();
			p.x = x;
			p.y = (int) curItemPos;

			points[i] = p;

			curItemPos += itemHeight;
		}

		return points;
	}

	/**
	 * 得到与当前坐标最近的Point的索引
	 */
	private int nearestIndex(Point point) {
		if (indexPoints == null || point == null) {
			return -1;
		}

		// Only vertical distance counts, and the strict comparison keeps the earlier index on a
		// tie. The search runs over indexPoints, so the result indexes the full label list even
		// while a thinned display list is drawn.
		int nearestIndex = 0;

		float minDistance = Float.MAX_VALUE;

		for (int i = 0; i < indexPoints.length; i++) {
			float distance = Math.abs(indexPoints[i].y - point.y);
			if (distance < minDistance) {
				minDistance = distance;
				nearestIndex = i;
			}
		}

		return nearestIndex;
	}

	/**
	 * 读取配置参数
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			try {
				// Any RuntimeException from reading or parsing the value is swallowed, so the
				// default color stays.
				this.textColor = Color.parseColor(attrs.getAttributeValue(
						null, "textColor"));
			} catch (RuntimeException e) {
				// do nothing
			}

			try {
				this.selectedRectColor = Color.parseColor(attrs
						.getAttributeValue(null, "selectedRectColor"));
			} catch (RuntimeException e) {
				// do nothing
			}
		}

		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;

		// 默认最大显示10个索引
		this.maxIndexCount = MAX_DISPLAY_COUNT;
		// With a scaled density of 2 this gives a 20 px text size and 40 px top and bottom
		// paddings.
		textSize = this.maxIndexCount * scaleDensity * 1.0f;
		topPadding = ((int) textSize) * 2;
		bottomPadding = ((int) textSize) * 2;

		// 默认索引项
		if (indexItems == null) {
			// These defaults stay only until a list view supplies labels; loadIndexItems does
			// nothing while listView is null.
			indexItems = new ArrayList<String>();
			indexItems.add("あ");
			indexItems.add("か");
			indexItems.add("さ");
			indexItems.add("た");
			indexItems.add("な");
			indexItems.add("は");
			indexItems.add("ま");
			indexItems.add("や");
			indexItems.add("ら");
			indexItems.add("わ");
		}

		// The colors read above are copied into the paints here, so later changes to the color
		// fields do not reach them.
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setColor(selectedRectColor);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.RED);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);

		refresh();
		invalidate();
	}

	private void syncListSelection() {

		if (listView != null) {

			// 如果当前状态不是跳转同步就直接返回
			// A touch on an empty index selects nothing (-1) and returns here too.
			if (touchState != STATE_ACTIVE || selectedIndex < 0) {
				return;
			}

			// Walks the rows in order and jumps to the first one whose view type is -1 and whose
			// item text equals the selected label, stopping any running scroll first. Since onDraw
			// calls this on every frame of a touch, the list follows the finger as the selection
			// changes.
			Adapter adapter = listView.getAdapter();

			String indexItem = (String) indexItems.get(selectedIndex);

			for (int i = 0; i < listView.getCount(); ++i) {

				if (adapter.getItemViewType(i) == -1) {

					Object item = adapter.getItem(i);
					if (indexItem.equals(item.toString())) {
						ListViewHelper.stopScroll(listView);
						listView.setSelection(i);
						break;
					}
				}
			}
		}
	}

	private void loadIndexItems() {

		if (listView == null) {
			return;
		}

		// The adapter must be an IndexAdapter, or this cast fails. Its labels replace the current
		// ones, defaults included.
		IndexAdapter adapter = (IndexAdapter) listView.getAdapter();
		ArrayList<String> inList = adapter.getIndexList();

		// An empty label list leaves indexItems null, which computePoints turns into null points,
		// so nothing is drawn or selected.
		if (inList.size() == 0) {
			indexItems = null;
		} else {
			indexItems = new ArrayList<String>();
		}

		for (int i = 0; i < inList.size(); i++) {
			String item = inList.get(i);
			indexItems.add(item);
		}

		updateIndexPoints();

		invalidate();
	}

	private void updateIndexPoints() {
		indexPoints = computePoints(indexItems);
	}

	private List<String> getIndexListForDisplay() {
		if (displayItems == null || displayItems.size() == 0) {
			return indexItems;
		} else {
			return displayItems;
		}
	}

	private Point[] getIndexPointListForDisplay() {
		if (displayItems == null || displayItems.size() == 0) {
			return indexPoints;
		} else {
			return displayPoints;
		}
	}

	/**
	 * 构建显示字符串，如果显示字符串数量超过了显示空间，那么抽取一部分结果
	 */
	private void buildDisplayItems() {
		// How many labels fit at one text-size step each. Example: height 500, paddings 40 and
		// text size 20 give 420 / 20 = 21.
		int maxVisibleSize = (int) ((viewHeight - topPadding - bottomPadding) / textSize);
		// An empty adapter index list leaves indexItems null, which counts as no items.
		int originalSize = indexItems == null ? 0 : indexItems.size();

		// 如果原来的非空indexItems能够正常显示,那么不创建DisplayItems
		if (originalSize <= maxVisibleSize) {
			return;
		}

		// 否则，通过原来列表的数据抽取创建DisplayItems

		// 最多显示maxVisibleSize个字符
		int index, maxIndex = maxVisibleSize;

		// An odd slot count makes both the first and the last slot even, so each holds a real
		// label rather than a separator.
		if (maxIndex % 2 == 0) {
			maxIndex--;
		}

		// Before measurement the visible size is negative, so the loop below runs zero times and
		// the empty list makes drawing fall back to the full labels.
		displayItems = new ArrayList<String>();

		for (int i = 0; i < maxIndex; ++i) {
			// Even slots take labels sampled evenly across the full list and odd slots a
			// separator. Example: 21 slots over 46 labels give index = i / 20 * 45, so slot 0
			// takes label 0, slot 2 takes 4.5 truncated to 4, and slot 20 takes label 45.
			index = (int) ((i / (float) (maxIndex - 1)) * (originalSize - 1));
			if (i % 2 != 0) {
				displayItems.add("・");
			} else {
				displayItems.add((String) indexItems.get(index));
			}
		}
	}

	private void updateDisplayPoints() {
		displayPoints = computePoints(displayItems);
	}

	public void refresh() {
		// Display data is cleared first so that, once all labels fit, the old thinned list is
		// dropped; labels load before any points because every later step reads indexItems.
		displayItems = null;
		displayPoints = null;

		loadIndexItems();

		updateIndexPoints();
		buildDisplayItems();
		updateDisplayPoints();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (showTouchDot) {
			canvas.drawCircle(touchPoint.x, touchPoint.y, 5, circlePaint);
		}

		// draw bound;
		if (showSelectedRect && touchState == STATE_ACTIVE) {

			// The rounded highlight covers the whole view and is drawn only while a touch is
			// active.
			RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
			canvas.drawRoundRect(rectF, viewWidth / 3.0f, viewWidth / 3.0f,
					rectPaint);
		}


		// These locals shadow the fields: a non-empty display list replaces the full one for
		// drawing, and the points always belong to the same list as the labels.
		List<String> indexItems = getIndexListForDisplay();
		Point[] indexPoints = getIndexPointListForDisplay();

		for (int i = 0; indexPoints != null && i < indexPoints.length; i++) {
			Point p = indexPoints[i];
			textPaint.setTextSize(textSize);
			// drawText takes the baseline-left corner, so shifting left and down by half the text
			// size places each label roughly centred on its point.
			int x = (int) (p.x - textPaint.getTextSize() / 2);
			int y = (int) (p.y + textPaint.getTextSize() / 2);
			String index = indexItems.get(i);
			canvas.drawText(index, x, y, textPaint);
		}

		// Drawing also drives list navigation, so every invalidate during a touch can move the
		// list.
		syncListSelection();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 100 px is kept in a dimension only when its spec size equals WRAP_CONTENT; otherwise the
		// width drops left and right padding and the height uses the full spec size.
		viewWidth = 100;
		viewHeight = 100;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSize != LinearLayout.LayoutParams.WRAP_CONTENT) {
			viewWidth = widthSize - this.getPaddingRight()
					- this.getPaddingLeft();
		}

		if (heightSize != LinearLayout.LayoutParams.WRAP_CONTENT) {
			viewHeight = heightSize;
		}

		Log.i(TAG, "onMeasure set width = " + viewWidth + ", height = "
				+ viewHeight);

		setMeasuredDimension(viewWidth, viewHeight);

		// Points and the display list depend on viewWidth and viewHeight, so they are rebuilt
		// after each measure.
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchPoint.x = (int) event.getX();
		touchPoint.y = (int) event.getY();

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch first reloads labels from the adapter, so changed list data shows
			// before a label is chosen.
			refresh();
			touchState = STATE_ACTIVE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = STATE_IDLE;
			break;
		default:
			touchState = STATE_ACTIVE;
		}

		// Selection is recomputed for every event, up included; on up the state is already idle,
		// so the redraw removes the highlight without moving the list.
		selectedIndex = nearestIndex(touchPoint);

		if (selectedIndex < 0) {
			return true;
		}

		invalidate();

		// Returning true for every event, down included, keeps the following move and up events
		// coming to this view.
		return true;
	}

	public void setListView(ListView listView) {

		// Resetting the state first keeps the draw that follows refresh() from jumping the new
		// list to an old selection.
		touchState = STATE_IDLE;
		this.listView = listView;
		refresh();
		invalidate();
	}
}
