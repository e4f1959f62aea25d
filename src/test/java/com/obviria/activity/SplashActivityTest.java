/*
 * Launches the manifest's launcher, expected to be SplashActivity, and follows its start-up paths
 * against RewardsServer. These cover a new user joining through the name form and the name length
 * limits. They cover a stored uuid skipping the form, and retries after the server failed the
 * lookup or the update that follows a join. They cover an unknown uuid showing the server's msg.
 * They also cover the registration id in the "SplashActivity" preferences, which is kept for the
 * same version code and replaced when the stored version differs. Each path ends with the join
 * form visible, or with MainActivity started and the splash finishing.
 */
package com.obviria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.obviria.Harness;
import com.obviria.MainApplication;
import com.obviria.R;
import com.obviria.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rewards.RewardsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends Harness {

    /** The manifest's launcher, as the home screen starts it. */
    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved through the package manager, so the manifest, not the test,
        // decides which activity starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void waitForMain(Activity splash) {
        // Peeking leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserJoinsAndOpensMain() throws Exception {
        // Robolectric built the application class named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        waitFor(() -> splash.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);

        ((EditText) splash.findViewById(R.id.name)).setText("Tester");
        splash.findViewById(R.id.button_send).performClick();

        waitForMain(splash);
        // Joining stores the typed name and a starting balance of 0.
        assertEquals("Tester", PreferenceUtils.getName());
        assertEquals(0, PreferenceUtils.getPoint());
    }

    @Test
    public void nameLengthBoundsToastAndEnableTheButtonAgain() throws Exception {
        Activity splash = launch();
        waitFor(() -> splash.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);
        Button send = (Button) splash.findViewById(R.id.button_send);
        EditText name = (EditText) splash.findViewById(R.id.name);

        // "  a  " is 5 characters raw but 1 after trimming, so the 2-character minimum refuses it;
        // this shows the name is trimmed first.
        name.setText("  a  ");
        send.performClick();
        assertEquals(splash.getString(R.string.error_min_length, "Name", 2), ShadowToast.getTextOfLatestToast());
        // The button is enabled again after a refusal, so the user can retry.
        assertTrue(send.isEnabled());

        // This name has 17 characters, one over the 16 maximum.
        name.setText("abcdefghijklmnopq");
        send.performClick();
        assertEquals(splash.getString(R.string.error_max_length, "Name", 16), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        name.setText("a");
        // The keyboard's done action runs the same checks as the button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(splash.getString(R.string.error_min_length, "Name", 2), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        // No uuid is stored while every attempt has been refused.
        assertNull(PreferenceUtils.getUUID());
    }

    @Test
    public void storedUuidSkipsTheJoinForm() throws Exception {
        // With a known uuid stored, the splash looks the user up instead of showing the form;
        // "Seed" and 3000 come from the server.
        PreferenceUtils.setString("uuid", RewardsServer.SEED_UUID);
        Activity splash = launch();

        waitForMain(splash);
        assertEquals("Seed", PreferenceUtils.getName());
        assertEquals(3000, PreferenceUtils.getPoint());
        assertEquals(View.GONE, splash.findViewById(R.id.layer_join).getVisibility());
    }

    @Test
    public void aFailedLookupIsRetriedLaterWithoutBlockingTheScreen() throws Exception {
        sServer.setDown(true);
        PreferenceUtils.setString("uuid", RewardsServer.SEED_UUID);
        Activity splash = launch();

        // Fifty rounds of idling plus 10 ms sleeps must take under 2 s of wall time, so the failed
        // lookup must not hold the main thread.
        long start = System.nanoTime();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(System.nanoTime() - start < 2_000_000_000L);

        sServer.setDown(false);
        // Advancing the looper clock 3 seconds brings a delayed retry due; with the server back,
        // it reaches MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForMain(splash);
    }

    @Test
    public void aFailedUpdateIsRetriedLater() throws Exception {
        Activity splash = launch();
        waitFor(() -> splash.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);
        ((EditText) splash.findViewById(R.id.name)).setText("Tester");
        splash.findViewById(R.id.button_send).performClick();
        // Runs the click's work so that the join request is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // The server goes down once it has answered the join, before the update reaches it.
        awaitAnswer();
        sServer.setDown(true);
        // Delivers the join answer, which sends the update to the server that is now down.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the update's failure to be queued before the server comes back.
        awaitAnswer();
        sServer.setDown(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForMain(splash);
    }

    /** Waits, with the main looper paused, until an answer is queued on it. */
    private static void awaitAnswer() throws InterruptedException {
        // Polls for up to 500 × 10 ms, about 5 s. It returns quietly on timeout, so a missing
        // answer only shows up in the later waits.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void unknownUuidShowsTheServersMsgAndTheJoinForm() throws Exception {
        PreferenceUtils.setString("uuid", "no-such-user");
        Activity splash = launch();

        waitFor(() -> splash.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);
        // The toast text is the server's msg, not an app string.
        assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
        // The form is shown again and no activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void gcmRegistrationIsKeptForItsVersionAndDroppedWhenTheVersionChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // The registration id is stored together with the version code it was made under.
        SharedPreferences gcm = context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);

        // With the same version, the stored id "old" must survive a launch.
        gcm.edit().putString("registration_id", "old").putInt("app_version", versionCode).commit();
        Activity splash = launch();
        waitFor(() -> splash.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);
        assertEquals("old", gcm.getString("registration_id", null));

        // A stored version one above the installed one must force a new registration.
        gcm.edit().putInt("app_version", versionCode + 1).commit();
        Activity updated = launch();
        // Using "old" as the default keeps waiting while the id is cleared but not yet replaced.
        waitFor(() -> !"old".equals(gcm.getString("registration_id", "old")));
        // After re-registering, the installed version code is stored again.
        assertEquals(versionCode, gcm.getInt("app_version", 0));
        waitFor(() -> updated.findViewById(R.id.layer_join).getVisibility() == View.VISIBLE);
        assertFalse(gcm.getString("registration_id", "").isEmpty());
        assertNotEquals("old", gcm.getString("registration_id", ""));
    }
}
