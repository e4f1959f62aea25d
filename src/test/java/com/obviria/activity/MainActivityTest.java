/*
 * Opens MainActivity as the seeded user and checks four things. The tabs and title follow the
 * page. The points menu item shows the stored balance and refreshes it from the server on resume.
 * The menu leads to My page and to Settings. Two back presses exit. Harness starts or resets
 * RewardsServer before each test and waits out Volley's threads.
 */
package com.obviria.activity;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obviria.Harness;
import com.obviria.R;
import com.obviria.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Harness {

    @Test
    public void tabsSelectPagesAndTheTitleFollows() {
        MainActivity activity = openMain().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // There are three tabs, one per page title, in pager order.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Shop", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Sponsor", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("My page", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The title is the page name with two leading spaces.
        assertEquals("  Shop", activity.getTitle().toString());

        // A tab click only moves the pager; the title, the tab selection and the tracker line all
        // follow from the resulting page change.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("  My page", activity.getTitle().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
        // Exactly one screen line for My page, since the pager reached it once.
        assertEquals(1, logged("Tracker", "screen=My page"));

        // Moving the pager directly, not through a tab, must update the title and selection just
        // the same.
        pager.setCurrentItem(1);
        assertEquals("  Sponsor", activity.getTitle().toString());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void pointsItemShowsStoredPointsRefreshesOnResumeAndOpensMyPage() {
        ActivityController<MainActivity> controller = openMain();
        MainActivity activity = controller.get();
        // Waits for the server's balance of 3000 to be stored, so it cannot overwrite the local
        // value set below.
        waitFor(() -> PreferenceUtils.getPoint() == 3000);
        // Lets appcompat build its own menu first, so the one below is the one the activity keeps.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A locally stored balance is shown as soon as the menu is built.
        PreferenceUtils.setInt("point", 12345);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // 12345 is formatted with a grouping comma and a " P" suffix.
        assertEquals("12,345 P", menu.findItem(R.id.text_point).getTitle().toString());

        // Resuming fetches the balance again; the server's 3000 replaces 12345 in the very menu
        // item the activity kept.
        controller.pause().resume();
        waitFor(() -> "3,000 P".equals(menu.findItem(R.id.text_point).getTitle().toString()));

        // The points item jumps to the third page, at index 2.
        activity.onOptionsItemSelected(menu.findItem(R.id.text_point));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = openMain().get();

        // The first press only toasts a warning; the second press, made immediately, finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
