/*
 * Shows every adapter item as a child at its natural width, in one row shifted left by mOffsetX. A
 * data change only sets mDataChanged and requests layout, and whichever of onMeasure or onLayout
 * runs next rebuilds the children through fillChildren. Touches reach the children first and then
 * a GestureDetector, whose scrolls change mOffsetX and whose taps find the child under the finger.
 * onLayout clamps the offset to 0..mMaxX, so dragging past either end stops at the edge.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list that lays its adapter's items out side by side and scrolls sideways. Every
 * item is a child (the lists shown here are short). Item clicks report adapter positions.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and the observer and cleared only by fillChildren, so each change rebuilds
     * the children once, in the first measure or layout pass after it.
     */
    private boolean mDataChanged;
    /**
     * How far the row is scrolled to the left, between 0 and mMaxX.
     */
    private int mOffsetX;
    /**
     * Recomputed in every onLayout as total child width minus inner width, never below 0; e.g.
     * three 300px children in a 500px view with 10px side padding give 900 - 480 = 420.
     */
    private int mMaxX;
    private GestureDetector mGesture;

    /**
     * Any change or invalidation of the data marks the children stale and schedules a new layout.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector fed with the rest of the gesture, so
                // scrolls and taps are reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the items left; onLayout clamps the sum, e.g. 500 with mMaxX 420 becomes
                // 420.
                mOffsetX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                // Every adapter item is a child in adapter order, so the child index is the
                // adapter position; hit rects and the event both use this view's coordinates.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Dropping the old children keeps fillChildren from offering the previous adapter's views
        // for reuse, and the new data starts at its left edge.
        mOffsetX = 0;
        removeAllViewsInLayout();
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Asks the adapter for every item again, handing each its old view to reuse.
     */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Children are copied out before removal so position i gets back the view it had; views
        // past the new count are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Views without params get wrap-content width and full height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // With true, the child is added without requesting another layout while a pass is
            // running.
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int maxHeight = 0;
        int padding = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only a fixed width is enforced; wrap and match widths are measured unbounded, so the
            // row may be wider than the view.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Match-parent height becomes wrap-content when this view's height isn't exact, so the
            // tallest child can set it.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, padding,
                    params.height == ViewGroup.LayoutParams.MATCH_PARENT
                            && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                            ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxHeight + padding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            fillChildren();
            // The data changed since the last measure, so the new children are measured at the
            // current size before they are placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        mMaxX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxX));

        int x = getPaddingLeft() - mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children handle the event first, but true is returned regardless so this view receives
        // the whole gesture and the detector sees every event.
        super.dispatchTouchEvent(ev);
        mGesture.onTouchEvent(ev);
        return true;
    }
}
