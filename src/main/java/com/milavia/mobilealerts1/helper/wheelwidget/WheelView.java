/*
 * Shows a vertical window of rows built by the adapter, with the current item in the middle row
 * and empty rows past either end of the list. Each change of adapter, row count or current item
 * rebuilds every row through updateRows. Touches go through a GestureDetector: drags add up pixel
 * distance into whole-row steps, flings jump by a fraction of their speed, and taps pick the
 * touched row. The fields scrollingPerformed and scrollDistance carry one gesture's state across
 * onTouchEvent, startScrolling and onScroll. Changing listeners hear about each real change of
 * item, and scrolling listeners hear about each gesture's start and end.
 */
package com.milavia.mobilealerts1.helper.wheelwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.milavia.mobilealerts1.helper.wheelwidget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Vertical wheel selector: shows visibleItems rows of the adapter around the current item, which
 * sits in the middle row between two lines. Dragging moves one item per row height, a fling moves
 * further, and a tap on a row selects it.
 */
public class WheelView extends LinearLayout {
	public float scaleHeight = 1.0f;		// read by the picker when it sizes the rows

	private WheelViewAdapter viewAdapter;
	/**
	 * The middle row is row visibleItems / 2. With 5 rows that is row 2, which leaves two rows on
	 * each side. With an even count such as 4 it is row 2, so there is one more row above the
	 * middle than below it.
	 */
	private int visibleItems = 5;
	/**
	 * Kept within 0..count-1 by setCurrentItem, but it starts at 0 even before an adapter is set.
	 */
	private int currentItem = 0;
	/**
	 * True from the first scroll or fling of a gesture until ACTION_UP or ACTION_CANCEL. It makes
	 * sure onScrollingStarted and onScrollingFinished fire once per gesture.
	 */
	private boolean scrollingPerformed = false;
	/**
	 * Drag pixels not yet used up as whole rows. The sign follows GestureDetector's distanceY.
	 */
	private float scrollDistance = 0;
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// ViewGroup sets the no-draw flag by default. Clearing it lets the middle-row lines in
		// dispatchDraw be drawn.
		setWillNotDraw(false);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
		// gestureListener is a field initializer, so it has already run before this constructor
		// body and is not null here.
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setVisibleItems(int count) {
		// A count of 0 or less becomes 1, so getRowHeight and the middle-row arithmetic never
		// divide by zero.
		visibleItems = Math.max(1, count);
		updateRows();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		updateRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// Moves to the item (clamped to the adapter range) and notifies the changing listeners.
	public void setCurrentItem(int index) {
		// With no items the call returns at once. The rows are not rebuilt and no listener is
		// called.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// Example with 10 items: an index of 12 becomes 9 and an index of -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// Listeners run only on a real change, but the rows are rebuilt either way.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
		}
		updateRows();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	// Rebuilds the rows: the current item in the middle, empty rows beyond both ends.
	private void updateRows() {
		// Every call drops all row views and asks the adapter for new ones. It passes null as
		// convertView, so no row view is reused.
		removeAllViews();
		if (viewAdapter == null)
			return;
		// Example: current item 0 with 5 rows gives first = -2. Rows -2 and -1 are empty rows, and
		// rows 0, 1 and 2 show items.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row;
			if (i >= 0 && i < viewAdapter.getItemsCount())
				row = viewAdapter.getItem(i, null, this);
			else
				row = viewAdapter.getEmptyItem(null, this);
			// A null from the adapter adds no row, so the rows after it move up by one.
			if (row != null)
				addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private float getRowHeight() {
		// Before layout the height is 0, and the result of 1 keeps the step and tap divisions
		// finite. Example: 250 px over 5 rows gives 50 px.
		return Math.max(1, getHeight() / (float) visibleItems);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float rowHeight = getRowHeight();
		// Example: 5 rows of 50 px give lines at y = 100 and y = 150, around the middle row.
		float top = rowHeight * (visibleItems / 2);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a parent take touches while the wheel is disabled or has no
		// adapter.
		if (!isEnabled() || viewAdapter == null)
			return false;
		// The detector runs first, so a scroll or fling in this same event can set
		// scrollingPerformed before the UP/CANCEL check below.
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A plain tap never calls startScrolling, so it ends without onScrollingFinished.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
		}
		return true;
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			// The leftover distance is reset only when a gesture starts, so partial rows carry
			// over between move events of one drag.
			scrollDistance = 0;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
		}
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is what makes the detector go on to report scrolls,
			// flings and taps.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current y, so dragging upward is positive and
			// moves to higher indexes.
			scrollDistance += distanceY;
			// Example: with 50 px rows and 120 px collected, steps is 2 and 20 px stay. The cast
			// truncates toward zero, so -70 px gives -1 and leaves -20 px.
			int steps = (int) (scrollDistance / getRowHeight());
			if (steps != 0) {
				scrollDistance -= steps * getRowHeight();
				// setCurrentItem clamps the result, so at either end the steps are used up without
				// moving.
				setCurrentItem(currentItem + steps);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// about a quarter second of the fling speed, in rows
			setCurrentItem(currentItem - (int) (velocityY / 4 / getRowHeight()));
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The tapped row is y / rowHeight, counted from the middle row. Example: y = 180 with
			// 50 px rows and 5 rows gives row 3, so the item moves +1. A tap on the middle row
			// changes nothing.
			setCurrentItem(currentItem + (int) (e.getY() / getRowHeight()) - visibleItems / 2);
			return true;
		}
	};
}
