/*
 * Drives the start screen under Robolectric. One test checks that the pager starts on page 0 with
 * the station tab selected, and that each bottom-bar tab moves the pager to its page. The other
 * checks that the trip and sign-in entries open the login screen until the stored login flag is
 * set, and open their own screens after that.
 */
package com.fenvilia.wisdomstation;

import android.content.Intent;

import com.fenvilia.wisdomstation.activity.MainActivity;
import com.fenvilia.wisdomstation.activity.MyBeanActivity;
import com.fenvilia.wisdomstation.activity.newtrip.AllHistoryItineraryActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.view.MainViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start screen, its bottom bar and the 行程 / 签到 entries. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnStationTabAndSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        MainViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_tab_station).isSelected());
        // the station screen is filled from the server
        waitFor(() -> !text(activity, R.id.tv_station_name).isEmpty());

        // Each tab id is paired with the page at the same index. The loop ends on the station tab,
        // so it checks that the pager goes back from page 3 to page 0, not only that it starts
        // there.
        int[] tabs = {R.id.tv_tab_service, R.id.tv_tab_discovery, R.id.tv_tab_personal, R.id.tv_tab_station};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(activity, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void tripAndSignInEntriesAskForLoginFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start caused by the click just before it.
        click(activity, R.id.tv_main_trip);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.tv_main_sign);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With isUCLogin stored as true in preferences, the same two clicks open the trip history
        // and the bean screen instead of the login screen.
        SPUtils.put(activity, "isUCLogin", true);
        click(activity, R.id.tv_main_trip);
        assertEquals(AllHistoryItineraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.tv_main_sign);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBeanActivity.class.getName(), next.getComponent().getClassName());
    }
}
