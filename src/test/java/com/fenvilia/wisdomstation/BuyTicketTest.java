/*
 * Robolectric tests that drive the ticket purchase through the app's screens against a stub
 * server: station and date pickers, train list, seat rows, 12306 sign-in, rider choice, seat
 * picks, order submit and the payment screen. The helpers chain in one order: search builds the
 * list through query, seats opens a train, reserve reaches the booking screen, riders and submit
 * lead to payment, and book runs all of them. open, next and forResult each take the next intent
 * that the previous screen started, so every started screen must be taken in the order it was
 * started. The static main is replaced on every search, and the trip-list check reads it.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.fenvilia.wisdomstation.activity.*;
import com.fenvilia.wisdomstation.activity.buyTicket.*;
import com.fenvilia.wisdomstation.activity.newtrip.AllHistoryItineraryActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.bean.*;
import com.fenvilia.wisdomstation.request.RestfulService;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static com.fenvilia.wisdomstation.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 to 19: search, seats and prices, booking, payment. Its helpers book orders for OrderTest too. */
public class BuyTicketTest extends AppTest {
    /**
     * Computed once when the class loads; every search picks this date, and the refused booking
     * step relies on the train having been listed for it.
     */
    static final LocalDate TOMORROW = LocalDate.now().plusDays(1);
    /**
     * The MainActivity made by the latest search call; after a trip is added the test reads the
     * trip-list launch from it.
     */
    static MainActivity main;

