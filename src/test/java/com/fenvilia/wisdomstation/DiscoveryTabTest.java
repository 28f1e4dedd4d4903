/*
 * Robolectric tests of the discovery tab inside MainActivity: the banner, the article list paged
 * in with pull up and reloaded with pull down, and the city chosen through the station picker.
 * start opens MainActivity and switches to the tab, and findDiscovery then stores the fragment; it
 * must be called again after a recreate, since find() reads the stored fragment's view. pull sends
 * a synthetic drag to the refresh layout, and articles() reads the list's adapter. Stopping and
 * restarting StubServer on the same port, or holding its class lock, controls when and whether
 * replies arrive.
 */
package com.fenvilia.wisdomstation;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fenvilia.wisdomstation.activity.ChoseStationActivity;
import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.bean.ArticleDetail;
import com.fenvilia.wisdomstation.fragment.DiscoveryFragment;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the 发现 tab's banner, paged articles and city. */
public class DiscoveryTabTest extends AppTest {
    private MainActivity activity;
    /**
     * Replaced by each findDiscovery call; find() looks up views under this fragment's view.
     */
    private DiscoveryFragment discovery;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        click(activity, R.id.tv_tab_discovery);
        findDiscovery();
    }

    private void findDiscovery() {
        // The first DiscoveryFragment among the activity's fragments; get() throws if none is
        // attached.
        discovery = (DiscoveryFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoveryFragment).findFirst().get();
    }

    private View find(int id) {
        return discovery.getView().findViewById(id);
    }

    /** Ids of the articles listed. */
    private List<String> articles() {
        ListAdapter adapter = ((ListView) find(R.id.lv_refresh)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((ArticleDetail) adapter.getItem(i)).id);
        }
        return ids;
    }

    /**
     * Inclusive on both ends: ids(1, 5) gives a1 to a5.
     */
    private static List<String> ids(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ids.add("a" + i);
        }
        return ids;
    }

    /** A finger drag on the list: down (dy > 0) from the top or up (dy < 0) at the end. */
    private void pull(int dy) {
        SmartRefreshLayout layout = (SmartRefreshLayout) find(R.id.refreshLayout);
        ScrollView scroll = (ScrollView) layout.getChildAt(0);
        // A pull down starts at the top and a pull up at the end of the scroll content, so the
        // refresh layout takes the drag.
        scroll.scrollTo(0, dy > 0 ? 0 : scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // Seven events, a DOWN at i = 0 and MOVEs for i = 1 to 6, each moving dy/6; for dy = -400
        // each step rises about 66.7 px, and the UP ends the full 400 px from the centre.
        for (int i = 0, action = MotionEvent.ACTION_DOWN; i <= 6; i++, action = MotionEvent.ACTION_MOVE) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y + dy * i / 6f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 7, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void job10_bannerAndPagedArticles() {
        start();
        ViewPager banner = (ViewPager) find(R.id.vp_auto);
        // The first page holds five articles, and the banner loads beside it.
        waitFor(() -> banner.getAdapter() != null && articles().size() == 5);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(ids(1, 5), articles());
        click(banner.getChildAt(0));
        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("春运首日全国铁路发送旅客超千万", intent.getStringExtra("title"));
        assertEquals(RestfulService.getBaseUrl() + "hermes/article?id=a1", intent.getStringExtra("url"));

        // Each pull up adds a page: 5, then 10, then 13, since the third page holds only three.
        pull(-400);
        waitFor(() -> articles().size() == 10);
        pull(-400);
        waitFor(() -> articles().size() == 13);
        assertEquals(ids(1, 13), articles());
        pull(-400);
        waitForToast("没有更多数据了");
        ShadowToast.reset();
        pull(-400);  // paging has ended: nothing is asked
        assertEquals(13, articles().size());

        // A pull down reloads page 1, so the list drops back to five and paging starts again.
        pull(400);
        waitFor(() -> articles().size() == 5);
        pull(-400);
        waitFor(() -> articles().size() == 10);
        assertEquals(ids(1, 10), articles());

        ListView list = (ListView) find(R.id.lv_refresh);
        // Position 7 is the eighth article, a8.
        list.performItemClick(list.getChildAt(7), 7, 7);
        intent = next();
        assertEquals(RestfulService.getBaseUrl() + "hermes/article?id=a8", intent.getStringExtra("url"));
        assertEquals("改签和变更到站规则", intent.getStringExtra("title"));
    }

    @Test
    public void failedPageIsAskedAgain() throws Exception {
        start();
        waitFor(() -> articles().size() == 5);
        // The port is kept so the server restarts at the address the app already uses.
        int port = java.net.URI.create(RestfulService.getBaseUrl()).getPort();
        StubServer.stop();
        pull(-400);
        waitForToast("网络连接失败，请稍后重试");
        StubServer.start(port);
        pull(-400);
        // After the failure the same page is asked again, giving a6 to a10 rather than skipping
        // ahead.
        waitFor(() -> articles().size() == 10);
        assertEquals(ids(1, 10), articles());

        // a failed refresh empties the list; the next pull up asks for page 1
        StubServer.stop();
        ShadowToast.reset();
        pull(400);
        waitForToast("网络连接失败，请稍后重试");
        assertEquals(0, articles().size());
        StubServer.start(port);
        pull(-400);
        waitFor(() -> articles().size() == 5);
        assertEquals(ids(1, 5), articles());
    }

    /** Job 10: replies that come after a rotation are dropped by the old page; error statuses show the network error. */
    @Test
    public void repliesAfterRotationAndErrorStatuses() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        synchronized (StubServer.class) {  // the server answers once the screen is rotated
            main.setup();
            main.recreate();
        }
        activity = main.get();
        // The recreated activity has a new fragment, so it is looked up again.
        findDiscovery();
        ViewPager banner = (ViewPager) find(R.id.vp_auto);
        waitFor(() -> banner.getAdapter() != null && articles().size() == 5);

        StubRoutes.fail("hermes/getNewsBannerList");
        StubRoutes.fail("hermes/findNewsInfoList");
        main.recreate();
        // Two failing routes give two network toasts.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** Job 10: a row tapped while a refresh is on its way opens nothing. */
    @Test
    public void tapDuringRefreshOpensNothing() {
        start();
        waitFor(() -> articles().size() == 5);
        ListView list = (ListView) find(R.id.lv_refresh);
        // Holding the lock delays the refresh reply; 20 ms of looper time lets the refresh begin,
        // and the row taps fall inside it.
        synchronized (StubServer.class) {
            pull(400);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertNull(next());
        // Once the lock is released the refresh completes with page 1.
        waitFor(() -> articles().size() == 5);
    }

    @Test
    public void job11_pickedCityIsShown() {
        start();
        click(find(R.id.ll_faxian_weizhi));
        Intent intent = next();
        ChoseStationActivity picker = Robolectric.buildActivity(ChoseStationActivity.class, intent).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("shanghaihong");
        shadowOf((ListView) picker.findViewById(R.id.activity_listview_search_result)).performItemClick(0);
        // The picker's result is handed back to the activity, and the tab then shows the picked
        // station's name.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("上海虹桥", text(activity, R.id.tv_faxian_weizhi));
    }
}
