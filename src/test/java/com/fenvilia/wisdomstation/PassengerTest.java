/*
 * Runs the 12306 passenger screens against the stub server, signed in through the 12306 login
 * either on screen or by calling RestfulService directly. Private helpers open the list, read and
 * tap its rows, fill the add form, and drive the pickers and the school screens. Robolectric does
 * not hand a finished screen's result back by itself, so back() and saveAndReload() pass it to the
 * opener and advance the clock past the list's delayed reload. The tests cover add, edit and
 * delete with a check of the server's own data, each add-form toast in turn, the five-rider limit,
 * and error statuses on every passenger call.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.AddPassenger12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.ChoiceSchoolActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.ChoiceSchoolCityActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.ChoiceSchoolProvinceActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.EditPassenger12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Login12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Passenger12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.TicketBookingActivity;
import com.fenvilia.wisdomstation.bean.SeatAndPrice;
import com.fenvilia.wisdomstation.bean.Station12306Bean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the 12306 passengers — list, add (with its rules), edit, delete, and picking riders. */
public class PassengerTest extends AppTest {

    /** 常用乘车人 on the 我的 tab, through the 12306 sign-in: the list in manage mode. */
    private Passenger12306Activity openList() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        click(a, R.id.tv_tab_personal);
        click(a, R.id.ll_passenger);
        Login12306Activity login = follow(a, Login12306Activity.class);
        type(login, R.id.et_username, "qianba");
        type(login, R.id.et_password, "pw");
        click(login, R.id.tv_login);
        Passenger12306Activity list = follow(login, Passenger12306Activity.class);
        // A fresh account lists one row; in the first test, tapping that row only shows a toast.
        waitFor(() -> rows(list) == 1);
        return list;
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_other);
        // A list without an adapter counts as empty, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(Activity a, int i) {
        // getChildAt only sees rows that have been laid out, so pending looper work runs first. i
        // is a position among the laid-out children, which matches the data position while the
        // list is scrolled to its top.
        ShadowLooper.idleMainLooper();
        return ((ListView) a.findViewById(R.id.lv_other)).getChildAt(i);
    }

    private static String rowText(Activity a, int i) {
        View row = row(a, i);
        // A row reads as name and masked ID number: 110101199003071234 shows as
        // 110101**********1234, with the first six and last four characters kept.
        return ((TextView) row.findViewById(R.id.tv_my_message)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_my_id)).getText();
    }

    private static void tapRow(Activity a, int i) {
        click(row(a, i).findViewById(R.id.rl_my_message));
    }

    /** Hands the finished child's result back to the screen that opened it. */
    private static void back(Activity parent, Activity child) {
        // receiveResult matches the child's intent against the parent's startActivityForResult
        // call, so the child must be the screen that call started.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The list reloads 3 s after the child's result, under its loading dialog. */
    private static void saveAndReload(Activity list, Activity child, int count) {
        // Order matters. The result is delivered only after the child finishes, and the dialog is
        // taken right after delivery, so it is the reload's dialog and not an earlier one.
        waitFor(child::isFinishing);
        back(list, child);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Advancing the main looper by three seconds runs the delayed reload; count is the full
        // number of rows after it, the first row included.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> !loading.isShowing() && rows(list) == count);
    }

    /** Taps the index-th option of the picker the row opens. */
    private static void pick(Activity a, int rowId, int index) {
        click(a, rowId);
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, index, index);
    }

    /** Picks the first entry of a school screen's list (searched by keyword when given). */
    private static void choose(Activity form, int rowId, Class<? extends Activity> cls, int listId, String keyword) {
        click(form, rowId);
        Activity screen = follow(form, cls);
        // Only the discount-city screens are searched; the province and school screens list
        // entries without a keyword.
        if (keyword != null) {
            type(screen, R.id.et_search, keyword);
            click(screen, R.id.tv_search);
        }
        ListView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // performItemClick with a null view runs the list's item listener for position 0; the
        // screen's result then goes back to the form.
        list.performItemClick(null, 0, 0);
        back(form, screen);
    }

    private static AddPassenger12306Activity addForm(Activity list, String name, String id, String tel) {
        click(list, R.id.tv_right);
        AddPassenger12306Activity form = follow(list, AddPassenger12306Activity.class);
        type(form, R.id.ed_name, name);
        type(form, R.id.et_id_num, id);
        type(form, R.id.et_tel, tel);
        return form;
    }

    /** The student fields in screen order. */
    private static Runnable[] studentSteps(Activity f) {
        // Each step clears one student toast of the add form, in the order the form checks them,
        // so addFormShowsEachMistake can match them to its toasts by index.
        return new Runnable[]{
                () -> choose(f, R.id.ll_school_province, ChoiceSchoolProvinceActivity.class, R.id.lv_province, null),
                () -> choose(f, R.id.ll_school, ChoiceSchoolActivity.class, R.id.lv_school, null),
                () -> type(f, R.id.et_stu_id, "2020001"),
                () -> pick(f, R.id.ll_school_system, 3),
                () -> pick(f, R.id.ll_school_start_year, 1),
                () -> choose(f, R.id.ll_discount_start, ChoiceSchoolCityActivity.class, R.id.lv_city, "北京"),
                () -> choose(f, R.id.ll_discount_end, ChoiceSchoolCityActivity.class, R.id.lv_city, "上海")};
    }

    /** The passengers the stub server holds for qianba, as its getPassenger answers a fresh session. */
    private static String serverPassengers() throws IOException {
        OkHttpClient http = new OkHttpClient();
        // The base URL comes from the wisdomstation.server system property and must end with a
        // slash.
        String base = System.getProperty("wisdomstation.server") + "12306/";
        String cookie = http.newCall(new Request.Builder().url(base + "login12306").post(new FormBody.Builder()
                .add("username", "qianba").add("password", "pw").build()).build()).execute().header("Set-Cookie").split(";")[0];
        return http.newCall(new Request.Builder().url(base + "getPassenger").header("Cookie", cookie)
                .post(new FormBody.Builder().build()).build()).execute().body().string();
    }

    @Test
    public void addsEditsAndDeletesPassengers() throws Exception {
        Passenger12306Activity list = openList();
        tapRow(list, 0);
        // Tapping the first row gives this toast instead of opening the edit screen.
        assertEquals("当前用户不可编辑!", ShadowToast.getTextOfLatestToast());

        AddPassenger12306Activity form = addForm(list, "周一", "110101199003071234", "13800138000");
        click(form, R.id.tv_right);
        saveAndReload(list, form, 2);
        AddPassenger12306Activity student = addForm(list, "吴二", "11010120000101002X", "13900139000");
        // Option 2 of the traveller type makes the form ask for the student fields.
        pick(student, R.id.ll_travelers_type, 2);
        for (Runnable step : studentSteps(student)) {
            step.run();
        }
        // Searching 北京 and taking the first city fills the start station as 北京南.
        assertEquals("北京南", text(student, R.id.tv_discount_start));
        type(student, R.id.et_discount_num, "6200001");
        click(student, R.id.tv_right);
        saveAndReload(list, student, 3);
        // The card number is checked in the server's raw JSON, since a list row shows only the
        // name and ID number.
        assertTrue(serverPassengers().contains("\"preference_card_no\":\"6200001\""));
        assertEquals("周一 110101**********1234", rowText(list, 1));
        assertEquals("吴二 110101**********002X", rowText(list, 2));

        // phone and sex
        tapRow(list, 1);
        EditPassenger12306Activity edit = follow(list, EditPassenger12306Activity.class);
        type(edit, R.id.et_tel, "13700137000");
        // Option 1 of the sex picker shows as 女 when the edit screen is reopened.
        pick(edit, R.id.ll_sex_type, 1);
        click(edit, R.id.tv_right);
        saveAndReload(list, edit, 3);
        tapRow(list, 1);
        edit = follow(list, EditPassenger12306Activity.class);
        assertEquals("13700137000", text(edit, R.id.et_tel));
        assertEquals("女", text(edit, R.id.tv_sex_type));

        // delete asks first
        tapRow(list, 2);
        EditPassenger12306Activity delete = follow(list, EditPassenger12306Activity.class);
        click(delete, R.id.btn_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该常用乘车人吗?", shadowOf(confirm).getMessage().toString());
        // Deletion runs only after the positive button; the edit screen then finishes and the list
        // drops to two rows.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        saveAndReload(list, delete, 2);
        assertEquals("周一 110101**********1234", rowText(list, 1));
    }

    /** Each mistake of the add form stops the save with its own toast, in screen order. */
    @Test
    public void addFormShowsEachMistake() {
        Passenger12306Activity list = openList();
        AddPassenger12306Activity f = addForm(list, "", "", "");
        // Eleven toasts: four from the basic fields and seven from the student fields, one for
        // each step of studentSteps.
        String[] toasts = {"请输入乘车人名字", "请输入证件号码", "请输入11位手机号码", "手机号码格式不正确，请检查",
                "请选择学校省份", "请选择学校", "请输入与学生证一致的学号", "请选择学制", "请选择入学年份",
                "请选择优惠城市始发站", "请选择优惠城市终点站"};
        Runnable[] student = studentSteps(f);
        // Each fix clears the toast just shown. The seven-digit phone clears the empty-phone toast
        // but brings up the format toast; the full number plus option 2 of the traveller type
        // leads on to the student checks.
        Runnable[] fixes = {() -> type(f, R.id.ed_name, "郑三"), () -> type(f, R.id.et_id_num, "110101199501011111"),
                () -> type(f, R.id.et_tel, "1380013"), () -> {
                    type(f, R.id.et_tel, "13800138000");
                    pick(f, R.id.ll_travelers_type, 2);
                }};
        for (int i = 0; i < toasts.length; i++) {
            click(f, R.id.tv_right);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(f.isFinishing());
            (i < fixes.length ? fixes[i] : student[i - fixes.length]).run();
        }
        // With every field set, the save goes through and the list grows from one row to two.
        click(f, R.id.tv_right);
        saveAndReload(list, f, 2);
    }

    /** From the booking screen: a sixth tick shows 最多选择5人; 完成 hands the five back. */
    @Test
    public void picksAtMostFiveRiders() throws Exception {
        // Signs in and adds the passengers through the API the app itself uses, so the list loads
        // six rows: the first row plus the five added here.
        RestfulService.Cookie12306Service api = RestfulService.getCookie12306ServiceAPI(RuntimeEnvironment.getApplication());
        api.login12306("sunjiu", "pw").execute();
        for (int i = 1; i <= 5; i++) {
            // The ID numbers end in 1 to 5: 11010119900101000 plus one digit gives 18 characters.
            api.passengersAdd("乘客" + i, "M", "", "CN", "1", "11010119900101000" + i, "", "13800138000", "", "", "", "1",
                    "", "", "", "", "", "", "", "", "", "", "", "", "").execute();
        }
        SeatAndPrice seat = new SeatAndPrice("二等座", "有", "¥553.5", "O");
        // Gson reads this text leniently, so unquoted names and single quotes parse; the result
        // gives the booking screen the train it expects in its SeatAndPrice extra.
        seat.setStation12306Bean(new Gson().fromJson("{station_train_code:'G1',from_station_name:'北京南',"
                + "to_station_name:'上海虹桥',start_time:'09:00',arrive_time:'13:28',lishi:'04:28'}", Station12306Bean.class));
        seat.setDate("2030-01-02");
        TicketBookingActivity booking = Robolectric.buildActivity(TicketBookingActivity.class,
                new Intent().putExtra("SeatAndPrice", seat)).setup().visible().get();
        click(booking, R.id.activity_booking_tv_add_ride);
        Passenger12306Activity list = follow(booking, Passenger12306Activity.class);
        waitFor(() -> rows(list) == 6);
        // All six rows are ticked, so the sixth tap is the one refused.
        for (int i = 0; i < 6; i++) {
            tapRow(list, i);
        }
        assertEquals("最多选择5人", ShadowToast.getTextOfLatestToast());
        click(list, R.id.btn_finish);
        back(booking, list);
        // Only the five accepted riders reach the booking list.
        assertEquals(5, ((ListView) booking.findViewById(R.id.activity_booking_lv)).getAdapter().getCount());
    }

    /** An error status on add, edit, delete and the list: the network toast, the screen stays. */
    @Test
    public void errorStatusesShowNetworkError() {
        Passenger12306Activity list = openList();
        AddPassenger12306Activity form = addForm(list, "周一", "110101199003071234", "13800138000");
        // With the add route failing, the form stays open; the next plain save succeeds.
        failing(() -> click(form, R.id.tv_right), "12306/passengersAdd");
        assertFalse(form.isFinishing());
        click(form, R.id.tv_right);
        saveAndReload(list, form, 2);
        tapRow(list, 1);
        EditPassenger12306Activity edit = follow(list, EditPassenger12306Activity.class);
        failing(() -> click(edit, R.id.tv_right), "12306/passengersEdit");
        failing(() -> {
            click(edit, R.id.btn_delete);
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        }, "12306/passengersDelete");
        assertFalse(edit.isFinishing());
        // The last check opens the list itself while 12306/getPassenger fails.
        failing(() -> show(Passenger12306Activity.class, new Intent()), "12306/getPassenger");
    }

    /** Ticks made before an add are dropped with the reload, so a row ticked again is handed back once. */
    @Test
    public void reloadAfterAddDropsEarlierTicks() throws Exception {
        // The session comes from the API call, so the list is shown directly, without the login
        // screen.
        RestfulService.getCookie12306ServiceAPI(RuntimeEnvironment.getApplication()).login12306("qianba", "pw").execute();
        Passenger12306Activity list = show(Passenger12306Activity.class, new Intent());
        waitFor(() -> rows(list) == 1);
        // This tick is dropped by the reload after the add.
        tapRow(list, 0);
        AddPassenger12306Activity form = addForm(list, "周一", "110101199003071234", "13800138000");
        click(form, R.id.tv_right);
        saveAndReload(list, form, 2);
        tapRow(list, 0);
        click(list, R.id.btn_finish);
        // NormalPassengersBean holds one passenger: the row ticked after the reload.
        assertEquals(1, ((ArrayList<?>) shadowOf(list).getResultIntent().getSerializableExtra("NormalPassengersBean")).size());
    }
}
