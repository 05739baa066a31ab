/*
 * Draws a 1px horizontal line under each list row. getItemOffsets reserves one pixel below every
 * item, and onDraw paints into that gap for the children currently attached, so each line lies
 * exactly in the reserved space. leftPadding indents the start of the line past the list's own
 * left padding.
 */
package com.elritra.ailove.v1.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line under every row of a vertical list, starting leftPadding px from the left.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int leftPadding;

    public DividerItemDecoration(Context context, int leftPadding) {
        this.leftPadding = leftPadding;
        // An opaque light grey, since the alpha byte is FF.
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom grows by one pixel, which is the height of the line drawn in onDraw.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line runs from the list's left padding plus leftPadding to its width minus the
            // right padding; with no list padding, leftPadding 72 and width 1080, it spans x 72 to
            // 1080, at y from the row's bottom to one pixel below.
            c.drawRect(parent.getPaddingLeft() + leftPadding, child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, paint);
        }
    }
}
