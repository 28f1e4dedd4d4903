/*
 * Robolectric tests for the station tab of MainActivity: the departure and arrival board, its
 * paging and full list, the station picker, the notice marquee, the entry tiles, and how network
 * errors show. Each test calls start() first, which fills the activity and station fields that
 * find, board, notices and next all read, so none of them may run before it. Board contents are
 * read back as lists of train numbers, where padding rows appear as empty strings. Replies arrive
 * asynchronously, so tests wait with waitFor or settle before asserting. The station picker runs
 * as a separately built activity whose result is handed back to MainActivity by hand.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilia.wisdomstation.activity.BeaconMapActivity;
import com.fenvilia.wisdomstation.activity.ChangeStationActivity;
import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.MyMessageActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.PunctualQueryActivity;
import com.fenvilia.wisdomstation.activity.StationBigScreenActivity;
import com.fenvilia.wisdomstation.activity.StationMorePhoneActivity;
import com.fenvilia.wisdomstation.activity.StationsWeatherActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.activity.traffic.TrafficActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.fragment.StationFragment;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.view.ScreenEndView;
import com.fenvilia.wisdomstation.view.ScreenStartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5: the 车站 tab's board, change of station, notices and entries. */
public class StationTabTest extends AppTest {
    private MainActivity activity;
    private StationFragment station;

