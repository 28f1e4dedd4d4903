/*
 * Keeps app-wide state in static fields: a register of open pages that can be closed together, and
 * a lazily loaded station list that every current-station lookup reads. The current station is
 * found by the name stored under "stationNow", or else it is the first station in the data. Its
 * id, map page and city all come from that match. Each lookup reads the preference again but
 * reuses the cached list.
 */
package com.fenvilia.wisdomstation.util;

import android.app.Activity;
import android.content.Context;

import com.fenvilia.wisdomstation.bean.NewStation;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * Pages stay referenced here until finishAllActivity clears the list.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static List<NewStation> stations;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** 关闭购票、退票流程中登记过的页面。 */
    public static void finishAllActivity() {
        for (Activity activity : activities) {
            // Pages that are already finishing are skipped, so none is finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static boolean isPhone(String tel) {
        // Accepts exactly 11 digits that start with 1 followed by 3 to 9, and null gives false.
        return tel != null && Pattern.matches("^1[3-9]\\d{9}$", tel);
    }

    /** 随应用发布的车站数据（assets/stations.json）。 */
    public static synchronized List<NewStation> getStations(Context context) {
        // The list is loaded once under the class lock. On any failure an empty list is cached, so
        // loading is not retried.
        if (stations == null) {
            try (InputStreamReader reader = new InputStreamReader(
                    context.getAssets().open("stations.json"), "UTF-8")) {
                stations = new Gson().fromJson(reader, new TypeToken<List<NewStation>>() {
                }.getType());
            } catch (Exception e) {
                Log.e("AppUtil", "stations.json: " + e);
                stations = new ArrayList<>();
            }
        }
        return stations;
    }

    /** 当前车站名：用户选过的（"stationNow"），否则是车站数据里的第一个。 */
    public static String getStationNow(Context context) {
        String name = (String) SPUtils.get(context, "stationNow", "");
        if (name.isEmpty() && !getStations(context).isEmpty()) {
            name = getStations(context).get(0).getName();
        }
        return name;
    }

    private static NewStation getStation(Context context) {
        String name = getStationNow(context);
        for (NewStation station : getStations(context)) {
            // The first station whose name matches wins, and null comes back when the stored name
            // is not in the data.
            if (station.getName().equals(name)) {
                return station;
            }
        }
        return null;
    }

    public static String getStationId(Context context) {
        NewStation station = getStation(context);
        return station == null ? "" : station.getId();
    }

    /** 当前车站的室内地图页。 */
    public static String getMapUrl(Context context) {
        NewStation station = getStation(context);
        return station == null ? "" : RestfulService.getBaseUrl() + station.getUrl();
    }

    /** 当前车站所在城市，公交路线按它查询。 */
    public static String getLocateCity(Context context) {
        NewStation station = getStation(context);
        return station == null ? "" : station.getCity();
    }
}
