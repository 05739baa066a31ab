/*
 * Draws twelve spokes around the centre, one dark and the rest light, and redraws itself every 80
 * ms while visible, moving the dark spoke one place each frame.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style spinner: twelve spokes, one highlighted, turning while the view is shown.
 */
public class IOSStyleLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public IOSStyleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 5);
        for (int i = 0; i < 12; i++) {
            paint.setColor(((i + step) % 12 == 0) ? 0xFF555555 : 0xFFBBBBBB);
            canvas.save();
            canvas.rotate(i * 30, cx, cy);
            // Stroke width is r/5, so a spoke runs from 0.5r to 0.8r from the centre, and its
            // round caps extend it to 0.9r.
            canvas.drawLine(cx, cy - r / 2, cx, cy - r + paint.getStrokeWidth(), paint);
            canvas.restore();
        }
        if (getVisibility() == VISIBLE) {
            // Adding 11 mod 12 steps back by one; the dark spoke, where (i + step) % 12 is 0, thus
            // moves from i = 0 to 1 to 2, each 30 degrees further on.
            step = (step + 11) % 12;
            postInvalidateDelayed(80);
        }
    }
}
