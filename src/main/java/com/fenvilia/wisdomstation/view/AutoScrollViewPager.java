/*
 * ViewPager that moves to the next page every 3000 ms while attached to a window, wrapping from
 * the last page back to the first.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 每 3 秒自动翻到下一页的轮播图，末页之后回到第一页。 */
public class AutoScrollViewPager extends ViewPager {
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 4 pages, item 3 goes to (3 + 1) % 4 = 0. With 0 or 1 pages nothing moves,
                // but the timer keeps rescheduling.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposting itself keeps the cycle going until onDetachedFromWindow removes it.
            postDelayed(this, 3000);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second pending callback on re-attach, which would make pages
        // advance twice as often.
        removeCallbacks(next);
        postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
