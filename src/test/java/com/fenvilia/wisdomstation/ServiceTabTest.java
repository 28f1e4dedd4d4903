/*
 * Drives the 服务 tab of MainActivity through a Robolectric controller kept in fields, so one test
 * can sign in, pause and resume, rotate, or start a fresh MainActivity to see what was saved.
 * Screens the tab opens for a result (station picker, date picker, scanner, station list) are
 * built by hand from the intent main recorded, and their result intent is handed back to main with
 * receiveResult. The train-number field is filled through the app's own key panel, and labelled
 * views are found by a tree search. Added trips are checked against the stub server's history
 * route, and the history strips against SPUtils keys.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilia.wisdomstation.activity.AddTripListCCActivity;
import com.fenvilia.wisdomstation.activity.BeaconMapActivity;
import com.fenvilia.wisdomstation.activity.ChangeStationActivity;
import com.fenvilia.wisdomstation.activity.ChoseStationActivity;
import com.fenvilia.wisdomstation.activity.DataSelectActivity;
import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.PunctualQueryActivity;
import com.fenvilia.wisdomstation.activity.RectCameraAddTripActivity;
import com.fenvilia.wisdomstation.activity.StationBigScreenActivity;
import com.fenvilia.wisdomstation.activity.StationMorePhoneActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.TrainTicketActivity;
import com.fenvilia.wisdomstation.activity.newtrip.AllHistoryItineraryActivity;
import com.fenvilia.wisdomstation.activity.newtrip.StationsAddTripActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.bean.Station_CCApiModel;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9: the 服务 tab (NewServiceFragment) and the screens it opens. */
public class ServiceTabTest extends AppTest {

