/*
 * Checks three helper classes through Robolectric and the harness: NotificationUtils against the
 * shadow notification manager, HttpUtils' error listener against the latest toast, and
 * AnalyticsUtils against the line the Tracker stub logs for each hit.
 */
package com.obviria.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.volley.VolleyError;
import com.obviria.Harness;
import com.obviria.R;
import com.obviria.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The calls that nothing in the app makes yet, and that must work when something does. */
public class PublicCallsTest extends Harness {

    @Test
    public void notifyReplacesItsNotificationAndCancelAllRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        NotificationUtils.notify("First", "one", null);
        NotificationUtils.notify("Points", "You earned 100 points", "ticker");
        // Two notify calls leave one notification, so each call reuses the same id instead of
        // adding another.
        assertEquals(1, manager.size());
        // Id 1 is the id notify posts under.
        Notification notification = manager.getNotification(1);
        // The second call's title replaced "First", which shows the newer content wins.
        assertEquals("Points", shadowOf(notification).getContentTitle().toString());
        assertEquals("ticker", notification.tickerText.toString());
        // Tapping the notification must start SplashActivity, read from the intent saved in its
        // PendingIntent.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        NotificationUtils.cancelAll();
        assertEquals(0, manager.size());
    }

    @Test
    public void errorListenerToastsTheErrorsMessage() {
        // The message of the VolleyError is toasted verbatim.
        HttpUtils.createErrorListener().onErrorResponse(new VolleyError("Server went away"));
        assertEquals("Server went away", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsHitsResolveStringIds() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsUtils.getInstance(context).hitAppView(R.string.title_section1);
        // The string id must resolve to the text Shop and be set as the screen name before the
        // hit, since the Tracker stub copies that name into the logged "screen" field.
        assertEquals(1, logged("Tracker", "screen=Shop", "type=screenview"));

        AnalyticsUtils.getInstance(context).hitEvent(R.string.title_section2, R.string.button_video, R.string.button_nas);
        // Each of the three ids is resolved to its text, and the texts land under category, action
        // and label, with "type=event" added by the builder.
        assertEquals(1, logged("Tracker", "category=Sponsor", "action=Video", "label=NAS", "type=event"));
    }
}
