/*
 * Base for list adapters that hold a context and a list of items, with each row id equal to its
 * position.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器的公共部分：上下文和数据列表（可为 null）。 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> list;

    public SimpleListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no item is ever requested from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
