/*
 * Builds each carousel page in code as a FrameLayout holding a full-size, centre-cropped image and
 * a single-line white title on a translucent strip at the bottom. Subclasses fill the image and
 * the title through loadImage and setSubTitle, which run once for each page that is instantiated.
 * A tap on a page passes that page's item to whichever listener is set at tap time. The page view
 * itself is the key object, so instantiateItem returns it and destroyItem removes it.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** 轮播图适配器：每页一张图片和底部标题，图片和标题由子类填充。 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
    private final Context context;
    private final List<T> data;
    /**
     * May be null or set after pages exist, because the click handler reads it only when a tap
     * happens.
     */
    private OnAutoViewPagerItemClickListener<T> listener;

    public BaseViewPagerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract void loadImage(ImageView view, T item);

    public abstract void setSubTitle(TextView textView, T item);

    public void setListener(OnAutoViewPagerItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is not asked for one.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final T item = data.get(position);
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the image fills the page while the title
        // spans the width along the bottom edge.
        page.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Alpha 0x66 is 102/255, about 40% opaque black behind the text.
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        title.setPadding(20, 10, 20, 10);
        page.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        loadImage(image, item);
        setSubTitle(title, item);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // The PagerAdapter contract requires the page to be added to the container here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnAutoViewPagerItemClickListener<T> {
        void onItemClick(T item);
    }
}
