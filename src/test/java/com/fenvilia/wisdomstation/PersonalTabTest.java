/*
 * Runs the 我的 tab of the start screen: the user-centre sign-in and sign-out, the 12306 sign-in
 * that guards the order, account and passenger entries, and the other entries. Each test builds
 * the main screen through personalTab(), which keeps the controller in main so helpers can resume
 * it after a child screen and closeMain() can take it down. After each sign-in or sign-out the
 * test pauses and resumes the main screen before checking the new user state. One test also
 * listens on the default EventBus for Login12306Event and records each isLogin value.
 */
package com.fenvilia.wisdomstation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fenvilia.wisdomstation.activity.AboutActivity;
import com.fenvilia.wisdomstation.activity.FeedbackActivity;
import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.MyMessageActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.SettingsActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.AccountManagement12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Login12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Passenger12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.StationOrderListActivity;
import com.fenvilia.wisdomstation.activity.traindynamics.StationDetailsActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.activity.usercenter.UserMessageActivity;
import com.fenvilia.wisdomstation.bean.Login12306Event;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 15: the 我的 tab, the user-centre sign-in and the 12306 gate. */
public class PersonalTabTest extends AppTest {
    /**
     * Set by personalTab(), which every test calls first; closeMain() relies on it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The isLogin values, in the order the events arrive.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Login12306Event event) {
        events.add(event.isLogin);
    }

    @After
    public void closeMain() {
        // Only the gate test registers this object, but every test ends here.
        EventBus.getDefault().unregister(this);
        // Takes the main screen through its closing lifecycle; after a recreate, main holds the
        // new activity.
        main.pause().stop().destroy();
    }

    private MainActivity personalTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        click(main.get(), R.id.tv_tab_personal);
        return main.get();
    }

    private void backToMain() {
        // The tests resume the main screen this way before reading the tab after coming back from
        // a child screen.
        main.pause().resume();
    }

    private void signIn(String account) {
        click(main.get(), R.id.rl_user_icon);
        LoginActivity login = follow(main.get(), LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, "pw");
        click(login, R.id.tv_login);
        // The login screen finishes some time after the click, so the wait comes before the tab is
        // resumed.
        waitFor(login::isFinishing);
        backToMain();
    }

    private void signOut() {
        click(main.get(), R.id.ll_my_setting);
        SettingsActivity settings = follow(main.get(), SettingsActivity.class);
        click(settings, R.id.tv_logout);
        // Logout finishes the settings screen at once, with no wait.
        assertTrue(settings.isFinishing());
        backToMain();
    }

    private int visibility(int id) {
        return main.get().findViewById(id).getVisibility();
    }

    /** Job 12: 未登录 / 0 个, then the signed-in user with the default icon; the avatar opens the user's page. */
    @Test
    public void showsUserState() {
        MainActivity a = personalTab();
        assertEquals("未登录", text(a, R.id.tv_user_name));
        assertEquals("0 个", text(a, R.id.tv_bean_num));
        // The level row is hidden until a user signs in.
        assertEquals(View.GONE, visibility(R.id.ll_user_lv));

        signIn("zhangsan");
        assertEquals("zhangsan", text(a, R.id.tv_user_name));
        assertEquals("普通会员", text(a, R.id.tv_user_lv_type));
        assertEquals(View.VISIBLE, visibility(R.id.ll_user_lv));
        assertEquals(View.VISIBLE, visibility(R.id.iv_user_icon_default));
        click(a, R.id.rl_user_icon);
        UserMessageActivity user = follow(a, UserMessageActivity.class);
        assertTrue(text(user, R.id.tv_content).contains("zhangsan"));
    }

    /** Job 13: an empty field only shows its toast; two accounts in turn; signing out shows 未登录. */
    @Test
    public void signsInAndOut() {
        MainActivity a = personalTab();
        click(a, R.id.rl_user_icon);
        LoginActivity login = follow(a, LoginActivity.class);
        click(login, R.id.tv_login);
        // The empty account is checked first; with an account but no password the second toast
        // shows and the screen stays open.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "lisi");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // Two accounts in turn check that signing out clears the first user before the second
        // signs in.
        for (String account : new String[]{"lisi", "wangwu"}) {
            signIn(account);
            assertEquals(account, text(a, R.id.tv_user_name));
            signOut();
            assertEquals("未登录", text(a, R.id.tv_user_name));
            assertEquals(View.GONE, visibility(R.id.ll_user_lv));
        }
    }

