/*
 * Exercises the route screen (TrafficActivity) with the AMap search types. Places are either
 * picked through SiteSearchActivity or handed in as LatLonPoint extras, and the screen's delayed
 * search runs when the main looper is advanced. The bus list and the drive labels are then read
 * back. The helpers turn the screen's distance and time labels into kilometres and minutes, so
 * routes can be checked against the straight-line distance between the points. Tests cover the bus
 * mode popup, the drive tab, routes that grow with distance, and replies that arrive after the
 * screen is gone.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.amap.api.services.core.LatLonPoint;
import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.traffic.*;
import com.fenvilia.wisdomstation.view.MainViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: bus and drive routes between two picked places. */
public class RouteTest extends AppTest {
    /**
     * By straightKm, GUOMAO is about 5.4 km from TIANANMEN in a straight line and PKU about 12.0
     * km, so PKU is the farther end.
     */
    static final LatLonPoint TIANANMEN = new LatLonPoint(39.9055, 116.3976), GUOMAO = new LatLonPoint(39.9087, 116.4605),
            PKU = new LatLonPoint(39.9869, 116.3059);

    /** Picks a place through SiteSearchActivity for the tv_start / tv_end field. */
    static void pick(TrafficActivity t, int field, String keyword) {
        click(t, field);
        // The intent the field click started for a result is used both to build the search screen
        // and to hand its result back, so the request matches.
        Intent req = shadowOf(t).getNextStartedActivityForResult().intent;
        SiteSearchActivity s = show(SiteSearchActivity.class, req);
        ((EditText) s.findViewById(R.id.et_search)).setText(keyword);
        click(s, R.id.tv_search);
        ListView lv = s.findViewById(R.id.lv_site);
        // The search answers asynchronously, and the adapter is only set once results arrive.
        waitFor(() -> lv.getAdapter() != null);
        // Always takes the first result row.
        lv.performItemClick(null, 0, 0);
        shadowOf(t).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Runs the work the result posted, so the field and any route search are updated before
        // the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    /** The route screen handed two points, after its delayed search. */
    static TrafficActivity route(LatLonPoint from, LatLonPoint to) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrafficActivity.class)
                .putExtra("startPoint", from).putExtra("endPoint", to);
        TrafficActivity t = show(TrafficActivity.class, i);
        // Advances the main looper clock by 600 ms, so the search the screen posts with a delay
        // runs now.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return t;
    }

    /** Each bus row's cells: lines, time, walk. */
    static List<String[]> busRows(TrafficActivity t) {
        ListView lv = t.findViewById(R.id.bus_result_list);
        // A ListView outside a real layout pass has no child rows; populateItems creates them so
        // getChildAt works.
        shadowOf(lv).populateItems();
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            rows.add(new String[]{((TextView) row.findViewById(R.id.tv_strategy)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_time)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_walk)).getText().toString().substring(2)});
        }
        return rows;
    }

    /** Picks bus mode `mode` in the busResuls popup. */
    static void busMode(TrafficActivity t, int mode) {
        click(t, R.id.tv_check);
        // The mode list lives in a PopupWindow, so it is reached through the latest popup the
        // application shadow recorded rather than through the activity's views.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView();
        shadowOf(lv).populateItems();
        // mode is a row position in the popup; busAndDriveRoutes uses row 5, and
        // busModesAndNearbyEnd uses rows 0, 2 and 3.
        click(lv.getChildAt(mode).findViewById(R.id.tv_bus_route_choice));
        // Picking a row must close the popup.
        assertFalse(pop.isShowing());
    }

    /** "7.0公里" / "800米" → km; "1小时5分钟" / "11分钟" → minutes. */
    static double km(String s) {
        // Any text without 公里 is read as metres: "7.0公里" gives 7.0 and "800米" gives 0.8.
        return s.endsWith("公里") ? Double.parseDouble(s.replace("公里", "")) : Double.parseDouble(s.replace("米", "")) / 1000;
    }

    static int min(String s) {
        // "1小时5分钟" becomes "1小时5", splits into ["1", "5"] and gives 65; "11分钟" leaves ["11"] and
        // gives 11.
        String[] hm = s.replace("分钟", "").split("小时");
        return hm.length == 2 ? Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) : Integer.parseInt(hm[0]);
    }

    static double straightKm(LatLonPoint a, LatLonPoint b) {
        // A flat approximation using 111.2 km per degree, with the longitude difference shrunk by
        // the cosine of a's latitude. From TIANANMEN to GUOMAO, 0.0629° × 0.767 ≈ 0.0482 east and
        // 0.0032 north give ≈ 0.0484°, about 5.4 km.
        return 111.2 * Math.hypot(a.getLatitude() - b.getLatitude(),
                (a.getLongitude() - b.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude())));
    }

    @Test
    public void busAndDriveRoutes() {
        MainActivity main = show(MainActivity.class, null);
        click(main, R.id.fragment_station_zhdjt);
        TrafficActivity t = follow(main, TrafficActivity.class);
        // After the 600 ms idle the screen has run its delayed search with no points yet, which
        // produces the toasts checked next.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // each tab asks for the missing point
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
        pick(t, R.id.tv_start, "天安门");
        // Picking the start runs both searches again; they now ask for the end, making four toasts
        // in total.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
        pick(t, R.id.tv_end, "国贸");
        assertEquals("天安门广场 国贸", text(t, R.id.tv_start) + " " + text(t, R.id.tv_end));

        ListView bus = t.findViewById(R.id.bus_result_list);
        // With both points picked, the bus search returns four routes, the first of them using the
        // metro.
        waitFor(() -> bus.getCount() == 4);
        assertTrue(busRows(t).get(0)[0].contains("地铁"));
        // Popup row 5 is the no-metro mode, and its label replaces the tv_check text.
        busMode(t, 5);
        assertEquals("不乘地铁", text(t, R.id.tv_check));
        waitFor(() -> bus.getCount() == 2);
        List<String[]> rows = busRows(t);
        assertFalse(rows.get(0)[0].contains("地铁") || rows.get(1)[0].contains("地铁"));
        bus.performItemClick(null, 1, 1);
        BusLineDetailsActivity details = follow(t, BusLineDetailsActivity.class);
        // The second space-separated token of the strategy text is taken as the line name; the
        // details title and the second step must both start with it.
        String line = rows.get(1)[0].split(" ")[1];
        assertTrue(text(details, R.id.tv_path_title).startsWith(line + " > "));
        assertTrue(((ListView) details.findViewById(R.id.lv_steps)).getItemAtPosition(1).toString().startsWith("乘坐" + line));

        click(t, R.id.tv_drive);
        // The drive tab switches the pager to page 1.
        assertEquals(1, ((MainViewPager) t.findViewById(R.id.vp_drive)).getCurrentItem());
        assertEquals("速度最快 费用最少 距离最短", text(t, R.id.tv_method_one_name) + " "
                + text(t, R.id.tv_method_two_name) + " " + text(t, R.id.tv_method_three_name));
        click(t, R.id.ll_nav);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void routesFollowThePoints() {
        int[][] drive = {{R.id.tv_method_one_far, R.id.tv_method_one_time}, {R.id.tv_method_two_far, R.id.tv_method_two_time},
                {R.id.tv_method_three_far, R.id.tv_method_three_time}};
        // Holds each drive method's distance for the previous end, starting at 0, so each route
        // must be longer than the one to the nearer point.
        double[] nearer = new double[3];
        for (LatLonPoint to : new LatLonPoint[]{GUOMAO, PKU}) {
            TrafficActivity t = route(TIANANMEN, to);
            double straight = straightKm(TIANANMEN, to);
            for (int i = 0; i < 3; i++) {
                double far = km(text(t, drive[i][0]));
                // Average speed from the two labels; for example, 7.0 km in 15 minutes gives 28
                // km/h.
                double kmh = far / min(text(t, drive[i][1])) * 60;
                // along the roads: a little longer than the straight line, at town speeds; farther ends further
                assertTrue(far + " km for " + straight, far > straight && far < 1.5 * straight && far > nearer[i]);
                assertTrue(kmh + " km/h", kmh > 20 && kmh < 60);
                nearer[i] = far;
            }
            // by bus: slower than the fastest drive, walking a part of the way
            for (String[] row : busRows(t)) {
                // Every bus route must take longer than the first drive method, the fastest.
                assertTrue(row[1], min(row[1]) > min(text(t, R.id.tv_method_one_time)));
                // Walking must cover less than half the straight distance, about 2.7 km for
                // GUOMAO.
                assertTrue(row[2], km(row[2]) < straight / 2);
            }
        }
    }

    /** Routes that come back after the user has left the screen are dropped. */
    @Test
    public void routesAfterLeavingAreDropped() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrafficActivity.class)
                .putExtra("startPoint", TIANANMEN).putExtra("endPoint", GUOMAO);
        // Built through a controller, so the activity can be taken through pause, stop and destroy
        // by hand.
        ActivityController<TrafficActivity> c = Robolectric.buildActivity(TrafficActivity.class, i).setup().visible();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TrafficActivity t = c.get();
        click(t, R.id.tv_end);
        Intent req = shadowOf(t).getNextStartedActivityForResult().intent;
        // Handing back a new end starts a new search, and destroying before the looper runs makes
        // its reply arrive at a destroyed screen.
        shadowOf(t).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("name", "北大").putExtra("point", PKU));
        c.pause().stop().destroy();
        // Runs whatever the new search posted; the test fails if that throws.
        ShadowLooper.idleMainLooper();
        assertTrue(t.isDestroyed());
    }

    @Test
    public void busModesAndNearbyEnd() {
        TrafficActivity t = route(TIANANMEN, GUOMAO);
        // popup positions are bus modes: 0 fastest, 2 fewest changes, 3 least walking
        for (int mode : new int[]{0, 2, 3}) {
            busMode(t, mode);
            ShadowLooper.idleMainLooper();
            List<String[]> rows = busRows(t);
            for (int i = 1; i < rows.size(); i++) {
                String[] a = rows.get(i - 1), b = rows.get(i);
                // Compares each pair of adjacent rows. Mode 0 is checked by time ascending, mode 2
                // by how many pieces the strategy text splits into at its separator character, and
                // mode 3 by walking distance ascending.
                assertTrue(mode + ": " + a[0] + " / " + b[0], mode == 0 ? min(a[1]) <= min(b[1])
                        : mode == 2 ? a[0].split("￼").length <= b[0].split("￼").length : km(a[2]) <= km(b[2]));
            }
        }
        // an end within walking distance has no bus route: the toast, and the last routes stay
        List<String[]> before = busRows(t);
        // The new end is about 0.2 km from TIANANMEN by straightKm, within walking distance.
        click(t, R.id.tv_end);
        Intent req = shadowOf(t).getNextStartedActivityForResult().intent;
        shadowOf(t).receiveResult(req, Activity.RESULT_OK,
                new Intent().putExtra("name", "附近").putExtra("point", new LatLonPoint(39.9060, 116.4000)));
        ShadowLooper.idleMainLooper();
        assertEquals("对不起，没有搜索到相关数据", ShadowToast.getTextOfLatestToast());
        // The bus list still shows the last routes, from mode 3, rather than being emptied.
        assertEquals(before.get(0)[0], busRows(t).get(0)[0]);
        // The drive distance is short enough to be shown in metres.
        assertTrue(text(t, R.id.tv_method_one_far).matches("\\d+米"));
    }
}