    /**
     * Takes the next started intent off `from` and checks its target class before building the
     * screen from it; if nothing was started the intent is null and the call throws.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(from, cls).get();
    }

    /** Follows startActivityForResult into the screen, lets it act and hands its result back. */
    static <T extends Activity> void forResult(Activity from, Class<T> cls, Consumer<T> act) {
        // A screen opened for a result is also recorded as a plain started activity, so the next
        // line drops that copy; otherwise a later next() or open() would get the same intent
        // again.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        act.accept(screen);
        // The action must end the screen, so its result code and intent are final before they are
        // handed back.
        assertTrue(screen.isFinishing());
        // receiveResult matches the started intent and calls onActivityResult on `from` with the
        // picked screen's code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Lists are filled after data arrives, so this blocks until an adapter is set.
     */
    static void ready(Activity a, int id) {
        waitFor(() -> list(a, id).getAdapter() != null);
    }

    /** The user-centre sign-in opened from `from`. */
    static void ucLogin(Activity from) {
        LoginActivity login = next(from, LoginActivity.class);
        type(login, et_account, "user1");
        type(login, et_password, "pw");
        click(login, tv_login);
        waitFor(login::isFinishing);
    }

    /**
     * Builds a fresh row view from the adapter with no view to reuse, so any position works even
     * if it is not laid out on screen, and clicks on it reach the listeners the adapter sets.
     */
    static View row(Activity a, int listId, int position) {
        return list(a, listId).getAdapter().getView(position, null, list(a, listId));
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown texts under a view. */
    static String allText(View v) {
        // A hidden view gives "", a visible TextView its text, and a visible group its children's
        // texts joined by single spaces. Any other visible view also gives "", because the loop
        // does not run. The trim and collapse remove the gaps left by empty children. For example,
        // visible TextViews "商务座" and "10张" next to a hidden one give "商务座 10张".
        if (v.getVisibility() != View.VISIBLE || v instanceof TextView) {
            return v.getVisibility() != View.VISIBLE ? "" : ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(' ').append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString().trim().replaceAll(" +", " ");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Tapping the field opens the picker for a result; the search's first result row is the pick.
     */
    static void pickStation(Activity from, int id, String keyword) {
        click(from, id);
        forResult(from, ChoseStationActivity.class, c -> {
            ready(c, listview_all_city);
            click(c, et_search);
            type(c, et_search, keyword);
            list(c, activity_listview_search_result).performItemClick(null, 0, 0);
        });
    }

    /**
     * DatePicker months start at zero, so the month value is lowered by one.
     */
    static void pickTomorrow(Activity from, int id) {
        click(from, id);
        forResult(from, DataSelectActivity.class, d -> {
            ((DatePicker) d.findViewById(date_picker)).updateDate(TOMORROW.getYear(), TOMORROW.getMonthValue() - 1, TOMORROW.getDayOfMonth());
            click(d, tv_ok);
        });
    }

    /** 服务 → 余票查询, stations by keyword, then query(). */
    static TrainTicketActivity search(String from, String to) {
        // A fresh MainActivity for each search, which also replaces main.
        main = Robolectric.setupActivity(MainActivity.class);
        click(main, tv_tab_service);
        click(main, ll_excess_ticket_inquiry);
        TrainTicketActivity search = next(main, TrainTicketActivity.class);
        pickStation(search, tv_from_station, from);
        pickStation(search, tv_to_station, to);
        return query(search);
    }

    /** Tomorrow, then 查询. */
    static TrainTicketActivity query(TrainTicketActivity search) {
        pickTomorrow(search, tv_date);
        click(search, tv_query);
        ready(search, lv_train);
        return search;
    }

    /**
     * `train` is a row position in the train list; the seat list and the 12306 status line both
     * load in the background, so both are awaited.
     */
    static SeatBookingActivity seats(TrainTicketActivity search, int train) {
        list(search, lv_train).performItemClick(null, train, 0);
        SeatBookingActivity seats = next(search, SeatBookingActivity.class);
        waitFor(() -> list(seats, activity_seat_lv).getAdapter() != null && text(seats, tv_login_status).startsWith("12306"));
        return seats;
    }

    /** 预定 on a seat row, signing in to 12306 first when the screen says so. */
    static TicketBookingActivity reserve(SeatBookingActivity seats, int seatRow) {
        // While signed out, the first 预定 tap opens the 12306 sign-in instead of the booking. Once
        // signed in, the tap below opens the booking. If the user is already signed in, only that
        // second tap is made.
        if (text(seats, tv_login_status).equals("12306未登录")) {
            click(row(seats, activity_seat_lv, seatRow).findViewById(item_tv_reserve));
            Login12306Activity login = next(seats, Login12306Activity.class);
            type(login, et_username, "zhang");
            type(login, et_password, "pw");
            click(login, tv_login);
            waitFor(login::isFinishing);
            assertEquals("12306已登录", text(seats, tv_login_status));
        }
        // The row is built again because the seat screen may have redrawn after the sign-in.
        click(row(seats, activity_seat_lv, seatRow).findViewById(item_tv_reserve));
        return next(seats, TicketBookingActivity.class);
    }

    /** Ticks the first `count` of the 常用乘车人 (from the add or the edit button). */
    static void riders(TicketBookingActivity booking, int button, int count) {
        // `button` is the add or the edit id; `count` must not exceed the rows in the rider list,
        // or row() fails on a missing position.
        click(booking, button);
        forResult(booking, Passenger12306Activity.class, p -> {
            ready(p, lv_other);
            for (int i = 0; i < count; i++) {
                click(row(p, lv_other, i).findViewById(rl_my_message));
            }
            click(p, btn_finish);
        });
    }

    /** Signs in to 12306 as the booking does and adds a second rider to the account. */
    static void addPassenger() throws Exception {
        // The same service factory the app uses. The asserts fail the test if the sign-in flag is
        // false or the add request does not return a 2xx status.
        RestfulService.Cookie12306Service api = RestfulService.getCookie12306ServiceAPI(RuntimeEnvironment.getApplication());
        assertTrue(api.login12306("zhang", "pw").execute().body().data.flag);
        // The id number added here is the one the two-rider test later finds masked as
        // 110101**********0022.
        assertTrue(api.passengersAdd("李四", "F", null, "CN", "1", "110101199202020022", null,
                null, null, null, null, "1", null, null, null, null, null, null, null, null, null, null, null, null, null).execute().isSuccessful());
    }

    static ActivityController<OrderPayment12306Activity> submit(TicketBookingActivity booking) {
        click(booking, activity_booking_tv_book);
        // The submit steps run in the background; peek leaves the intent in place so payment() can
        // take it.
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        return payment(booking);
    }

    /** The payment screen once its order is shown (after the 3 s wait) and the countdown runs. */
    static ActivityController<OrderPayment12306Activity> payment(Activity from) {
        // Idling the main looper 3 s moves the clock past the screen's delayed order query. The
        // wait then needs the amount shown and the loading dialog closed. One more second lets the
        // countdown tick once, so its text reads 29 minutes and some seconds.
        ActivityController<OrderPayment12306Activity> pay = open(from, OrderPayment12306Activity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> !text(pay.get(), tv_money).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return pay;
    }

    /** Books riders on a seat row of a train tomorrow (上海虹桥 → 北京南: 0 G2, 2 G12; rows 0 商务座, 1 二等座, 2 一等座). */
    static ActivityController<OrderPayment12306Activity> book(int train, int seatRow, int riders) {
        // The stations are found by pinyin and by upper-case English keyword.
        TicketBookingActivity booking = reserve(seats(search("shanghaihong", "BEIJINGNAN"), train), seatRow);
        riders(booking, activity_booking_tv_add_ride, riders);
        return submit(booking);
    }

    static String sequenceNo(Activity pay) {
        // Drops the label so only the order number remains, which is used in the cashier page
        // check and in markOrderPaid.
        return text(pay, activity_booking_tv_num).replace("取票号：", "");
    }

    static void cancel(OrderPayment12306Activity pay) {
        // Clears earlier toasts, so only toasts shown by this cancel count.
        ShadowToast.reset();
        click(pay, tv_right);
        // Cancelling asks for confirmation in a popup; its yes button confirms.
        click(shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(tv_yes));
        waitForToast("取消订单成功!");
    }

    /** Resumes a screen and lets its 3 s query run. */
    static void resume(ActivityController<?> c) {
        // Pausing and resuming runs the screen's resume query; the 3 s idle lets its delayed
        // request fire.
        c.pause().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    static String day(LocalDate d) {
        // For example, 3 February gives "02月03日", the form the seat screen shows.
        return String.format("%02d月%02d日", d.getMonthValue(), d.getDayOfMonth());
    }

    @Test
    public void searchListsTrains() {
        // by pinyin and English (any case)
        TrainTicketActivity search = search("shanghaihong", "BEIJINGNAN");
        ListAdapter trains = list(search, lv_train).getAdapter();
        // Three trains run between these two stations. Each item is a plain summary string, so it
        // is compared whole.
        assertEquals(3, trains.getCount());
        assertEquals("G2  09:00 - 13:48  历时04:48\n上海虹桥 - 北京南\n商务座:10  二等座:有  一等座:有", trains.getItem(0));
        // by name: the trains between the two cities
        search = search("北京西", "上海");
        trains = list(search, lv_train).getAdapter();
        assertEquals(5, trains.getCount());
        assertTrue(trains.getItem(1).toString().startsWith("K51  10:10 - 05:30"));
        list(search, lv_train).performItemClick(null, 1, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SeatBookingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("K51", ((Station12306Bean) intent.getSerializableExtra("station12306Bean")).getStation_train_code());
        // The date travels as an ISO string, for example 2024-05-01 from LocalDate.toString.
        assertEquals(TOMORROW.toString(), intent.getStringExtra("mTrainDate"));
    }

    @Test
    public void stationPickerSectionsLetterBarSearchHistoryAndCancel() {
        ChoseStationActivity picker = Robolectric.setupActivity(ChoseStationActivity.class);
        ListView all = list(picker, listview_all_city);
        ready(picker, listview_all_city);
        assertEquals("当前车站 北京南 北京西", allText(row(picker, listview_all_city, 0)));
        assertEquals("热门车站 北京南 南京南 上海虹桥", allText(row(picker, listview_all_city, 1)));
        assertEquals("B 北京南", allText(row(picker, listview_all_city, 2)));
        // letter bar: S selects 上海
        View bar = picker.findViewById(side_letter_bar);
        // The touch lands halfway down the 21st of 28 equally tall slots on the letter bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 20.5f / 28, 0));
        assertEquals("S 上海", allText(all.getAdapter().getView(all.getSelectedItemPosition(), null, all)));

        click(picker, et_search);
        View empty = picker.findViewById(empty_view);
        // None of these match a station, so the empty view is shown each time.
        for (String nothing : new String[]{"0", "1", "xyz"}) {
            type(picker, et_search, nothing);
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
        type(picker, et_search, "南京");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("最佳匹配 南京南", text(picker, activity_cp_history_tv) + " " + allText(row(picker, activity_listview_search_result, 1)));
        // cancel: the text goes and the station list comes back
        click(picker, tv_search_cancel);
        assertEquals("", text(picker, et_search));
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, picker.findViewById(activity_listview_search_result).getVisibility());

        // a pick is returned and kept in the history, which can be cleared
        click(picker, et_search);
        type(picker, et_search, "nanjingnan");
        list(picker, activity_listview_search_result).performItemClick(null, 0, 0);
        assertEquals("南京南", ((NewStation) shadowOf(picker).getResultIntent().getSerializableExtra("picked_city")).getName());
        // A new picker instance still shows the earlier pick, so the history outlives the screen
        // that made it.
        ChoseStationActivity again = Robolectric.setupActivity(ChoseStationActivity.class);
        ready(again, listview_all_city);
        click(again, et_search);
        assertEquals("历史记录 南京南", text(again, activity_cp_history_tv) + " " + allText(row(again, activity_listview_search_result, 0)));
        click(again, activity_cp_clean_history);
        assertEquals(0, list(again, activity_listview_search_result).getAdapter().getCount());
    }

    @Test
    public void stationPickerBeforeStationsLoad() throws Exception {
        // the stations are read on a thread that needs this lock: holding it keeps them back
        ChoseStationActivity picker;
        synchronized (Class.forName("android.app.ContextImpl")) {
            picker = Robolectric.setupActivity(ChoseStationActivity.class);
            View bar = picker.findViewById(side_letter_bar);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 20.5f / 28, 0));
            click(picker, et_search);
            type(picker, et_search, "nanjingnan");
            assertNull(list(picker, listview_all_city).getAdapter());
        }
        // After the lock is released the stations load, and the search typed earlier is then
        // applied, so its first result is 南京南.
        ready(picker, listview_all_city);
        assertEquals("南京南", allText(row(picker, activity_listview_search_result, 0)));
    }

    @Test
    public void seatRowsStopsAndDates() {
        // Row 0 of the shanghaihong to BEIJINGNAN list, the G2 train.
        SeatBookingActivity seats = seats(search("shanghaihong", "BEIJINGNAN"), 0);
        String[] rows = {"商务座 10张 ¥1753 预定", "二等座 有票 ¥553.5 预定", "一等座 有票 ¥936 预定"};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i], allText(row(seats, activity_seat_lv, i)));
        }
        LinearLayout stops = seats.findViewById(trip_line_add_view_addstationview);
        assertEquals("站名 到达 出发 停留 ● 上海虹桥 ---- 09:00 --", allText(stops.getChildAt(0)));
        assertEquals("● 南京南 10:01 10:03 2分", allText(stops.getChildAt(1)));
        // next day, then back with the date picker
        assertEquals(day(TOMORROW), text(seats, tv_goupiao_ste_date));
        click(seats, tv_hou_yi_tian);
        assertEquals(day(TOMORROW.plusDays(1)), text(seats, tv_goupiao_ste_date));
        // Waits for the next day's three seat rows before going back, so the later reload is not
        // raced.
        waitFor(() -> list(seats, activity_seat_lv).getAdapter().getCount() == 3);
        pickTomorrow(seats, tv_goupiao_ste_date);
        assertEquals(day(TOMORROW), text(seats, tv_goupiao_ste_date));
        // signed out of 12306: 预定 asks for the sign-in first (reserve checks it)
        assertEquals("12306未登录", text(seats, tv_login_status));
        // The status says signed out, so reserve runs the sign-in and checks that the status then
        // reads 已登录.
        reserve(seats, 1);
    }

    @Test
    public void standingRowOnlyWhenNothingElseIsLeft() {
        SeatBookingActivity g4 = seats(search("shanghaihong", "BEIJINGNAN"), 1);
        // On this train the 二等座 row is sold out and its button reads 无票; the standing row, 3, is
        // offered and bookable.
        assertEquals("二等座 无票 ¥553.5 无票", allText(row(g4, activity_seat_lv, 1)));
        assertEquals("无座 20张 ¥553.5 预定", allText(row(g4, activity_seat_lv, 3)));
        // D313 still has seats: its standing row is hidden and not bookable
        SeatBookingActivity d313 = seats(search("beijingnan", "shanghai"), 4);
        View last = row(d313, activity_seat_lv, list(d313, activity_seat_lv).getAdapter().getCount() - 1);
        assertEquals("无座", rowText(last, item_tv_seat));
        assertEquals(View.GONE, last.getVisibility());
        click(last.findViewById(item_tv_reserve));
        // Tapping the hidden row starts no screen.
        assertNull(shadowOf(d313).getNextStartedActivity());
        // the hidden row's view recycled for another seat class is shown
        assertEquals(View.VISIBLE, list(d313, activity_seat_lv).getAdapter().getView(0, last, list(d313, activity_seat_lv)).getVisibility());
    }

    @Test
    public void bookingTwoRidersWithSeatPicksReachesPayment() throws Exception {
        // A second saved rider is needed for the two-rider pick below.
        addPassenger();
        TicketBookingActivity booking = reserve(seats(search("shanghaihong", "BEIJINGNAN"), 0), 1);
        riders(booking, activity_booking_tv_add_ride, 2);
        assertEquals(View.VISIBLE, booking.findViewById(ll_seat2).getVisibility());
        // removing a rider leaves one seat row; then both again
        click(row(booking, activity_booking_lv, 1).findViewById(tv_delete));
        assertEquals(View.GONE, booking.findViewById(ll_seat2).getVisibility());
        riders(booking, activity_booking_tv_add_edit, 2);
        assertEquals("110101**********0022", rowText(row(booking, activity_booking_lv, 1), tv_id_no));
        click(booking, tv_seat_a1);
        click(booking, tv_seat_f1);
        // One seat picked for each of the two riders.
        assertEquals("已选 2/2个", text(booking, tv_seat_tip));
        OrderPayment12306Activity pay = submit(booking).get();
        // Two 二等座 tickets: 2 × 553.5 = 1107.0.
        assertEquals("G2 ¥1107.0", text(pay, activity_booking_tv_train_code) + " " + text(pay, tv_money));
        assertTrue(text(pay, tv_countdown1).matches("29分\\d\\d秒"));
        // Seat picks A1 and F1 come back as seats 01A and 01F in car 04, one for each rider in the
        // order they were listed.
        assertEquals("zhang 二等座 04车厢01A ¥553.5", allText(row(pay, lv_payment, 0)));
        assertEquals("李四 二等座 04车厢01F ¥553.5", allText(row(pay, lv_payment, 1)));
    }

    @Test
    public void bookingChecksYesterdayNoRiderSeatCountAndRefusedStep() throws Exception {
        addPassenger();
        SeatBookingActivity seats = seats(search("shanghaihong", "BEIJINGNAN"), 0);
        // back to today is allowed, one more day back is refused
        click(seats, tv_qian_yi_tian);
        // The list was for tomorrow, so one day back is today.
        assertEquals(day(LocalDate.now()), text(seats, tv_goupiao_ste_date));
        click(seats, tv_qian_yi_tian);
        // A second step back would reach yesterday: it is refused with a toast and the date stays
        // on today.
        assertEquals("抱歉！昨天的票已售完", toast());
        assertEquals(day(LocalDate.now()), text(seats, tv_goupiao_ste_date));

        TicketBookingActivity booking = reserve(seats, 1);
        click(booking, activity_booking_tv_book);
        assertEquals("请选择乘车人", toast());
        riders(booking, activity_booking_tv_add_ride, 2);
        click(booking, tv_seat_a1);
        click(booking, activity_booking_tv_book);
        // One seat for two riders is refused before any request is made.
        assertEquals("请按照乘车人个数选择对应席位", toast());
        // the train was listed for tomorrow: the server refuses today and the step shows its message
        click(booking, tv_seat_c2);
        click(booking, activity_booking_tv_book);
        waitForToast("乘车日期有误，请重新查询");
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    /** An error status on the seat screen's requests and on each booking step: the network toast, no crash. */
    @Test
    public void seatsAndBookingStepsShowNetworkErrorOnErrorStatus() {
        TrainTicketActivity search = search("shanghaihong", "BEIJINGNAN");
        // Both seat-screen requests answer with an error status; each gives one network toast, so
        // two new toasts are awaited.
        Runnable user = StubRoutes.fail("12306/checkUser"), stops = StubRoutes.fail("common/getPunctualityLateQueryNew");
        int shown = ShadowToast.shownToastCount();
        SeatBookingActivity seats = seats(search, 0);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("网络连接失败，请稍后重试", toast());
        // The Runnables returned by fail are run here, before the booking steps.
        user.run();
        stops.run();
        TicketBookingActivity booking = reserve(seats, 1);
        riders(booking, activity_booking_tv_add_ride, 1);
        // The five booking step routes are passed to failing; after them the booking screen has
        // still started nothing.
        failing(() -> click(booking, activity_booking_tv_book), "12306/submitOrderRequest", "12306/initDc",
                "12306/checkOrderInfo", "12306/getQueueCount", "12306/confirmForQueue");
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void paymentStaysUnpaidCancelsAndOncePaidAddsTheTrip() {
        // G2, 二等座 row, one rider: 553.5 in all.
        ActivityController<OrderPayment12306Activity> c = book(0, 1, 1);
        OrderPayment12306Activity pay = c.get();
        assertEquals("¥553.5", text(pay, tv_money));
        // The pay routes are passed to failing first; the plain tap after it opens the cashier
        // page in the web view.
        failing(() -> click(pay, tv_pay), "12306/paycheckNew", "pay/payGateway", "pay/payWebBusiness");
        click(pay, tv_pay);
        WebView web = pay.findViewById(webview);
        // the page goes in as data with a base URL, so '#' and '%' in it stay as they are
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page holds the same order number that the payment screen shows.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("订单号 " + sequenceNo(pay) + "</p><p>应付金额 ¥553.5"));
        // back from the cashier page: still unpaid
        resume(c);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The countdown layout is still shown, so the order is still unpaid.
        assertEquals(View.VISIBLE, pay.findViewById(rl_type_countdown).getVisibility());
        failing(() -> {
            click(pay, tv_right);
            click(shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(tv_yes));
        }, "12306/cancelNoCompleteMyorder");
        cancel(pay);
        assertEquals("订单已取消", text(pay, tv_cancel));
        // A cancelled order can no longer be paid, and the tap only shows the timeout toast.
        click(pay, tv_pay);
        assertEquals("订单已超时！", toast());
        // back on the cancelled order: still cancelled, not finished
        resume(c);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, pay.findViewById(ll_type_success).getVisibility());

        // a new order paid by the test: the finished state on resume
        c = book(0, 1, 1);
        OrderPayment12306Activity paid = c.get();
        // The stub marks the order paid and returns true when it knows the order number.
        assertTrue(StubServer.markOrderPaid(sequenceNo(paid)));
        resume(c);
        waitFor(() -> paid.findViewById(ll_type_success).getVisibility() == View.VISIBLE);
        assertEquals("完成", text(paid, tv_right));
        click(paid, tv_check_order);
        // The order list must be the next screen started from the paid screen.
        next(paid, StationOrderListActivity.class);
        click(paid, ll_12306_jdyd);
        assertEquals("酒店预订", shadowOf(paid).getNextStartedActivity().getStringExtra("title"));
        // 添加到行程 needs the user-centre sign-in
        click(paid, tv_add_trip);
        assertEquals("请先登录", toast());
        ucLogin(paid);
        c.pause().resume();
        // The trip routes are passed to failing before the plain tap adds the trip and finishes
        // the screen.
        failing(() -> click(paid, tv_add_trip), "common/trainStationQueryApi", "common/addTrip");
        click(paid, tv_add_trip);
        waitFor(paid::isFinishing);
        // AddTripEvent: the trip list opens
        assertEquals(AllHistoryItineraryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // an order opened (as from the unpaid list) and left within the 3 s wait: no query, no countdown
        while (shadowOf(main).getNextStartedActivity() != null) {
            // every MainActivity still registered opened the trip list
        }
        // Row 2 of the list, G12.
        book(2, 1, 1);
        // Built with no intent and destroyed before the 3 s wait ends.
        ActivityController<OrderPayment12306Activity> left = Robolectric.buildActivity(OrderPayment12306Activity.class).setup();
        left.pause().stop().destroy();
        // Four seconds of looper time pass the delay, and half a second of real time gives any
        // background reply a chance to arrive; the amount must still be empty.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        long until = System.nanoTime() + 500_000_000L;
        waitFor(() -> System.nanoTime() > until);
        assertEquals("", text(left.get(), tv_money));
        // error statuses on the order queries close the screen
        failing(() -> {
            // Each failing setup idles 3 s so the order query fires and meets the error.
            Robolectric.setupActivity(OrderPayment12306Activity.class);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }, "12306/queryMyOrderNoComplete", "12306/continuePayNoCompleteMyOrder");
    }
}