    /**
     * Builds, sets up and shows MainActivity, then picks the StationFragment out of its fragment
     * manager; get() throws when no such fragment is attached, so the test fails at once.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        station = (StationFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StationFragment).findFirst().get();
    }

    private View find(int id) {
        return station.getView().findViewById(id);
    }

    /** Train numbers in the rows of a board list (blank for padding rows). */
    private static List<String> trains(ViewGroup board) {
        List<String> list = new ArrayList<>();
        // Child 0 of a board is skipped, so only rows from index 1 on are read; the first child of
        // each row holds the train number.
        for (int i = 1; i < board.getChildCount(); i++) {
            list.add(((TextView) ((ViewGroup) board.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return list;
    }

    /** The station board's departures (page 0) or arrivals (page 1). */
    private List<String> board(int page) {
        ViewGroup pager = (ViewGroup) find(R.id.vp_screen);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by view class rather than pager index, so the lookup does not
            // depend on the order in which the pager holds its children.
            if (pager.getChildAt(i).getClass() == (page == 0 ? ScreenStartView.class : ScreenEndView.class)) {
                return trains((ViewGroup) pager.getChildAt(i));
            }
        }
        throw new AssertionError("no board page " + page);
    }

    private List<String> notices() {
        ViewGroup marquee = (ViewGroup) find(R.id.upmv);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            list.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        return list;
    }

    private static List<String> l(String... s) {
        return Arrays.asList(s);
    }

    /** Idles a while so that any reply on its way has arrived. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of draining the main looper with 10 ms sleeps give about 300 ms for
        // replies to post back; this is used where a test checks that nothing changes, so waitFor
        // has no condition to watch.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private Intent next() {
        // Pops the next intent that MainActivity started, or null when there is none; each call
        // consumes one intent, so tests call it once per expected launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the station picker from the station name and taps a station (or back when null). */
    private void pickStation(String name) {
        click(find(R.id.tv_station_name));
        Intent intent = next();
        // The picker is built from the exact intent that MainActivity sent, so it starts with the
        // same extras as a real launch.
        ChangeStationActivity picker = Robolectric.buildActivity(ChangeStationActivity.class, intent).setup().get();
        ListView lv = picker.findViewById(R.id.lv_station);
        // A null name presses back instead of choosing, which covers the cancel path.
        if (name == null) {
            click(picker, R.id.iv_back);
        } else {
            // Every row whose item equals the name is clicked; a name missing from the list clicks
            // nothing.
            for (int i = 0; i < lv.getCount(); i++) {
                if (lv.getItemAtPosition(i).equals(name)) {
                    shadowOf(lv).performItemClick(i);
                }
            }
        }
        assertTrue(picker.isFinishing());
        // receiveResult matches the original intent to its request code and delivers the picker's
        // result code and data to MainActivity's onActivityResult.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void job2_boardShowsDeparturesArrivalsAndAll() {
        start();
        // Waits until the first row of both pages holds a train number, because the board replies
        // arrive asynchronously.
        waitFor(() -> !board(0).get(0).isEmpty() && !board(1).get(0).isEmpty());
        assertEquals("北京南", ((TextView) find(R.id.tv_station_name)).getText().toString());
        // Four departures plus one blank padding row: the board shows five rows per page, as the
        // paging test also expects.
        assertEquals(l("G1", "G3", "G11", "D313", ""), board(0));
        click(find(R.id.ll_switch));
        assertEquals("接站", ((TextView) find(R.id.tv_chcorjzh)).getText().toString());
        assertEquals(1, ((ViewPager) find(R.id.vp_screen)).getCurrentItem());
        assertEquals(l("G2", "G4", "G12", "", ""), board(1));

        click(find(R.id.tv_all));
        Intent intent = next();
        // The full-list screen is told which page was showing, here index 1 after the switch to
        // arrivals.
        assertEquals(1, intent.getIntExtra("index", -1));
        StationBigScreenActivity all = Robolectric.buildActivity(StationBigScreenActivity.class, intent).setup().get();
        ViewGroup lists = all.findViewById(R.id.ll_screen);
        // Child 1 of ll_screen is the arrivals list and child 0 the departures; only the list
        // matching the index is visible until tv_start is tapped.
        waitFor(() -> trains((ViewGroup) lists.getChildAt(1)).size() == 3);
        assertEquals("北京南", text(all, R.id.tv_title));
        assertEquals(View.VISIBLE, lists.getChildAt(1).getVisibility());
        assertEquals(View.GONE, lists.getChildAt(0).getVisibility());
        assertEquals(l("G2", "G4", "G12"), trains((ViewGroup) lists.getChildAt(1)));
        click(all, R.id.tv_start);
        assertEquals(View.VISIBLE, lists.getChildAt(0).getVisibility());
        assertEquals(l("G1", "G3", "G11", "D313"), trains((ViewGroup) lists.getChildAt(0)));
    }

    @Test
    public void nextPagesEachListAndShortPageWrapsToPageOne() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "stationNow", "济南西");
        start();
        // 济南西 has seven trains each way: page one holds five, and page two holds the remaining two
        // plus three blank padding rows.
        List<String> first = l("G1", "G2", "G3", "G4", "K51"), second = l("G11", "G12", "", "", "");
        waitFor(() -> board(0).equals(first) && board(1).equals(first));
        click(find(R.id.tv_next));
        waitFor(() -> board(0).equals(second));
        click(find(R.id.tv_next));
        // A second tap past the short last page wraps the board back to page one.
        waitFor(() -> board(0).equals(first));
        // the arrivals keep their own page count
        click(find(R.id.ll_switch));
        click(find(R.id.tv_next));
        waitFor(() -> board(1).equals(second));
        assertEquals(first, board(0));
        // 全部 reads every page
        click(find(R.id.tv_all));
        StationBigScreenActivity all = Robolectric.buildActivity(StationBigScreenActivity.class, next()).setup().get();
        ViewGroup lists = all.findViewById(R.id.ll_screen);
        // Seven rows per list: the full screen lists both pages without padding.
        waitFor(() -> trains((ViewGroup) lists.getChildAt(1)).size() == 7);
        assertEquals(7, trains((ViewGroup) lists.getChildAt(0)).size());
    }

    @Test
    public void job3_changeStationReloadsOnlyForAnotherStation() throws Exception {
        start();
        // Waits for the three 北京南 notices and the board first, so that a later reload shows up as
        // a change.
        waitFor(() -> notices().size() == 3 && !board(0).get(0).isEmpty());
        pickStation("济南西");
        // The chosen station is stored under stationNow, the same key that other tests preset
        // before start().
        assertEquals("济南西", SPUtils.get(activity, "stationNow", ""));
        assertEquals("济南西", ((TextView) find(R.id.tv_station_name)).getText().toString());
        waitFor(() -> board(0).equals(l("G1", "G2", "G3", "G4", "K51")) && notices().size() == 2);

        // the same station again (or back) reloads nothing: the board stays on page 2
        click(find(R.id.tv_next));
        waitFor(() -> board(0).get(0).equals("G11"));
        pickStation("济南西");
        pickStation(null);
        // settle is used here rather than waitFor: a reload would reset the board to page one, so
        // the test lets any reply land and then checks that G11 is still first.
        settle();
        assertEquals("G11", board(0).get(0));
        assertEquals("济南西", ((TextView) find(R.id.tv_station_name)).getText().toString());

        pickStation("南京南");
        // 南京南 lists G2 before G1, which shows that the board reloaded for the new station rather
        // than keeping the old rows.
        waitFor(() -> board(0).equals(l("G2", "G4", "G1", "G3", "G12")) && notices().size() == 3);
        assertEquals("南京南站地铁换乘通道开放时间调整", notices().get(1));
    }

    @Test
    public void job4_noticeOpensItsPage() {
        start();
        waitFor(() -> notices().size() == 3);
        assertEquals("北京南站西进站口改造施工，请由东进站口进站", notices().get(1));
        // Taps the second marquee item, whose notice id n2 appears in the URL asserted below.
        click(((ViewGroup) find(R.id.upmv)).getChildAt(1));
        Intent intent = next();
        String url = RestfulService.getBaseUrl() + "hermes/notice?id=n2";
        assertEquals(url, intent.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("车站公告", text(page, R.id.tv_title));
        // Checks that the WebView actually loaded the URL, not only that it received it as an
        // extra.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void job5_entriesOpenTheirScreens() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "stationNow", "上海虹桥");
        start();
        // Each row pairs an entry view id with the activity class its tap must start; 上海虹桥 is
        // preset so that station-specific entries, such as the map/AOH page, resolve for that
        // station.
        Object[][] entries = {{R.id.fragment_station_zhdjt, TrafficActivity.class},
                {R.id.fragment_cwzl, WebViewActivity.class}, {R.id.fragment_yyfw, WebViewActivity.class},
                {R.id.fragment_station_tqyb, StationsWeatherActivity.class},
                {R.id.fragment_qztx, StationMorePhoneActivity.class},
                {R.id.fragment_station_waimai, BeaconMapActivity.class},
                {R.id.iv_kefu, OnlineServiceActivity.class}, {R.id.rl_bind, PunctualQueryActivity.class},
                {R.id.rl_message, LoginActivity.class}};
        for (Object[] entry : entries) {
            click(find((int) entry[0]));
            Intent intent = next();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // Each target is built from the captured intent, so the screen's own setup runs
            // against the extras the tab sent.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) entry[1], intent).setup().get();
            if (entry[1] == BeaconMapActivity.class) {
                assertEquals(RestfulService.getBaseUrl() + "map/AOH",
                        shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            } else if (entry[0].equals(R.id.fragment_cwzl)) {
                assertEquals("失物招领", text(screen, R.id.tv_title));
            }
        }
        // With isUCLogin set to true, the message entry opens MyMessageActivity, whereas the pass
        // above, made while signed out, opened LoginActivity.
        SPUtils.put(activity, "isUCLogin", true);
        click(find(R.id.rl_message));
        assertEquals(MyMessageActivity.class.getName(), next().getComponent().getClassName());

        // These three entries start no activity; each one shows a popup instead, which is
        // dismissed before the next tap.
        for (int id : new int[]{R.id.fragment_lssfz, R.id.fragment_xlby, R.id.fragment_vip_hc}) {
            click(find(id));
            assertNull(next());
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            window.dismiss();
        }
    }

    /** Error statuses on the board and the notices show the network error; the board loads once they pass. */
    @Test
    public void errorStatusesShowNetworkError() {
        // Both routes fail before start(), so the first loads get error statuses; the test waits
        // for three toasts caused by these failures.
        Runnable board = StubRoutes.fail("common/findCzdp"), notices = StubRoutes.fail("hermes/getAdviceList");
        start();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Running the returned Runnables before the next load lets that load succeed, as the G1
        // check below expects.
        board.run();
        notices.run();
        click(find(R.id.tv_next));
        waitFor(() -> board(0).contains("G1"));
    }

    @Test
    public void serverStoppedShowsNetworkErrorToast() {
        // With the server stopped, each load path (the initial start, tv_next paging and the
        // full-list screen) must raise the network-error toast; ShadowToast.reset between them
        // makes each wait look for a new toast.
        StubServer.stop();
        start();
        waitForToast("网络连接失败，请稍后重试");
        ShadowToast.reset();
        click(find(R.id.tv_next));
        waitForToast("网络连接失败，请稍后重试");
        ShadowToast.reset();
        click(find(R.id.tv_all));
        Robolectric.buildActivity(StationBigScreenActivity.class, next()).setup();
        waitForToast("网络连接失败，请稍后重试");
    }
}
