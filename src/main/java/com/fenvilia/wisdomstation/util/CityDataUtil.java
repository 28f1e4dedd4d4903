/*
 * The constructor writes the station picker's lists into the "allCity" preference file. The
 * stations in the current station's city are rewritten on every construction. The full list,
 * sorted by getStationQp, and its hot subset are written only while "allListStation" is absent, so
 * later changes to the station data reach them only after that key is removed.
 */
package com.fenvilia.wisdomstation.util;

import android.content.Context;

import com.fenvilia.wisdomstation.bean.NewStation;

import java.util.ArrayList;
import java.util.Collections;

/** 把随应用发布的车站数据整理成选站页读取的列表（SP 文件 "allCity"）。 */
public class CityDataUtil {
    private static final String FILE = "allCity";

    public CityDataUtil(Context context) {
        ArrayList<NewStation> located = new ArrayList<>();
        String city = AppUtil.getLocateCity(context);
        for (NewStation station : AppUtil.getStations(context)) {
            // With no current station the city is "", so only stations whose city is "" match.
            if (city.equals(station.getCity())) {
                located.add(station);
            }
        }
        // 定位车站随当前车站变化，每次都写；全部和热门车站只写一次。
        SPUtils.putObject(context, FILE, "locationStation", located);
        if (SPUtils.getObject(context, FILE, "allListStation", ArrayList.class) != null) {
            return;
        }
        ArrayList<NewStation> all = new ArrayList<>(AppUtil.getStations(context));
        ArrayList<NewStation> hot = new ArrayList<>();
        Collections.sort(all, (lhs, rhs) -> lhs.getStationQp().compareTo(rhs.getStationQp()));
        // Filtering after the sort keeps the hot stations in the same order.
        for (NewStation station : all) {
            if (station.isHot()) {
                hot.add(station);
            }
        }
        SPUtils.putObject(context, FILE, "allListStation", all);
        SPUtils.putObject(context, FILE, "allListHotStation", hot);
    }
}
