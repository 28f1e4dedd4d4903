/*
 * Serves prebuilt views as pages. instantiateItem adds the view to the container and returns the
 * view itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.fenvilia.wisdomstation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/** 以现成的 View 为页面的 PagerAdapter。 */
public class ViewsPagerAdapter extends PagerAdapter {
    private final List<LinearLayout> views;

    public ViewsPagerAdapter(List<LinearLayout> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
