/*
 * Each save reads the list stored under "history_" plus the simple class name, edits it, and
 * writes the whole list back. Classes that share a simple name therefore share one history.
 */
package com.fenvilia.wisdomstation.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 最近选过的条目（最多 10 个，最新在前，不重复），按类名存在 SharedPreferences 里。 */
public class CommonSaveUtil<T> {
    private final Context context;
    private final String key;

    public CommonSaveUtil(Context context, Class<T> clazz) {
        this.context = context;
        this.key = "history_" + clazz.getSimpleName();
    }

    public List<T> getSaveList() {
        ArrayList<T> list = SPUtils.getObject(context, key, ArrayList.class);
        // When nothing is stored, a new empty list comes back, so callers can add to it.
        return list == null ? new ArrayList<T>() : list;
    }

    public void saveData(T item) {
        List<T> list = getSaveList();
        // 存取后的对象不是同一个实例，按内容判断重复。
        Gson gson = new Gson();
        String json = gson.toJson(item);
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (gson.toJson(it.next()).equals(json)) {
                it.remove();
            }
        }
        // A repeated item moves to the front. With 10 saved and the item among them, removal
        // leaves 9 and insertion makes 10 again. A new item makes 11, and the oldest one is
        // dropped.
        list.add(0, item);
        // Copying the sublist stores a plain list rather than a view.
        SPUtils.putObject(context, key, new ArrayList<>(list.subList(0, Math.min(10, list.size()))));
    }

    public void clearData() {
        SPUtils.remove(context, key);
    }
}
