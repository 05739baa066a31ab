/*
 * Lays out a list row horizontally and lets a RecyclerView touch listener swipe it. The first
 * child is measured to the full row width and the others at their own widths; all are placed side
 * by side, so the extra children sit past the right edge until the row is scrolled by their total
 * width. The nested listener follows one row at a time. On a down it closes any other open row and
 * records the start point and scroll. It then intercepts a mainly horizontal move, scrolls the row
 * with the finger, and on release snaps the row open or closed.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills the row and whose other children (e.g. a delete button) lie
 * to its right, shown by swiping the row left. Add {@link OnSwipeItemTouchListener} to the list.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width comes straight from the spec; the row height becomes the tallest child's
        // measured height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child gets exactly the row width, so it covers the whole visible area; the
            // other children follow their own layout-params width.
            int w = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            child.measure(w, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Second pass: each menu child is measured again at exactly the row height, keeping its
        // width. For example, a 40px-tall button next to a 60px-tall content child is stretched to
        // 60px.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed from x 0 onward. With a 400px row and a 120px button, the button
            // spans 400 to 520 and stays hidden until scrollX reaches 120.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** Width of the menu children. */
    int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    /**
     * Jumps without animation: scrollX becomes menuWidth() to show every menu child, or 0 to hide
     * them.
     */
    void open(boolean open) {
        scrollTo(open ? menuWidth() : 0, 0);
    }

    /**
     * Swipes rows of a RecyclerView open and closed; touching the list closes an open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * The row under the last down event, or null when that touch did not start on a
         * SwipeItemLayout; both callbacks read it.
         */
        private SwipeItemLayout row;
        private float downX;
        private float downY;
        /**
         * The row's scrollX at the down, so a drag on an already open row continues from its open
         * position.
         */
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Only an item view that is itself a SwipeItemLayout can be swiped.
                SwipeItemLayout touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // A down anywhere else in the list closes the row that was open; a down on the
                // same row leaves it as it is.
                if (row != null && row != touched) {
                    row.open(false);
                }
                row = touched;
                downX = e.getX();
                downY = e.getY();
                startScroll = row == null ? 0 : row.getScrollX();
                dragging = false;
                // A down is never intercepted, so taps still reach the row's children.
                return false;
            }
            // Swiping starts only when horizontal travel exceeds both the touch slop and the
            // vertical travel, so vertical scrolling still goes to the list.
            if (row != null && e.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(e.getX() - downX) > touchSlop && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                dragging = true;
                // Keeps the list's parent from taking the gesture once the swipe has begun.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Once dragging is set, it stays set until up or cancel in onTouchEvent or the next
            // down, so the rest of the gesture goes to onTouchEvent.
            return dragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (row == null) {
                return;
            }
            // Target scroll is the start scroll plus the leftward travel, clamped to 0..menuWidth.
            // Example with a 120px menu and a down at x 300: at x 220 the target is 0 + 80 = 80;
            // at x 100 it is 200, clamped to 120.
            int x = Math.max(0, Math.min(row.menuWidth(), startScroll + (int) (downX - e.getX())));
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                row.scrollTo(x, 0);
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // On release the row opens only when more than half the menu shows. With a 120px
                // menu, 61 opens the row and 60 closes it, because the test is strict x > 60.
                row.open(x > row.menuWidth() / 2);
                dragging = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
