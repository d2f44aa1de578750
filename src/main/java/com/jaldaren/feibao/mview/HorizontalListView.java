/*
 * All scrolling is held in offsetX, kept within 0 to maxX. Drags and the Scroller change it and
 * call requestLayout, and onLayout then places every child side by side, shifted left by offsetX.
 * Children are rebuilt only while dataChanged is set, by setAdapter or the observer, in onMeasure
 * or else in onLayout. A running fling keeps posting relayout until the Scroller finishes.
 */
package com.jaldaren.feibao.mview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表
 * <p/>
 * Lays the adapter's items out in one row and scrolls it sideways by dragging or flinging. The
 * lists here hold a few pictures, so every item view is built whenever the data changes. A tap on
 * an item goes to the OnItemClickListener, also when the view itself is set not clickable.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean dataChanged = true;
	private int offsetX = 0; // 已横向滚动的距离
	/**
	 * Furthest offset, never below 0: three 120 px items in a 320 px view with 20 px side padding
	 * give 360 - 280 = 80.
	 */
	private int maxX = 0;
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			offsetX = 0;
			// Unlike onChanged, an invalidated adapter also scrolls back to the start; onChanged
			// keeps the offset and onLayout clamps it.
			requestLayout();
		}
	};

	/**
	 * Posted after each layout while a fling runs, so each frame reads the Scroller's next
	 * position.
	 */
	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offsetX = 0;
		scroller.forceFinished(true);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// There is no selection: this returns null and setSelection ignores its argument.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		// Old views are dropped and getView gets a null convertView, so every item view is built
		// anew.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Adding in layout avoids requesting yet another layout while measuring or laying out.
			addViewInLayout(child, -1, lp, true);
		}
	}

	private void measureItems(int heightMeasureSpec) {
		// An unspecified width lets each item take its own width, because the row may be wider
		// than the view.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(widthSpec, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		measureItems(heightMeasureSpec);
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// A row wider than an exact width is cut to it, e.g. 360 to 300, and scrolling shows the
		// rest.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (dataChanged) {
			fillChildren();
			// Data changed after the last measure, so children are rebuilt here, their height
			// bounded by the current height.
			measureItems(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		if (scroller.computeScrollOffset()) {
			offsetX = scroller.getCurrX();
		}
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		maxX = Math.max(0, totalWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
		// Clamping again covers data that shrank or a view that grew since the offset was set.
		offsetX = Math.max(0, Math.min(offsetX, maxX));

		int childLeft = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		if (!scroller.isFinished()) {
			post(relayout);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Children still see every event through super, but the detector decides the result; since
		// onDown returns true, the rest of the gesture keeps arriving here.
		return detector.onTouchEvent(ev);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a fling in progress.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				// A mostly sideways drag stops the parent, such as a vertical list, from taking
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous x minus the current one, so a finger moving 20 px left
			// raises offsetX by 20 and the row moves left.
			offsetX = Math.max(0, Math.min(offsetX + (int) distanceX, maxX));
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling, with negative velocityX, must raise
			// the offset; the Scroller stays within 0 to maxX.
			scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Child edges already include the scroll shift, so the test matches what is on
				// screen.
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
					performItemClick(child, i, adapter.getItemId(i));
					return true;
				}
			}
			// A tap on padding or past the last item reports no click.
			return false;
		}
	}
}
