package com.obviria;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obviria.activity.MainActivity;
import com.obviria.util.PreferenceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import rewards.RewardsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the rewards stand-in, started once on loopback and reseeded before
 * every test. The app itself starts from the manifest: Robolectric creates MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * The field is static, so one server lives for the whole test JVM and only its data is reset
     * between tests.
     */
    protected static RewardsServer sServer;

    @Before
    public void startServer() throws IOException {
        // The server starts on the first test; every later test reseeds it instead of restarting
        // it.
        if (sServer == null) {
            sServer = RewardsServer.start();
        } else {
            sServer.reset();
        }
    }

    /**
     * Runs the main looper, and its clock, until the condition holds; Volley answers on its own
     * threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // This runs at most 500 rounds of 10 ms looper time plus 10 ms real sleep, roughly 5
        // seconds, before it fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Advancing the looper clock makes delayed posts, such as retries, come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checking once more makes a timeout fail here instead of in a later, less clear
        // assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** MainActivity of the seeded user, created and resumed. */
    protected static ActivityController<MainActivity> openMain() {
        // The UUID is stored before the activity is built, so startup finds a known user.
        PreferenceUtils.setString("uuid", RewardsServer.SEED_UUID);
        // setup() runs create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The pager's fragment at the position, once it is there. */
    protected static Fragment page(final MainActivity activity, int position) {
        // This is FragmentPagerAdapter's tag for the fragment at the position on this pager's id.
        final String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** How many of the tag's log lines hold every part; the stand-ins in stubs/ log what they are asked. */
    protected static long logged(String tag, String... parts) {
        // It counts rather than testing for presence, so a test can assert that something happened
        // exactly once.
        return ShadowLog.getLogsForTag(tag).stream()
                .filter(log -> Arrays.stream(parts).allMatch(log.msg::contains)).count();
    }

    /** The shown fragment of the given class, once it is there. */
    protected static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> type) {
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // The guard covers a null list before any fragment has been added.
        if (activity.getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Only fragments that already have a view count, so a dialog that is still being
                // created is passed over.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return type.cast(fragment);
                }
            }
        }
        return null;
    }
}
