/*
 * Robolectric tests of the sponsor page. Each test starts from MainActivity with its pager's page
 * 1 taken as the SponsorFragment, clicks the page's buttons or calls the fragment directly, and
 * checks the outcome through the harness's logged counts, toasts or view backgrounds. The counts
 * are matched against the Log.i lines that the SDK stubs write, such as "open " plus the user id
 * from NASWall. The button tests cover the offer walls, the tracker events and the video button's
 * fallback. Two more tests cover the colour cycling and a colour timer started on a fragment that
 * has no activity.
 */
package com.obviria.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obviria.Harness;
import com.obviria.R;
import com.obviria.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import rewards.RewardsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SponsorFragmentTest extends Harness {
    private MainActivity mActivity;
    private SponsorFragment mFragment;

    @Before
    public void openSponsor() {
        mActivity = openMain().get();
        // The cast throws ClassCastException if the pager ever puts another fragment at index 1,
        // so this depends on the page order.
        mFragment = (SponsorFragment) page(mActivity, 1);
    }

    private void click(int id) {
        // getView is only non-null once the fragment's view exists, which the @Before setup
        // provides; performClick runs the click listener at once on this thread.
        mFragment.getView().findViewById(id).performClick();
    }

    @Test
    public void offerWallButtonsReachTheSponsorManager() {
        click(R.id.btn_adpopcorn);
        assertEquals(1, logged("IgawAdpopcorn", "openOfferWall"));
        assertEquals(1, logged("Tracker", "label=AdPopcorn"));

        click(R.id.btn_nas);
        // The id handed to NASWall must be the seeded user's uuid, so the fragment has to pass the
        // current user's id and not some other value.
        assertEquals(1, logged("NASWall", "open " + RewardsServer.SEED_UUID));
        assertEquals(1, logged("Tracker", "label=NextApps"));

        click(R.id.btn_tnk);
        assertEquals(1, logged("TnkSession", "showAdList"));
        assertEquals(1, logged("Tracker", "label=TNKAD"));
    }

    @Test
    public void videoPlaysFlurryWhenReadyElseToastsAndFetchesAgain() {
        // This is taken as a baseline because setup may already have fetched, so only the
        // difference is asserted.
        long fetches = logged("FlurryAdInterstitial", "fetchAd");
        click(R.id.btn_video);
        // The stub interstitial is ready after any fetchAd, so the first click must display it
        // rather than fall back.
        assertEquals(1, logged("FlurryAdInterstitial", "displayAd"));
        assertEquals(1, logged("Tracker", "label=Flurry"));

        // The stub's displayAd clears its ready flag, so this click finds no ad; the asserts
        // expect the text_novideo toast and exactly one more fetch, which means the first display
        // itself fetched nothing.
        click(R.id.btn_video);
        assertEquals(mActivity.getString(R.string.text_novideo), ShadowToast.getTextOfLatestToast());
        assertEquals(fetches + 1, logged("FlurryAdInterstitial", "fetchAd"));
        assertEquals(1, logged("FlurryAdInterstitial", "displayAd"));
    }

    @Test
    public void coloursReachEveryButtonAndEveryColour() {
        int[] buttons = {R.id.btn_video, R.id.btn_adpopcorn, R.id.btn_nas, R.id.btn_tnk};
        Map<Integer, Drawable> last = new HashMap<>();
        Set<Integer> changed = new HashSet<>();
        Set<Integer> colours = new HashSet<>();
        // 500 rounds give every button room to change and eight distinct colours room to appear.
        for (int i = 0; i < 500; i++) {
            mFragment.updateBackground();
            for (int id : buttons) {
                Drawable background = mFragment.getView().findViewById(id).getBackground();
                // Pass 0 only records the starting backgrounds. The comparison is by reference, so
                // a new Drawable object counts as a change even when it has the same colour.
                if (i > 0 && background != last.get(id)) {
                    changed.add(id);
                    // Any changed background that is not a ColorDrawable makes this cast throw.
                    colours.add(((ColorDrawable) background).getColor());
                }
                last.put(id, background);
            }
        }
        assertEquals(4, changed.size());
        // Eight distinct colours must be seen, counted over all four buttons together.
        assertEquals(8, colours.size());
    }

    @Test
    public void theColourTimerWaitsForAnActivity() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is process-wide and catches exceptions thrown on timer threads,
        // which JUnit would not see; the finally block puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // The pager makes its page visible before the page's fragment is attached.
            SponsorFragment detached = SponsorFragment.newInstance();
            detached.setUserVisibleHint(true);
            // This gives the timer, started by the visible hint, 1.5 seconds to tick while no
            // activity is attached.
            Thread.sleep(1500);
            // The timer is stopped before the old handler returns, so no later tick escapes into
            // other tests.
            detached.endAnimation();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash.get());
    }
}
