/*
 * Drives the points screen (MyBeanActivity) end to end against the stub server. Each visit taps
 * the main screen's sign entry, waits for the score to load, then reads the seven streak icons and
 * the labels. Tests set the stubserver.days system property to pick the day a sign-in happens on,
 * and the @After method clears it, because a system property outlives a single test. The checks
 * cover a second, stale copy of the screen, failing server routes, and a streak that resets after
 * a missed day.
 */
package com.fenvilia.wisdomstation;

import android.widget.ImageView;

import com.fenvilia.wisdomstation.activity.*;
import com.fenvilia.wisdomstation.activity.newtrip.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: points, the daily sign-in and its streak. */
public class PointsTest extends AppTest {

    @After
    public void today() {
        // Without this a later test would run with the last day set here, for example "8" from the
        // streak test.
        System.clearProperty("stubserver.days");
    }

    /** How many streak icons are lit. */
    static int lit(MyBeanActivity a) {
        int n = 0;
        // Only the seven iv_bean views are counted, so the result is always 0 to 7.
        for (int id : new int[]{R.id.iv_bean1, R.id.iv_bean2, R.id.iv_bean3, R.id.iv_bean4, R.id.iv_bean5, R.id.iv_bean6, R.id.iv_bean7}) {
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            // An icon counts as lit when its drawable came from one of these three resources;
            // icons showing day1_y and day26_y with five others give 2.
            n += res == R.drawable.day1_y || res == R.drawable.day26_y || res == R.drawable.day7_y ? 1 : 0;
        }
        return n;
    }

    static MyBeanActivity open(MainActivity main) {
        click(main, R.id.tv_main_sign);
        MyBeanActivity bean = follow(main, MyBeanActivity.class);
        // the layout says 立即签到 until the score arrives
        waitFor(() -> !text(bean, R.id.tv_sign_in).equals("立即签到"));
        return bean;
    }

    @Test
    public void signInForPointsAndTasks() {
        MainActivity main = TripTest.signIn("bean");
        // 签到 tapped twice: two screens
        MyBeanActivity stale = open(main);
        MyBeanActivity bean = open(main);
        // Before any sign-in nothing is lit and the button offers +5.
        assertEquals("0 立即签到 +5", lit(bean) + " " + text(bean, R.id.tv_sign_in));
        assertEquals("已完成 未完成 未完成", text(bean, R.id.tv_ws_message) + " " + text(bean, R.id.tv_bind_trip)
                + " " + text(bean, R.id.tv_share_trip));

        click(bean, R.id.tv_sign_in);
        waitForToast("签到成功");
        waitFor(() -> text(bean, R.id.tv_sign_in).equals("已签到"));
        // One sign-in worth 5 from a zero balance gives a count of 5 and lights the first icon.
        assertEquals("1 5", lit(bean) + " " + text(bean, R.id.tv_bean_count));
        assertFalse(bean.findViewById(R.id.tv_sign_in).isEnabled());
        // the other screen still offers the sign-in: the server refuses it
        click(stale, R.id.tv_sign_in);
        waitForToast("今天已经签到过了");

        click(bean, R.id.tv_go_sc);
        // The mall address comes from the server (the error test fails common/pointMall and gets
        // no screen), so the start is recorded only after that reply.
        waitFor(() -> shadowOf(bean).peekNextStartedActivity() != null);
        WebViewActivity mall = follow(bean, WebViewActivity.class);
        assertEquals("积分商城", mall.getIntent().getStringExtra("title"));
        assertTrue(mall.getIntent().getStringExtra("url").contains("common/mall?userId="));
        click(bean, R.id.ll_fz);
        follow(bean, BeanRuleActivity.class);
        click(bean, R.id.ll_mx);
        follow(bean, MyBeanDetailActivity.class);
        click(bean, R.id.tv_bind_trip);
        follow(bean, AddNewTripActivity.class);
        click(bean, R.id.tv_share_trip);
        // This start is recorded on main rather than on bean, so it is followed from there.
        follow(main, AllHistoryItineraryActivity.class);
    }

    @Test
    public void errorStatusesShowNetworkError() {
        MainActivity main = TripTest.signIn("errors");
        // All three routes fail before the screen opens, so the load and both taps meet an error.
        StubRoutes.fail("common/getScore");
        StubRoutes.fail("common/dailyAttendance");
        StubRoutes.fail("common/pointMall");
        click(main, R.id.tv_main_sign);
        MyBeanActivity bean = follow(main, MyBeanActivity.class);
        waitForToast("网络连接失败，请稍后重试");
        for (int id : new int[]{R.id.tv_sign_in, R.id.tv_go_sc}) {
            // Clears the toasts recorded so far, so the identical text left by the previous step
            // cannot satisfy the wait.
            ShadowToast.reset();
            click(bean, id);
            waitForToast("网络连接失败，请稍后重试");
        }
        // Neither tap started the mall or any other screen.
        assertNull(shadowOf(bean).getNextStartedActivity());
    }

    @Test
    public void streakCountsConsecutiveDays() {
        MainActivity main = TripTest.signIn("streak");
        // six days in a row, then the seventh is worth 20
        for (int day = 0; day < 6; day++) {
            // On day n of the streak, n icons are already lit before signing in.
            System.setProperty("stubserver.days", String.valueOf(day));
            MyBeanActivity bean = open(main);
            assertEquals(day + " 立即签到 +5", lit(bean) + " " + text(bean, R.id.tv_sign_in));
            click(bean, R.id.tv_sign_in);
            waitFor(() -> text(bean, R.id.tv_sign_in).equals("已签到"));
            assertEquals(day + 1, lit(bean));
        }
        System.setProperty("stubserver.days", "6");
        MyBeanActivity seventh = open(main);
        // Six sign-ins at 5 each give the count of 30, and the seventh day offers +20 instead of
        // +5.
        assertEquals("6 立即签到 +20 30", lit(seventh) + " " + text(seventh, R.id.tv_sign_in) + " " + text(seventh, R.id.tv_bean_count));
        // a day missed breaks the streak
        System.setProperty("stubserver.days", "8");
        MyBeanActivity broken = open(main);
        assertEquals("0 立即签到 +5", lit(broken) + " " + text(broken, R.id.tv_sign_in));
    }
}