    /**
     * Set by openServiceTab; each call replaces both with a new MainActivity, which is how tests
     * check that saved history survives a new start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void openServiceTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        click(main, R.id.tv_tab_service);
    }

    private <T extends Activity> T waitAndFollow(Class<T> cls) {
        // The start happens after a server reply, so it is polled for before being followed.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, cls);
    }

    private void assertStarted(Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts; when nothing was started the null makes getComponent throw.
        assertEquals(cls.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first TextView at or under view showing label. */
    private static View find(View view, String label) {
        // Matches whole text only, so searching for "G1" does not match a view showing "G11".
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first in child order; the instanceof test in the loop condition ends the
        // loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types on the app's own train-number keyboard. */
    private void type(String keys) {
        // Tapping the field shows the key panel tn_key, which is checked visible before any key is
        // pressed.
        click(main, R.id.et_trips);
        View keyboard = main.findViewById(R.id.tn_key);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        for (char c : keys.toCharArray()) {
            // Each key is found by its label, so only characters that appear on the panel can be
            // typed; for any other character find returns null.
            click(find(keyboard, String.valueOf(c)));
        }
    }

    private static void clickRow(ListView list, int position) {
        // Rows exist only after populateItems, and performItemClick returns true only when an item
        // click listener ran.
        shadowOf(list).populateItems();
        assertTrue(list.performItemClick(list.getChildAt(position), position, position));
    }

    /** Signs in through LoginActivity (opened by the gated 智能客服 entry) and comes back. */
    private void login() {
        // Before sign-in this entry opens LoginActivity, which is how the login screen is reached.
        click(main, R.id.rl_ai_service);
        LoginActivity login = follow(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_account)).setText("lily");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.tv_login);
        // The login screen finishes itself once the server accepts the credentials.
        waitFor(login::isFinishing);
        // Pausing and resuming main runs its resume path again, so the tab sees the new sign-in
        // state.
        controller.pause().resume();
    }

    /** Taps a hot station's name in ChoseStationActivity and hands the result back. */
    private void pickStation(int entry, String name) {
        click(main, entry);
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The picker is built with the very intent main started, so its result can be returned
        // against that request.
        ChoseStationActivity picker = Robolectric.buildActivity(ChoseStationActivity.class, pick).setup().visible().get();
        ListView list = picker.findViewById(R.id.listview_all_city);
        // The station list fills asynchronously, and the wait ends when a row shows the name.
        waitFor(() -> find(list, name) != null);
        click(find(list, name));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private void pickDate(int entry, Calendar day) {
        click(main, entry);
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Not made visible, since only its DatePicker and OK button are used; Calendar months
        // start at 0, as DatePicker.updateDate expects, so the month passes over unchanged.
        DataSelectActivity dates = Robolectric.buildActivity(DataSelectActivity.class, pick).setup().get();
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        click(dates, R.id.tv_ok);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
    }

    private static Calendar tomorrow() {
        // Keeps the current time of day; trainNumberAddsTrip sets the time itself where it
        // matters.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        return day;
    }

    /** The signed-in user's trips as the server holds them. */
    private String trips() throws Exception {
        long id = SPUtils.getObject(main, "userInfo", UserCenterUser.UserBean.class).getUserId();
        // The server base from the wisdomstation.server property is joined directly with the path,
        // so it must end in a slash.
        URL url = new URL(System.getProperty("wisdomstation.server") + "common/historyTrip?userId=" + id + "&pageNum=1&pageSize=10");
        // The history route's body is decoded as UTF-8, so Chinese station names compare as text.
        return new String(url.openStream().readAllBytes(), "UTF-8");
    }

    /** Job 6: number typed on the keyboard, date, the train's stops, boarding/alighting picked, added after sign-in. */
    @Test
    public void trainNumberAddsTrip() throws Exception {
        openServiceTab();
        type("G13");
        // 删除 removes the last character, so "G13" becomes "G1".
        click(find(main.findViewById(R.id.tn_key), "删除"));
        assertEquals("G1", text(main, R.id.et_trips));
        Calendar day = tomorrow();
        pickDate(R.id.ll_time_cc, day);
        assertEquals(DateUtil.getMonthAndDay(day.getTime()) + " " + DateUtil.getWeekOfDate(day.getTime()), text(main, R.id.tv_time_cc));

        click(main, R.id.tv_go_cc);
        AddTripListCCActivity stops = waitAndFollow(AddTripListCCActivity.class);
        ListView list = stops.findViewById(R.id.lv_stop);
        // G1 has four stops; row 1 is the second stop, with its arrival and departure times.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("济南西    到 10:32    开 10:34", list.getAdapter().getItem(1));
        clickRow(list, 1);
        // The first tap sets boarding (row 1) and the second sets alighting (row 3).
        clickRow(list, 3);
        assertEquals("上车：济南西    下车：上海虹桥", text(stops, R.id.tv_trip));
        click(stops, R.id.tv_add);
        // Without a signed-in user, adding opens LoginActivity from the stops screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(stops).getNextStartedActivity().getComponent().getClassName());
        login();
        // The same screen, tapped again after login, now adds the trip.
        click(stops, R.id.tv_add);
        waitForToast("添加行程成功");
        // On success the stops screen closes and main records a start of the trip list.
        assertTrue(stops.isFinishing());
        assertStarted(AllHistoryItineraryActivity.class);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 34);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The saved start time is tomorrow at 10:34:00.000 in the default time zone, the boarding
        // stop's departure, in milliseconds.
        assertTrue(trips().contains("\"trainNo\":\"G1\",\"startStation\":\"济南西\",\"endStation\":\"上海虹桥\",\"startTime\":" + day.getTimeInMillis()));
    }

    /** Job 7: two stations picked and swapped, the trains between them listed, the tapped one added. */
    @Test
    public void stationToStationAddsTrip() throws Exception {
        openServiceTab();
        login();
        // Drops any start main recorded before this point, so the later assertStarted reads the
        // trip list screen.
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.ll_zz);
        pickStation(R.id.ll_start_place, "北京南");
        pickStation(R.id.ll_end_place, "上海虹桥");
        // The arrow swaps the two stations, so the search runs from 上海虹桥 to 北京南.
        click(main, R.id.iv_arrow);
        assertEquals("上海虹桥", text(main, R.id.tv_start_place));
        assertEquals("北京南", text(main, R.id.tv_end_place));
        click(main, R.id.tv_go_zz);
        StationsAddTripActivity trains = follow(main, StationsAddTripActivity.class);
        ListView list = trains.findViewById(R.id.lv_train);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("G4    11:05 上海虹桥 → 15:52 北京南", list.getAdapter().getItem(1));
        // Tapping a train adds it at once, with no stops screen in between.
        clickRow(list, 1);
        waitForToast("添加行程成功");
        assertTrue(trains.isFinishing());
        assertStarted(AllHistoryItineraryActivity.class);
        assertTrue(trips().contains("\"trainNo\":\"G4\",\"startStation\":\"上海虹桥\",\"endStation\":\"北京南\""));
        // Only the swapped pair is recorded, as "start-end".
        assertEquals(Collections.singletonList("上海虹桥-北京南"), SPUtils.getObject(main, "StationsRecord", ArrayList.class));
    }

    /** Job 8: the scanner's stand-in decodes a picked QR picture; a picture without a code is refused. */
    @Test
    public void scanShowsDecodedText() throws Exception {
        openServiceTab();
        click(main, R.id.tv_sm);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Not made visible; on setup it starts a GET_CONTENT picker, whose intent is taken next.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent get = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());

        // A new TYPE_INT_RGB image is all black, so this first picture carries no code.
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        File plain = File.createTempFile("plain", ".png");
        ImageIO.write(img, "png", plain);
        shadowOf(capture).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // A picture without a code leaves the scanner open.
        assertFalse(capture.isFinishing());

        // The UTF-8 hint keeps the Chinese characters intact in the code.
        BitMatrix code = new QRCodeWriter().encode("G1 北京南-上海虹桥 05车12F", BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become black (0) and the rest white, drawn over the same image.
                img.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File qr = File.createTempFile("code", ".png");
        ImageIO.write(img, "png", qr);
        shadowOf(capture).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
        // A decoded code finishes the scanner, and its result intent carries the text to main.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        RectCameraAddTripActivity result = follow(main, RectCameraAddTripActivity.class);
        assertEquals("G1 北京南-上海虹桥 05车12F", text(result, R.id.tv_content));
    }

    /** Job 9: each service entry opens its screen with what it is handed. */
    @Test
    public void serviceEntriesOpenTheirScreens() {
        openServiceTab();
        // entries[i] must open screens[i]; before sign-in the 智能客服 entry opens LoginActivity.
        int[] entries = {R.id.ll_time_serach, R.id.ll_big_screen, R.id.ll_excess_ticket_inquiry, R.id.rl_ai_service};
        Class<?>[] screens = {PunctualQueryActivity.class, StationBigScreenActivity.class, TrainTicketActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertStarted(screens[i]);
        }
        click(main, R.id.rl_reservation);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("预约服务", web.getStringExtra("title"));

        // 导航 and 电话 go through the station list (南京南 is its fourth row)
        int[] picks = {R.id.ll_navigation, R.id.rl_hot_phone};
        Class<?>[] targets = {BeaconMapActivity.class, StationMorePhoneActivity.class};
        // Holds key/value pairs: extras[2i] is the extra name and extras[2i+1] the value expected
        // for targets[i].
        String[] extras = {"url", "map/NKH", "station", "南京南"};
        for (int i = 0; i < picks.length; i++) {
            click(main, picks[i]);
            // peek leaves the intent queued for follow, while pick keeps it for receiveResult.
            Intent pick = shadowOf(main).peekNextStartedActivity();
            ChangeStationActivity stations = follow(main, ChangeStationActivity.class);
            clickRow(stations.findViewById(R.id.lv_station), 3);
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(stations).getResultIntent());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(extras[2 * i + 1], next.getStringExtra(extras[2 * i]));
        }
        for (int entry : new int[]{R.id.rl_seat, R.id.rl_hotel, R.id.rl_tourism}) {
            click(main, entry);
            PopupWindow window = shadowOf(main.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            // Dismissed so that the next entry's popup is the latest one.
            window.dismiss();
        }
        // None of the popup entries started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        login();
        click(main, R.id.rl_ai_service);
        // After sign-in the same entry opens the online service instead of login.
        assertStarted(OnlineServiceActivity.class);
    }

    /** The fragment's own checks: empty number, one character, 请选择 left in place (also after a swap). */
    @Test
    public void searchChecksRefuseMissingInput() {
        openServiceTab();
        click(main, R.id.tv_go_cc);
        assertEquals("请输入车次号", ShadowToast.getTextOfLatestToast());
        type("G");
        click(main, R.id.tv_go_cc);
        // A single character is refused before any request is made.
        assertEquals("车次长度至少为两位", ShadowToast.getTextOfLatestToast());

        click(main, R.id.ll_zz);
        click(main, R.id.tv_go_zz);
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
        pickStation(R.id.ll_start_place, "北京南");
        click(main, R.id.tv_go_zz);
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        // Swapping moves 北京南 to the end and puts 请选择 back at the start, so the start check fires
        // again.
        click(main, R.id.iv_arrow);
        click(main, R.id.tv_go_zz);
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // No query passed the checks, so neither history key was written.
        assertNull(SPUtils.getObject(main, "TripsRecord", ArrayList.class));
        assertNull(SPUtils.getObject(main, "StationsRecord", ArrayList.class));
    }

    /** A train the timetable does not hold: the server's empty stop list gives "没有车次" and no stops screen. */
    @Test
    public void unknownTrainSaysNoTrain() {
        openServiceTab();
        type("G99");
        click(main, R.id.tv_go_cc);
        // The stub server returns an empty stop list for G99.
        waitForToast("没有车次");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Each tab queries with the date its own label shows. */
    @Test
    public void eachTabQueriesItsOwnDate() {
        openServiceTab();
        pickDate(R.id.ll_time_cc, tomorrow());
        click(main, R.id.ll_zz);
        pickStation(R.id.ll_start_place, "北京南");
        pickStation(R.id.ll_end_place, "上海虹桥");
        click(main, R.id.tv_go_zz);
        // The station tab still uses today's date, even though tomorrow was picked on the train
        // tab.
        assertEquals(DateUtil.getYearMonthDay(new Date()), shadowOf(main).getNextStartedActivity().getStringExtra("time"));

        click(main, R.id.ll_cc);
        type("G1");
        click(main, R.id.tv_go_cc);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The train tab passes its query as a Station_CCApiModel extra, whose time is the date
        // picked on that tab.
        Station_CCApiModel model = (Station_CCApiModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("station_model");
        assertEquals(DateUtil.getYearMonthDay(tomorrow().getTime()), model.getTime());
    }

    /** Job 6: an error status shows the network error; a reply that comes after a rotation opens nothing from the old page. */
    @Test
    public void trainQueryErrorAndReplyAfterRotation() {
        openServiceTab();
        // fail returns the Runnable that restores the route.
        Runnable restore = StubRoutes.fail("common/trainCitysQueryApi");
        type("G1");
        click(main, R.id.tv_go_cc);
        waitForToast("网络连接失败，请稍后重试");
        // The loading dialog is closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        restore.run();
        synchronized (StubServer.class) {  // the server answers once the screen is rotated
            click(main, R.id.tv_go_cc);
            controller.recreate();
        }
        // recreate() gives the controller a new activity, so main is re-read and the calls below,
        // including waitAndFollow, act on the new page.
        main = controller.get();
        type(main, R.id.et_trips, "G1");
        click(main, R.id.tv_go_cc);
        // Only the query from the new page opens the stops screen.
        waitAndFollow(AddTripListCCActivity.class);
    }

    /** The history strips: kept under "TripsRecord"/"StationsRecord" across starts, newest first; a tap fills the fields; 清除 empties. */
    @Test
    public void historyStripsKeepQueries() {
        openServiceTab();
        assertEquals(View.GONE, main.findViewById(R.id.rl_list_cc).getVisibility());
        type("G1");
        click(main, R.id.tv_go_cc);
        // getNextStartedActivity consumes the start, so the next wait needs a new one.
        waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        // The field still holds "G1", so this key makes it "G11".
        type("1");
        click(main, R.id.tv_go_cc);
        waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        click(main, R.id.ll_zz);
        pickStation(R.id.ll_start_place, "北京南");
        pickStation(R.id.ll_end_place, "南京南");
        click(main, R.id.tv_go_zz);
        // The newest query comes first.
        assertEquals(Arrays.asList("G11", "G1"), SPUtils.getObject(main, "TripsRecord", ArrayList.class));

        // A fresh MainActivity shows the strips from what was saved.
        openServiceTab();
        View cc = main.findViewById(R.id.rl_list_cc);
        assertEquals(View.VISIBLE, cc.getVisibility());
        // Exact text match picks the G1 entry, not G11.
        click(find(cc, "G1"));
        assertEquals("G1", text(main, R.id.et_trips));
        click(main, R.id.ll_zz);
        click(find(main.findViewById(R.id.rl_list_zz), "北京南-南京南"));
        assertEquals("北京南", text(main, R.id.tv_start_place));
        assertEquals("南京南", text(main, R.id.tv_end_place));

        // Clearing the station strip hides it and removes its key.
        click(main, R.id.activity_punctual_clean_zz);
        assertEquals(View.GONE, main.findViewById(R.id.rl_list_zz).getVisibility());
        assertNull(SPUtils.getObject(main, "StationsRecord", ArrayList.class));
        openServiceTab();
        assertEquals(View.GONE, main.findViewById(R.id.rl_list_zz).getVisibility());
        // The train history is kept, because only the station history was cleared.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_list_cc).getVisibility());
    }
}
