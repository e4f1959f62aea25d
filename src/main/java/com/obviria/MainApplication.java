/*
 * Application entry point that, when the process starts, initializes the preference, notification,
 * HTTP and sponsor helpers with the application context before any activity is created.
 */
package com.obviria;

import android.app.Application;

import com.obviria.platform.SponsorManager;
import com.obviria.util.HttpUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;

public class MainApplication extends Application {

    @Override public void onCreate() {
        super.onCreate();

        // Initialize the global context
        PreferenceUtils.init(getApplicationContext());
        NotificationUtils.init(getApplicationContext());
        HttpUtils.init(getApplicationContext());
        SponsorManager.init(getApplicationContext());
    }
}
