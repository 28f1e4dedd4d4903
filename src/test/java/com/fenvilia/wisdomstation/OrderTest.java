/*
 * Runs the 12306 order screens end to end against the stub server. Orders are booked through the
 * booking helpers, marked paid directly on the server and opened from the 我的 tab. The static
 * helpers read the three order lists through their adapters, tap rows, build the ticket rows of
 * the details screen and start a 改签 or 变更到站 search. The tests resume the list controller whenever
 * new data must show, because the list reloads on resume. The tests cover pull-to-refresh and tab
 * switching, a cheaper and a dearer change with their price differences, and a refund followed by
 * buying again.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.*;
import com.fenvilia.wisdomstation.view.MainViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static com.fenvilia.wisdomstation.BuyTicketTest.*;
import static com.fenvilia.wisdomstation.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 to 23: order lists, order details with the change of ticket, refund. */
public class OrderTest extends AppTest {
    /**
     * Index 0 is the 未出行 list, 1 the unpaid list and 2 the completed-and-cancelled list; every tab
     * argument below indexes this array.
     */
    static final int[] LISTS = {fragment_not_travel_list_lv, fragment_unpaid_list_lv, fragment_completed_and_cancel_lv};

    /** Booked through the screens, paid by the test's call. */
    static String paid(int train, int seatRow, int riders) {
        // book() leaves the order unpaid; markOrderPaid sets it to paid on the server without the
        // payment screen, and the assertion stops the test if that call reports false.
        String seq = sequenceNo(book(train, seatRow, riders).get());
        assertTrue(StubServer.markOrderPaid(seq));
        return seq;
    }

