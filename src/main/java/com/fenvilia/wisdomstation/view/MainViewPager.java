/*
 * ViewPager whose swipe paging can be switched off with setNoScroll. Pages can still be changed
 * from code.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 可关闭手势翻页的 ViewPager。 */
public class MainViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping works until it is turned off.
     */
    private boolean noScroll;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both methods means the pager neither takes touches from its
        // children nor handles them itself, so taps still reach the page content.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
