/*
 * Draws a gray separator of the given pixel height below the rows of a vertical RecyclerView.
 * getItemOffsets reserves that space under each row, and onDraw paints a strip into it between the
 * list's left and right padding.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row of a vertical list; drawLast false leaves the last row without one.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final boolean drawLast;
    private final Paint paint = new Paint();

    public DivItemDecoration(int height, boolean drawLast) {
        this.height = height;
        this.drawLast = drawLast;
        paint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last row is the adapter's final position. For example, with 10 items and drawLast
        // false, position 9 gets no offset. onDraw skips it with the same test, so the two methods
        // stay in step.
        if (drawLast || parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so the strips are drawn just for rows currently laid
        // out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (drawLast || parent.getChildAdapterPosition(child) != state.getItemCount() - 1) {
                // The strip starts at the child's bottom edge, filling the gap that getItemOffsets
                // left below it.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
