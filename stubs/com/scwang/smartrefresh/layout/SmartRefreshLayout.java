// Small replacement for SmartRefreshLayout 1.0.4, written for this project (not the library): wraps one
// content view; a pull down at the top refreshes, a pull up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulls move the content, header and footer only by translation and snap back at once, with fixed
 * text labels for header and footer, whereas the library animates each rebound and accepts
 * pluggable header and footer views.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final int slop, bar;
    private final TextView header, footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    /** drag: content offset in px (down +, up -); dir: 1 pulling down, -1 pulling up, 0 not dragging. */
    private int state, drag, dir;
    private boolean noMoreData;
    private float downY;

    /**
     * Only the (Context, AttributeSet) constructor exists here, so the view can be inflated from
     * XML but not built with new SmartRefreshLayout(context) as the library allows.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        bar = (int) (50 * getResources().getDisplayMetrics().density);
        header = label("下拉刷新");
        footer = label("上拉加载更多");
    }

    private TextView label(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setTextColor(0xFF999999);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, bar));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, bar));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With no more data the footer stays shown under the content.
        int inset = noMoreData ? bar : 0;
        measureChild(header, widthSpec, heightSpec);
        measureChild(footer, widthSpec, heightSpec);
        LayoutParams lp = content.getLayoutParams();
        content.measure(getChildMeasureSpec(widthSpec, 0, lp.width), getChildMeasureSpec(heightSpec, inset, lp.height));
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthSpec),
                resolveSize(content.getMeasuredHeight() + inset, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, bottom = b - t - (noMoreData ? bar : 0);
        // 如原库，拖动只平移，不重新布局内容（列表）
        content.layout(0, 0, w, content.getMeasuredHeight());
        header.layout(0, -bar, w, 0);
        footer.layout(0, bottom, w, bottom + bar);
        for (View v : new View[]{content, header, footer}) v.setTranslationY(drag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return dir != 0;
    }

    /** Starts a pull once the finger has moved past the threshold at the top or at the end. */
    private void startDrag(float y) {
        if (dir != 0 || state != IDLE) return;
        View target = scrollable(content);
        if (target == null) target = content;
        if (y - downY > slop && refreshListener != null && !target.canScrollVertically(-1)) {
            dir = 1;
        } else if (downY - y > slop && loadmoreListener != null && !noMoreData && !target.canScrollVertically(1)) {
            dir = -1;
        }
        if (dir != 0) downY = y;
    }

    private static View scrollable(View v) {
        if (v instanceof AbsListView || v instanceof ScrollView || v instanceof ScrollingView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View s = scrollable(g.getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY());
                if (dir != 0) {
                    int d = (int) ((ev.getY() - downY) / 2);
                    drag = dir > 0 ? Math.max(0, d) : Math.min(0, d);
                    boolean far = Math.abs(drag) >= bar;
                    if (dir > 0) header.setText(far ? "释放立即刷新" : "下拉刷新");
                    else footer.setText(far ? "释放立即加载" : "上拉加载更多");
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(drag) >= bar;
                int was = dir;
                dir = 0;
                if (release && was > 0) autoRefresh();
                else if (release && was < 0) autoLoadmore();
                else if (state == IDLE) idle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /** The path a pull down takes once released; false while busy. */
    public boolean autoRefresh() {
        // The refresh listener runs synchronously inside this call, with the header snapped fully
        // open; the library's autoRefresh waits a short delay and animates the header open before
        // it refreshes.
        if (state != IDLE || refreshListener == null) return false;
        state = REFRESHING;
        drag = bar;
        header.setText("正在刷新...");
        requestLayout();
        refreshListener.onRefresh(this);
        return true;
    }

    /** The path a pull up takes once released; false while busy or after no more data. */
    public boolean autoLoadmore() {
        if (state != IDLE || noMoreData || loadmoreListener == null) return false;
        state = LOADING;
        drag = -bar;
        footer.setText("正在加载...");
        requestLayout();
        loadmoreListener.onLoadmore(this);
        return true;
    }

    /**
     * Closes the header at once, with no animation, unlike the library's finishRefresh, which
     * animates the header closed.
     */
    public void finishRefresh() {
        if (state == REFRESHING) idle();
    }

    public void finishLoadmore() {
        if (state == LOADING) idle();
    }

    public void finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        setNoMoreData(true);
    }

    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    private void setNoMoreData(boolean no) {
        noMoreData = no;
        footer.setText(no ? "没有更多数据了" : "上拉加载更多");
        requestLayout();
    }

    private void idle() {
        state = IDLE;
        drag = 0;
        header.setText("下拉刷新");
        if (!noMoreData) footer.setText("上拉加载更多");
        requestLayout();
    }
}