    /** Job 14: signed out, an order entry goes through the 12306 sign-in to its tab; signed in, straight there. */
    @Test
    public void ordersAnd12306AccountGoThroughTheGate() {
        // Registered so that the 12306 sign-in and sign-out below are recorded in events.
        EventBus.getDefault().register(this);
        MainActivity a = personalTab();
        click(a, R.id.ll_ticket_type_unpaid);
        Login12306Activity login = follow(a, Login12306Activity.class);
        type(login, R.id.et_username, "zhaoliu");
        type(login, R.id.et_password, "pw");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        StationOrderListActivity orders = follow(login, StationOrderListActivity.class);
        // Through the sign-in, the unpaid entry opens the list on page 1; the finished entry
        // below, already signed in, opens it on page 2.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.activity_order_vp)).getCurrentItem());

        click(a, R.id.ll_ticket_type_finish);
        orders = follow(a, StationOrderListActivity.class);
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.activity_order_vp)).getCurrentItem());

        click(a, R.id.ll_my_12306);
        AccountManagement12306Activity account = follow(a, AccountManagement12306Activity.class);
        waitFor(() -> text(account, R.id.tv_username).equals("zhaoliu"));
        click(account, R.id.tv_logout);
        waitFor(account::isFinishing);
        // One event for the sign-in (true) and one for the logout (false), in that order.
        assertEquals(List.of(true, false), events);

        click(a, R.id.ll_passenger);
        // Signed out again, the passenger entry opens the 12306 login and passes its target in the
        // intent extra.
        Intent target = follow(a, Login12306Activity.class).getIntent().getParcelableExtra("intent");
        assertEquals(Passenger12306Activity.class.getName(), target.getComponent().getClassName());
    }

    /** Job 14: an error status on the session check shows the network error; a reply after a rotation opens nothing from the old page. */
    @Test
    public void sessionCheckErrorAndReplyAfterRotation() {
        MainActivity a = personalTab();
        Runnable restore = StubRoutes.fail("12306/checkUser");
        click(a, R.id.ll_my_12306);
        waitForToast("网络连接失败，请稍后重试");
        // The network toast comes with the loading dialog already closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        restore.run();
        synchronized (StubServer.class) {  // the server answers once the screen is rotated
            click(a, R.id.ll_my_12306);
            // recreate() replaces the activity inside the block, so any reply belongs to the old
            // page.
            main.recreate();
        }
        // Without a 12306 sign-in, the click on the new page leads to the 12306 login.
        click(main.get(), R.id.ll_my_12306);
        follow(main.get(), Login12306Activity.class);
    }

    /** Job 15: the other entries; feedback and messages ask for the sign-in first. */
    @Test
    public void otherEntriesOpenTheirScreens() {
        MainActivity a = personalTab();
        int[] ids = {R.id.ll_user_voucher, R.id.ll_my_customer_service, R.id.ll_about_us, R.id.ll_feedback, R.id.rl_message};
        // While signed out, feedback and messages lead to the user-centre login; the first three
        // entries open their own screens.
        List<Class<? extends Activity>> out = List.of(StationDetailsActivity.class, OnlineServiceActivity.class, AboutActivity.class,
                LoginActivity.class, LoginActivity.class);
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            follow(a, out.get(i));
        }
        for (int id : new int[]{R.id.ll_user_bean, R.id.ll_user_wallet}) {
            click(a, id);
            // The bean and wallet entries only show a popup, which is dismissed before the next
            // click.
            PopupWindow nothing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(nothing.isShowing());
            nothing.dismiss();
        }
        // After the sign-in, the same two entries open feedback and messages directly.
        signIn("sunqi");
        click(a, R.id.ll_feedback);
        follow(a, FeedbackActivity.class);
        click(a, R.id.rl_message);
        follow(a, MyMessageActivity.class);
    }
}
