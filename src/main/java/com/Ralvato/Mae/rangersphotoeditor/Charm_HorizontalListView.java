/*
 * Builds its cells from the adapter and places them, then turns touches into scrolling or clicks.
 * setAdapter clears the children and asks for a layout. onLayout then creates the cells, but only
 * while there are none, and places them left to right from x = 0. onTouchEvent uses those placed
 * edges both to limit the scroll and to find the tapped cell.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's views in one horizontal row. Dragging scrolls it sideways; a tap calls the
 * OnItemClickListener with the tapped cell's position. Each cell keeps the size of its layout
 * params.
 */
public class Charm_HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private float downX, lastX;

	public Charm_HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// Without children, the next onLayout builds the cells again from the new adapter.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Later layout passes only place the existing cells again and never ask the adapter for
		// them.
		if (getChildCount() == 0 && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each cell is measured to its exact layout-param size, whatever this view's own size
			// is.
			child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			// end is the farthest scroll. For example, seven 100-wide cells in a 600-wide view
			// give 700 − 600 = 100. When the cells are narrower than the view, end is negative and
			// the clamp gives 0.
			int end = getChildAt(getChildCount() - 1).getRight() - getWidth();
			// Moving the finger left makes lastX − x positive, which raises scrollX.
			scrollTo((int) Math.max(0, Math.min(end, getScrollX() + lastX - x)), 0);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(x - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// This runs only when the lift lands within touch slop of the press.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Adding scrollX puts the touch in the coordinates the cells were laid out in.
				if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
					performItemClick(child, i, adapter.getItemId(i));
				}
			}
		}
		// lastX is also updated on DOWN, so the first MOVE is measured from the press point.
		lastX = x;
		// Taking DOWN is what keeps the later MOVE and UP events coming to this view.
		return true;
	}
}
