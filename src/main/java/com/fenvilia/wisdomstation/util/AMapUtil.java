/*
 * Turns route search results into display text: lengths in metres or kilometres, durations in
 * minutes or hours, and bus plan titles and summaries. The BusPath helpers build on the two
 * formatters, so changing the format of either one changes every summary line.
 */
package com.fenvilia.wisdomstation.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

/** 路线结果的文字：距离、时间、公交方案。 */
public class AMapUtil {

    /** 1234 → "1.2公里"，800 → "800米"。 */
    public static String getFriendlyLength(int lenMeter) {
        // Below 1000 the metre count is printed as it is, so 999 gives "999米" while 1000 gives
        // "1.0公里".
        if (lenMeter >= 1000) {
            return String.format("%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }

    /** 3900 → "1小时5分钟"，不足一分钟算一分钟。 */
    public static String getFriendlyTime(int second) {
        // Adding 59 before dividing rounds up, and max keeps zero at one minute: 61 seconds gives
        // 2 minutes and 0 seconds gives 1.
        int minute = Math.max(1, (second + 59) / 60);
        if (minute >= 60) {
            // Exactly 60 minutes prints as "1小时0分钟".
            return minute / 60 + "小时" + minute % 60 + "分钟";
        }
        return minute + "分钟";
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** 线路名，如 ["12路", "地铁2号线"]。 */
    public static List<String> getBusPathList(BusPath busPath) {
        List<String> list = new ArrayList<>();
        for (BusStep step : busPath.getSteps()) {
            // Every line of a step is added, and steps are taken in order.
            for (RouteBusLineItem line : step.getBusLines()) {
                list.add(line.getBusLineName());
            }
        }
        return list;
    }

    /** "12路 > 地铁2号线"。 */
    public static String getBusPathTitle(BusPath busPath) {
        StringBuilder sb = new StringBuilder();
        for (String name : getBusPathList(busPath)) {
            // The separator goes only before names after the first, and with no names the title is
            // empty.
            sb.append(sb.length() > 0 ? " > " : "").append(name);
        }
        return sb.toString();
    }

    /** "35分钟 | 8.2公里 | 步行600米"。 */
    public static String getBusPathDes(BusPath busPath) {
        // The casts drop any fraction before formatting, so 8234.7 metres becomes 8234 and then
        // "8.2公里".
        return getTime(busPath) + " | " + getFriendlyLength((int) busPath.getDistance()) + " | " + getDistance(busPath);
    }

    public static String getTime(BusPath busPath) {
        return getFriendlyTime((int) busPath.getDuration());
    }

    /** 步行距离，如 "步行600米"。 */
    public static String getDistance(BusPath busPath) {
        return "步行" + getFriendlyLength((int) busPath.getWalkDistance());
    }
}