    /** 我的 → an order entry → (12306 checked) the order list. */
    static ActivityController<StationOrderListActivity> orders(int entry) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, tv_tab_personal);
        click(main, entry);
        // peekNextStartedActivity leaves the intent queued, so it is still there for open() once
        // the 12306 check has started the list screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(main, StationOrderListActivity.class);
    }

    static ListAdapter orders(Activity a, int tab) {
        // When a header or footer is added, ListView wraps the adapter in a HeaderViewListAdapter
        // whose count includes those views; unwrapping gives the count of orders alone, so an
        // empty tab reads 0.
        ListAdapter l = ((PullToRefreshListView) a.findViewById(LISTS[tab])).getRefreshableView().getAdapter();
        return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
    }

    static String order(Activity a, int tab, int i) {
        // Builds a fresh row view from the adapter with no recycled view and no parent, so the
        // text does not depend on which rows are laid out on screen.
        return allText(orders(a, tab).getView(i, null, null));
    }

    static void tab(Activity a, int tab, int count) {
        ((MainViewPager) a.findViewById(activity_order_vp)).setCurrentItem(tab);
        // Lets the page change run its posted work before polling, since the tab's list loads
        // after it is shown; count is the exact number of orders expected on that tab.
        ShadowLooper.idleMainLooper();
        waitFor(() -> orders(a, tab).getCount() == count);
    }

    static <T extends Activity> T tap(Activity a, int tab, int i, Class<T> cls) {
        click(orders(a, tab).getView(i, null, null));
        // The row is clicked first in both cases; the payment screen is then taken through the
        // payment() helper and every other screen through next().
        return cls == OrderPayment12306Activity.class ? cls.cast(payment(a).get()) : next(a, cls);
    }

    /** A user's pull down on the list. */
    static void pull(View list) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // lands at x 100, y 10, moves down in twenty steps of 30 pixels to y 600 and lifts there:
        // one vertical drag of 590 pixels.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** A ticket row of the details (one train date). */
    static View ticket(Activity details, int i) {
        // The details list has one row per train date. The nested list in row 0 holds one row per
        // ticket, so i counts tickets, not riders, once a change has added a ticket row.
        ListView riders = row(details, activity_lv, 0).findViewById(activity_booking_lv);
        return riders.getAdapter().getView(i, null, riders);
    }

    static String status(Activity details, int i) {
        return rowText(ticket(details, i), tv_order_type);
    }

    /** Back on the list (reloaded on resume), the first 未出行 order's details. */
    static Order12306DetailsActivity details(ActivityController<StationOrderListActivity> c) {
        // The pause and resume make the list reload; without them an order paid or changed since
        // the list was last shown would not appear.
        c.pause().resume();
        waitFor(() -> orders(c.get(), 0).getCount() > 0);
        return tap(c.get(), 0, 0, Order12306DetailsActivity.class);
    }

    static TrainTicketActivity change(Activity details, int ticket, int button) {
        // button is the change action inside the ticket row (tv_gaiqian or tv_biangeng in the
        // tests); the search screen can start some time after the click, hence the wait before
        // next().
        click(ticket(details, ticket).findViewById(button));
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return next(details, TrainTicketActivity.class);
    }

    @Test
    public void orderTabsListRefreshAndOpen() {
        // Setup leaves one cancelled order and one unpaid order, so the 未出行 tab starts empty.
        cancel(book(0, 1, 1).get());
        String later = sequenceNo(book(2, 1, 1).get());
        ActivityController<StationOrderListActivity> c = orders(ll_ticket_type_untravel);
        StationOrderListActivity list = c.get();
        // Waits out the loading dialog, so the empty count below is read after the first load and
        // not before it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, orders(list, 0).getCount());
        // paid meanwhile: a pull brings it in
        assertTrue(StubServer.markOrderPaid(later));
        pull(list.findViewById(LISTS[0]));
        waitFor(() -> orders(list, 0).getCount() == 1);
        // The row text holds the sequence number, the time left before departure, the train code
        // and the route; the order on train 2 shows 1天 left.
        assertTrue(order(list, 0, 0).startsWith("订单号：" + later + " 距出发剩余：1天 G12 上海虹桥-北京南"));
        assertEquals("状态：已支付", status(tap(list, 0, 0, Order12306DetailsActivity.class), 0));

        // an unpaid row opens the payment screen; cancelled there, the tab is empty on return
        String unpaid = sequenceNo(book(0, 0, 1).get());
        // The new unpaid order only shows after the reload on resume.
        c.pause().resume();
        tab(list, 1, 1);
        assertTrue(order(list, 1, 0).startsWith("订单号：" + unpaid));
        OrderPayment12306Activity pay = tap(list, 1, 0, OrderPayment12306Activity.class);
        // Opened from the unpaid row, the payment screen shows the same sequence number and the
        // amount ¥1753.0 for train 0, seat row 0, one rider.
        assertEquals(unpaid + " ¥1753.0", sequenceNo(pay) + " " + text(pay, tv_money));
        cancel(pay);
        c.pause().resume();
        waitFor(() -> orders(list, 1).getCount() == 0);
        // The cancelled tab now holds two orders. The order just cancelled is at row 0; the one
        // cancelled during setup is at row 1, and its details show 已取消.
        tab(list, 2, 2);
        assertTrue(order(list, 2, 0).startsWith("订单号：" + unpaid));
        assertEquals("状态：已取消", status(tap(list, 2, 1, Order12306DetailsActivity.class), 0));

        // recreated (as on a rotation), then left and back: the tab shown reloads
        c.recreate();
        cancel(book(0, 0, 1).get());
        c.pause().resume();
        // A third cancelled order shows after the resume on the recreated screen, so tab 2 reloads
        // there as well.
        waitFor(() -> orders(c.get(), 2).getCount() == 3);
    }

    @Test
    public void changeToCheaperAndDearerTrain() throws Exception {
        // A second passenger is added before two riders are booked on train 0, seat row 2.
        addPassenger();
        paid(0, 2, 2);
        ActivityController<StationOrderListActivity> c = orders(ll_ticket_order_all);
        Order12306DetailsActivity details = details(c);

        // 改签 zhang's 一等座 on G2 to 二等座 on G12: cheaper, settled without paying
        TrainTicketActivity search = change(details, 0, tv_gaiqian);
        assertEquals("余票查询（改签） 上海虹桥 北京南", text(search, tv_title) + " " + text(search, tv_from_station) + " " + text(search, tv_to_station));
        TicketBookingActivity booking = reserve(seats(query(search), 2), 1);
        assertEquals("预订车票（改签） zhang", text(booking, tv_title) + " " + rowText(row(booking, activity_booking_lv, 0), tv_name));
        OrderPayment12306Activity pay = submit(booking).get();
        TextView old = pay.findViewById(ll_resign).findViewById(tv_price);
        // The old ticket cost ¥936.0 and the new one ¥553.5, so the screen offers a refund of
        // 936.0 − 553.5 = ¥382.5 instead of asking for money.
        assertEquals("¥553.5 ¥936.0 退款 ¥382.5", text(pay, tv_money) + " " + old.getText() + " " + text(pay, tv_more_title) + " " + text(pay, tv_more));
        // failing() runs the click while 12306/payConfirm fails; the plain click after it is the
        // one that completes the change.
        failing(() -> click(pay, tv_pay), "12306/payConfirm");
        click(pay, tv_pay);
        waitForToast("改签成功");
        assertEquals("完成", text(pay, tv_right));

        // 变更到站 of 李四 to 济南西 in 商务座: dearer, the difference goes to the cashier page
        details = details(c);
        // After the change the ticket list holds the changed ticket, the second rider's ticket and
        // the new 改签票, in that order, so the second rider's ticket is at index 1.
        assertEquals("状态：已改签 李四 状态：改签票", status(details, 0) + " " + rowText(ticket(details, 1), item_rider_info_tv_user_name) + " " + status(details, 2));
        search = change(details, 1, tv_biangeng);
        assertEquals("余票查询（变更到站）", text(search, tv_title));
        pickStation(search, tv_to_station, "jinanxi");
        ActivityController<OrderPayment12306Activity> dearer = submit(reserve(seats(query(search), 2), 0));
        OrderPayment12306Activity pay2 = dearer.get();
        // ¥1213.0 less the ¥277.0 difference gives an old fare of ¥936.0, the same as the first
        // rider's old ticket.
        assertEquals("¥1213.0 补差价 ¥277.0", text(pay2, tv_money) + " " + text(pay2, tv_more_title) + " " + text(pay2, tv_more));
        click(pay2, tv_pay);
        WebView web = pay2.findViewById(webview);
        // Paying a difference loads a cashier page into the WebView as HTML data instead of
        // finishing, so the test reads the last loadDataWithBaseURL call.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("应付金额 ¥277"));
        // The cashier page is not driven. The order is marked paid on the server, and resuming
        // lets the payment screen pick that up and show 完成.
        assertTrue(StubServer.markOrderPaid(sequenceNo(pay2)));
        resume(dearer);
        waitFor(() -> "完成".equals(text(pay2, tv_right)));
        details = details(c);
        // There are now four ticket rows, and the new 变更到站票 is at index 3.
        assertEquals("状态：已变更到站 状态：变更到站票", status(details, 1) + " " + status(details, 3));
    }

    @Test
    public void refundThenBuyAgain() {
        String seq = paid(0, 1, 1);
        ActivityController<StationOrderListActivity> c = orders(ll_ticket_order_all);
        Order12306DetailsActivity details = details(c);
        // an error status on the quote closes the screen
        Runnable restore = StubRoutes.fail("12306/returnTicketAffirm");
        click(ticket(details, 0).findViewById(tv_refund));
        Refund12306Activity failed = next(details, Refund12306Activity.class);
        waitFor(() -> failed.isFinishing() && "数据获取失败，请重试".equals(toast()));
        restore.run();
        click(ticket(details, 0).findViewById(tv_refund));
        Refund12306Activity refund = next(details, Refund12306Activity.class);
        waitFor(() -> text(refund, tv_money2).startsWith("￥"));
        String back = text(refund, tv_money2).substring(1);
        // The two amounts on the quote add up to the ticket price ¥553.5. tv_money2 without its ￥
        // sign is the amount later reported as refunded.
        assertEquals(553.5, Double.parseDouble(text(refund, tv_money1).substring(1)) + Double.parseDouble(back), 0.001);
        // the confirm needs the user-centre sign-in
        click(refund, tv_qr_refund);
        ucLogin(refund);
        failing(() -> click(refund, tv_qr_refund), "12306/returnTicket");
        click(refund, tv_qr_refund);
        // Even with this toast, the return price shows the success text with the amount read from
        // the quote.
        waitForToast("行程中没有该车次");
        assertEquals("退票成功共计退款：" + back + "元", text(refund, tv_return_price));
        // 再次购票: the order list opens the search
        click(refund, tv_buy_ticket);
        // The search is started by the list controller's current activity, which also finishes.
        assertEquals(TrainTicketActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        // the refunded order is under 已完成/已取消
        StationOrderListActivity list = orders(ll_ticket_type_finish).get();
        waitFor(() -> orders(list, 2).getCount() == 1);
        assertTrue(order(list, 2, 0).startsWith("订单号：" + seq));
        assertEquals("状态：已退票", status(tap(list, 2, 0, Order12306DetailsActivity.class), 0));

        // a second refund: an error status on removing the trip shows the net error
        paid(0, 1, 1);
        Order12306DetailsActivity details2 = details(orders(ll_ticket_order_all));
        click(ticket(details2, 0).findViewById(tv_refund));
        Refund12306Activity again = next(details2, Refund12306Activity.class);
        waitFor(() -> text(again, tv_money2).startsWith("￥"));
        failing(() -> click(again, tv_qr_refund), "common/deleteTrip");
        // ll_type_finish is visible even though removing the trip failed, so the refund's finished
        // state still shows.
        assertEquals(View.VISIBLE, again.findViewById(ll_type_finish).getVisibility());
    }
}
