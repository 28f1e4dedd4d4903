/*
 * Robolectric tests for the trip list and the trip detail screens: adding trips, the list's rows,
 * paging and empty or failed states, the detail actions and what they launch, and error handling.
 * Static helpers sign in through MainActivity's trip entry and add trips either through the
 * add-trip screen or directly through RestfulService. Other helpers read views back as joined
 * text. Trips are kept per user, so each test signs in with its own account name, and uid() reads
 * the user id saved in SPUtils under userInfo. Detail screens load asynchronously, so detail()
 * waits for a train number and for station rows before any assertion.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.fenvilia.wisdomstation.activity.*;
import com.fenvilia.wisdomstation.activity.newtrip.*;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.bean.AllHistoryTravelBean;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 and 25: the trip list and the trip detail screens. */
public class TripTest extends AppTest {

    /** MainActivity, signed in through the login screen that its 行程 entry opens. */
    static MainActivity signIn(String account) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Tapping the trip entry while signed out launches LoginActivity, which follow returns.
        click(main, R.id.tv_main_trip);
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        click(login, R.id.tv_login);
        // The login screen finishes only after the sign-in reply is handled, so waiting on it
        // keeps later calls from running signed out.
        waitFor(login::isFinishing);
        return main;
    }

    /** Station-to-station search as the 服务 tab starts it; the tapped train is added. */
    static void addTrip(LocalDate day, String from, String to, String train) {
        // day.toString() gives the ISO yyyy-MM-dd form that the search screen reads from the time
        // extra.
        Intent i = new Intent().putExtra("time", day.toString()).putExtra("start", from).putExtra("end", to);
        StationsAddTripActivity a = show(StationsAddTripActivity.class, i);
        ListView lv = a.findViewById(R.id.lv_train);
        waitFor(() -> lv.getAdapter() != null);
        int row = 0;
        // Rows are matched by text that starts with the train number followed by a space, so
        // searching for G1 does not stop at G11.
        while (!lv.getItemAtPosition(row).toString().startsWith(train + " ")) {
            row++;
        }
        // Tapping the row adds the trip, and the screen finishes once the add completes.
        lv.performItemClick(null, row, row);
        waitFor(a::isFinishing);
    }

    /** The addTrip call itself, for trips the app only lists. */
    static void serverTrip(String train, String from, String to, LocalDate day, String type, String grade, String seat) throws Exception {
        // Adds the trip straight through the API, with the time set to the given day at 00:00, and
        // requires the reply state to equal "1".
        assertEquals("1", RestfulService.getCommonServiceAPI().addTrip(String.valueOf(uid()), train, from, to, day + " 00:00",
                "", "", type, grade, seat, "").execute().body().state);
    }

    static long uid() {
        return SPUtils.getObject(RuntimeEnvironment.getApplication(), "userInfo", UserCenterUser.UserBean.class).getUserId();
    }

    /** All shown texts under v, joined by spaces. */
    static String texts(View v) {
        // Recurses through groups; only shown TextViews contribute, each followed by one space, so
        // a blank shown text adds a lone space, which explains the double spaces in the row
        // assertions.
        if (v instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
            return sb.toString();
        }
        return v instanceof TextView && v.isShown() ? ((TextView) v).getText() + " " : "";
    }

    static ListView list(AllHistoryItineraryActivity a, int rows) {
        ListView lv = a.findViewById(R.id.lv_all_histrey_itinerary);
        waitFor(() -> lv.getCount() == rows);
        // populateItems turns adapter rows into child views, so getChildAt can read and click
        // them.
        shadowOf(lv).populateItems();
        return lv;
    }

    static <T extends Activity> T detail(T a) {
        waitFor(() -> !text(a, R.id.tv_train_no).isEmpty()
                && ((ViewGroup) a.findViewById(R.id.trip_line_add_view_addstationview)).getChildCount() > 0);
        return a;
    }

    @Test
    public void tripListOpensEachTrip() {
        MainActivity main = signIn("trips");
        // One trip two days ago and one three days ahead: the future trip lists first as 未出行 and
        // the past one second as 已结束.
        addTrip(LocalDate.now().minusDays(2), "北京南", "上海虹桥", "G1");
        assertEquals(AllHistoryItineraryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        addTrip(LocalDate.now().plusDays(3), "北京西", "南京", "K51");
        AllHistoryItineraryActivity trips = follow(main, AllHistoryItineraryActivity.class);
        ListView lv = list(trips, 2);
        assertTrue(texts(lv.getChildAt(0)).startsWith("K51  北京西 - 南京 " + LocalDate.now().plusDays(3) + "  10:10 - 22:48 未出行"));
        assertTrue(texts(lv.getChildAt(1)).startsWith("G1  北京南 - 上海虹桥 " + LocalDate.now().minusDays(2) + "  09:00 - 13:48 已结束"));

        // An upcoming trip opens TravelDetailActivity; a past trip opens
        // HistoryDetailsMoreActivity, which lists its legs, and a leg opens
        // HistoryTravelDetailActivity.
        click(lv.getChildAt(0));
        TravelDetailActivity coming = detail(follow(trips, TravelDetailActivity.class));
        assertEquals("K51", text(coming, R.id.tv_train_no));
        assertTrue(texts(coming.findViewById(R.id.trip_line_add_view_addstationview)).contains("● 北京西 ---- 10:10"));

        click(lv.getChildAt(1));
        HistoryDetailsMoreActivity more = follow(trips, HistoryDetailsMoreActivity.class);
        ListView legs = more.findViewById(R.id.list);
        waitFor(() -> legs.getCount() == 1);
        assertEquals("上海虹桥", text(more, R.id.tv_destination));
        shadowOf(legs).populateItems();
        click(legs.getChildAt(0).findViewById(R.id.ll));
        HistoryTravelDetailActivity past = detail(follow(more, HistoryTravelDetailActivity.class));
        assertEquals("G1", text(past, R.id.tv_train_no));
        assertEquals("已到达上海虹桥", text(past, R.id.tv_message));
        String stops = texts(past.findViewById(R.id.trip_line_add_view_addstationview));
        // The past detail's stop rows start at that trip's 北京南 and contain nothing of the other
        // trip's 北京西.
        assertTrue(stops.contains("● 北京南 ---- 09:00") && !stops.contains("北京西"));
    }

    @Test
    public void emptyFailedAndPagedLists() throws Exception {
        MainActivity main = signIn("pages");
        click(main, R.id.tv_main_trip);
        AllHistoryItineraryActivity empty = follow(main, AllHistoryItineraryActivity.class);
        // With no trips yet, the list shows tv_no_get.
        waitFor(() -> empty.findViewById(R.id.tv_no_get).isShown());

        // 12 trips: a page of 10, then 2 more, then no more; a refresh starts over at page 1
        for (int d = 1; d <= 12; d++) {
            serverTrip("G1", "北京南", "上海虹桥", LocalDate.now().plusDays(d), "1", "", "");
        }
        click(main, R.id.tv_main_trip);
        AllHistoryItineraryActivity paged = follow(main, AllHistoryItineraryActivity.class);
        ListView lv = list(paged, 10);
        SmartRefreshLayout refresh = paged.findViewById(R.id.refreshLayout);
        // a failed later page keeps the list shown
        Runnable back = StubRoutes.fail("common/historyTrip");
        // The failed load-more raises the network toast but keeps the 10 rows shown instead of
        // tv_no_data.
        assertTrue(refresh.autoLoadmore());
        waitForToast(NET);
        assertTrue(lv.isShown() && !paged.findViewById(R.id.tv_no_data).isShown());
        back.run();
        // With the route answering again, the same load-more fetches the second page: 10 + 2 = 12
        // rows.
        assertTrue(refresh.autoLoadmore());
        list(paged, 12);
        assertTrue(refresh.autoLoadmore());
        waitForToast("没有更多数据了");
        // Once the end-of-data message has shown, autoLoadmore reports false and starts no further
        // load.
        assertFalse(refresh.autoLoadmore());
        assertTrue(refresh.autoRefresh());
        list(paged, 10);
        // Newest trips come first: after the refresh, row 0 is the trip 12 days ahead.
        assertTrue(texts(lv.getChildAt(0)).startsWith("G1  北京南 - 上海虹桥 " + LocalDate.now().plusDays(12)));

        StubServer.stop();
        click(main, R.id.tv_main_trip);
        AllHistoryItineraryActivity failed = follow(main, AllHistoryItineraryActivity.class);
        // A failed first page shows tv_no_data rather than tv_no_get, which tells the failed state
        // apart from the empty one.
        waitFor(() -> failed.findViewById(R.id.tv_no_data).isShown());
        assertFalse(failed.findViewById(R.id.tv_no_get).isShown());
    }

    @Test
    public void tripDetailActions() {
        MainActivity main = signIn("actions");
        addTrip(LocalDate.now().plusDays(1), "济南西", "南京南", "G1");
        AllHistoryItineraryActivity trips = follow(main, AllHistoryItineraryActivity.class);
        click(list(trips, 1).getChildAt(0));
        TravelDetailActivity d = detail(follow(trips, TravelDetailActivity.class));
        // The railway bureau, run time and the weather at both stations all come from the loaded
        // detail.
        assertEquals("济南局 2小时11分 多云 6℃ 小雨 9℃", text(d, R.id.tv_railway_bureau) + " " + text(d, R.id.tv_diachronic)
                + " " + text(d, R.id.tv_start_station_weather) + " " + text(d, R.id.tv_end_station_weather));

        click(d, R.id.tv_query_late);
        StationQueryInfoActivity stops = follow(d, StationQueryInfoActivity.class);
        ListView lv = stops.findViewById(R.id.lv_stop);
        waitFor(() -> lv.getCount() == 4);
        assertEquals("G1", text(stops, R.id.tv_title));
        // Four stop rows, with rows 1 and 2 ending in 上车 and 下车, marking the trip's 济南西 and 南京南
        // stops.
        assertTrue(lv.getItemAtPosition(1).toString().endsWith("上车") && lv.getItemAtPosition(2).toString().endsWith("下车"));

        click(d, R.id.iv_edit);
        assertEquals("G1", follow(d, ModifyRiderActivity.class).getIntent().getStringExtra("train"));
        click(d, R.id.ll_message);
        assertEquals("G1", follow(d, TravelMessageNotificationActivity.class).getIntent().getStringExtra("tripNo"));
        click(d, R.id.ll_near_map);
        // The near-map launch follows a station lookup, so the test waits for a started activity
        // before following it.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertTrue(follow(d, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("map/NKH"));
        click(d, R.id.ll_check_gate);
        // Check-gate and exit maps open BeaconMapActivity with a search query, while the near map
        // opens WebViewActivity.
        assertTrue(follow(d, BeaconMapActivity.class).getIntent().getStringExtra("url").endsWith("map/JGK?search=检票口&"));
        click(d, R.id.ll_out_gate_bottom);
        assertTrue(follow(d, BeaconMapActivity.class).getIntent().getStringExtra("url").endsWith("map/NKH?search=到达口&"));
    }

    static final String NET = "网络连接失败，请稍后重试";

    @Test
    public void errorStatusesShowNetworkError() throws Exception {
        signIn("errors");
        LocalDate day = LocalDate.now().plusDays(1);
        serverTrip("G1", "济南西", "南京南", day, "1", "", "");
        // Reads the trip back from the first history page to get its scheduleId, then builds the
        // intent that both detail screens receive.
        AllHistoryTravelBean.DataBean t = RestfulService.getCommonServiceAPI().historyTrip(1, 10, 1, uid()).execute().body().data.get(0);
        Intent trip = new Intent().putExtra("scheduleId", t.scheduleId).putExtra("trainNo", t.trainNo)
                .putExtra("startStation", t.startStation).putExtra("endStation", t.endStation);
        StubRoutes.fail("common/scheduleCollectionDetail");
        show(HistoryDetailsMoreActivity.class, new Intent().putExtra("scheduleId", String.valueOf(t.scheduleId)));
        waitForToast(NET);
        // detail and stops fail: both screens stay up and their actions wait for a detail
        Runnable detail = StubRoutes.fail("common/getScheduleDetail"), stops = StubRoutes.fail("common/getPunctualityLateQueryNew");
        ShadowToast.reset();
        HistoryTravelDetailActivity past = show(HistoryTravelDetailActivity.class, trip);
        // Waits for two toasts from the two failing routes, which shows that the history detail
        // screen stays up after both failures.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Without a loaded detail, ll_message starts nothing.
        click(past, R.id.ll_message);
        assertNull(shadowOf(past).getNextStartedActivity());
        ActivityController<TravelDetailActivity> c = Robolectric.buildActivity(TravelDetailActivity.class, trip).setup().visible();
        TravelDetailActivity d = c.get();
        // The second screen adds two more toasts, four in all, and none of its actions may launch
        // while the detail is missing.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(NET, ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.tv_query_late, R.id.iv_edit, R.id.ll_message, R.id.ll_near_map, R.id.ll_check_gate}) {
            click(d, id);
        }
        assertNull(shadowOf(d).getNextStartedActivity());
        detail.run();
        stops.run();
        // Pausing and resuming makes the screen load again, now successfully, and detail(d) waits
        // for that load.
        c.pause().resume();
        detail(d);
        // A failing getStationInfo makes the near-map tap raise a toast instead of launching.
        StubRoutes.fail("common/getStationInfo");
        ShadowToast.reset();
        click(d, R.id.ll_near_map);
        waitForToast(NET);
        // the trip is gone at the next refresh: the gates still use the last good detail
        RestfulService.getCommonServiceAPI().deleteTrip(String.valueOf(uid()), "G1", "济南西", day.toString(), "1").execute();
        c.pause().resume();
        waitForToast("行程不存在");
        click(d, R.id.ll_check_gate);
        assertTrue(follow(d, BeaconMapActivity.class).getIntent().getStringExtra("url").endsWith("map/JGK?search=检票口&"));
    }

    static int icon(Activity a) {
        // Reads, through the drawable's Robolectric shadow, the resource id that the type icon was
        // created from.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lateLabelsAndSeatRows() throws Exception {
        signIn("seats");
        serverTrip("G12", "上海虹桥", "北京南", LocalDate.now(), "1", "二等座", "05车12F");
        serverTrip("G2", "上海虹桥", "北京南", LocalDate.now().plusDays(1), "2", "", "");
        serverTrip("G4", "上海虹桥", "北京南", LocalDate.now().plusDays(1), "1", "", "");
        List<Intent> trips = new ArrayList<>();
        // Trips come back newest first: index 0 is G4 tomorrow, 1 is G2 tomorrow with type 2, and
        // 2 is G12 today.
        for (AllHistoryTravelBean.DataBean t : RestfulService.getCommonServiceAPI().historyTrip(1, 10, 1, uid()).execute().body().data) {
            trips.add(new Intent().putExtra("scheduleId", t.scheduleId).putExtra("trainNo", t.trainNo)
                    .putExtra("startStation", t.startStation).putExtra("endStation", t.endStation));
        }
        // G12 runs 8 minutes late today: code 1 at its first stop hides the label, code 2 shows 晚8’
        TravelDetailActivity late = detail(show(TravelDetailActivity.class, trips.get(2)));
        assertFalse(late.findViewById(R.id.tv_start_lateinfo).isShown());
        assertEquals("晚8’ ", texts(late.findViewById(R.id.tv_end_lateinfo)));
        assertTrue(texts(late.findViewById(R.id.trip_line_add_view_addstationview)).contains("● 北京南 18:38 ---- 晚点8分"));
        // the seat row: a rider with a seat shows it; pickup (type 2) or no seat hides it
        assertEquals("二等座 05车12F ", texts(late.findViewById(R.id.ll_seat_info)));
        assertEquals(R.drawable.icon_rider, icon(late));
        TravelDetailActivity pickup = detail(show(TravelDetailActivity.class, trips.get(1)));
        assertFalse(pickup.findViewById(R.id.ll_seat_info).isShown());
        assertEquals(R.drawable.icon_pickup, icon(pickup));
        TravelDetailActivity noSeat = detail(show(TravelDetailActivity.class, trips.get(0)));
        assertFalse(noSeat.findViewById(R.id.ll_seat_info).isShown());
        assertEquals(R.drawable.icon_rider, icon(noSeat));
        // The history detail shows the seat as a single text, and it uses icon_jcr_2 for the type
        // 2 trip.
        HistoryTravelDetailActivity seat = detail(show(HistoryTravelDetailActivity.class, trips.get(2)));
        assertEquals("二等座 05车12F", text(seat, R.id.tv_seat_info));
        HistoryTravelDetailActivity picked = detail(show(HistoryTravelDetailActivity.class, trips.get(1)));
        assertFalse(picked.findViewById(R.id.tv_seat_info).isShown());
        assertEquals(R.drawable.icon_jcr_2, icon(picked));
    }
}
