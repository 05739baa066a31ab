package com.elritra.ailove.v1.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: a zoom gesture inside a page can make the pager's own touch
 * handling throw ("pointerIndex out of range"); such events are dropped.
 */
public class DuckPhotoViewPager extends ViewPager {

    public DuckPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
