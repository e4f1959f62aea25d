/*
 * Entry screen that makes sure the device has a GCM registration and a server-side user before the
 * main screen opens. After a Google Play services check, a missing or outdated registration id is
 * fetched in the background before checkUUID runs. A stored UUID is looked up by GET; otherwise a
 * name form lets send create the user by POST. Both paths save uuid, name and point to preferences
 * and end in start, whose successful PUT launches MainActivity and finishes this screen. Network
 * errors on the lookup and the update retry every 3 seconds while the screen is open.
 */
package com.obviria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obviria.R;
import com.obviria.common.Constants;
import com.obviria.misc.Result;
import com.obviria.misc.User;
import com.obviria.platform.SponsorManager;
import com.obviria.util.AnalyticsUtils;
import com.obviria.util.GsonRequest;
import com.obviria.util.HttpUtils;
import com.obviria.util.NotificationUtils;
import com.obviria.util.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Disabled while a name is being submitted. It is enabled again on a validation error, a
     * failed status or a network error; after a successful sign-up it stays disabled.
     */
    private Button               mButtonSend;
    /**
     * GCM client; set in onCreate only when Play services are available, with a fallback in
     * registerInBackground.
     */
    GoogleCloudMessaging         gcm;

    private static final String TAG                        = "SplashActivity";
    private static final String SENDER_ID                  = "YOUR_GCM_SENDER_ID";
    /**
     * Keys in the GCM preferences file; the registration id is used only while the stored app
     * version matches the installed one.
     */
    private static final String PROPERTY_REG_ID            = "registration_id";
    private static final String PROPERTY_APP_VERSION       = "app_version";
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int    PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set when the create-user POST is queued and cleared only on failure, so a second submit
     * while one is pending, or after success, sends nothing.
     */
    private boolean isSended = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mButtonSend = (Button) findViewById(R.id.button_send);

        // IME Action on EditText
        EditText name = (EditText) findViewById(R.id.name);
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action sends only while the button is enabled, and disables it
                // before sending, the same way a tap does.
                if(mButtonSend.isEnabled()){
                    mButtonSend.setEnabled(false);
                    EditText name = (EditText)findViewById(R.id.name);
                    send(name.getText().toString());
                }
                // Returning false lets the editor continue its default handling of the action
                // after the send.
                return false;
            }
        });

        // Setup button
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mButtonSend.setEnabled(false);
                EditText name = (EditText)findViewById(R.id.name);
                send(name.getText().toString());
            }
        });

        // When Play services are unavailable, neither the lookup nor the name form is reached: a
        // recoverable error shows the resolution dialog and an unrecoverable one finishes the
        // screen.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            String regId = getRegistrationId();

            // An empty id means there was never a registration or it was made under another
            // version code; either way registration runs first, and checkUUID follows in
            // onPostExecute.
            if (regId.isEmpty()) {
                registerInBackground();
            }else{
                checkUUID();
            }
        }
        else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    @Override protected void onResume() {
        super.onResume();
        SponsorManager.getInstance().onResume();
        AnalyticsUtils.getInstance(this).hitAppView(this.getClass().getSimpleName());
        // Facebook app-event activation here is paired with deactivateApp in onPause.
        AppEventsLogger.activateApp(this);
    }

    @Override protected void onPause() {
        SponsorManager.getInstance().onPause();
        // Ends the Flurry session alongside the sponsor manager and Facebook pause calls that pair
        // with onResume.
        FlurryAgent.onEndSession(this);
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private boolean checkPlayServices() {
        boolean result = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS makes this return false; finish() is called only for
        // errors the user cannot resolve.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
        }
        else{
            result = true;
        }

        return result;
    }

    // ------------------------------------------------------------------------------------------------
    // GCM
    // ------------------------------------------------------------------------------------------------
    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the app needs to register.
     * <p>
     * The registration ID is not guaranteed to work with the current app version.
     * <p>
     *
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    private String getRegistrationId() {
        String result;

        final SharedPreferences prefs = getGCMPreferences();
        // With an empty-string default, a missing key and a stored empty id are treated the same
        // way.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found");

            result = "";
        }else{
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion();
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed");

                result = "";
            }else{
                result = registrationId;
            }
        }

        return result;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences() {
        // The file name is the class's simple name, "SplashActivity", so renaming the class
        // switches to a new file and loses the stored registration.
        return getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version code stored next to the id is compared with this value, so an app update
            // with a new code invalidates the stored registration.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name : " + e);
        }
    }

    /**
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion();
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply() writes to disk asynchronously, but the in-memory preferences see the new values
        // at once, so the getRegistrationId call in onPostExecute reads them.
        editor.apply();
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // Registration is a blocking network call, so it runs in doInBackground. onPostExecute
        // then continues on the main thread with checkUUID whether or not registration worked.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // On IOException nothing is stored, so getRegistrationId stays empty and the
                    // later send and start requests carry an empty gcmid.
                    String regId = gcm.register(SENDER_ID);

                    msg = "Device registered";

                    // Save
                    storeRegistrationId(regId);

                } catch (IOException ex) {
                    msg = "Error : " + ex.getMessage();
                }
                Log.i(TAG, msg);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d(TAG, "registerInBackground : " + (getRegistrationId().isEmpty() ? "not registered" : "registered"));
                checkUUID();
            }
        }.execute(null, null, null);
    }

    private void checkUUID() {
        // With no stored UUID the name form is shown; otherwise the existing user is fetched by
        // that UUID.
        String uuid = PreferenceUtils.getUUID();
        if(uuid == null){
            showLayerJoin();
        }else{
            get(uuid);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Syncronize user information
    // ------------------------------------------------------------------------------------------------
    public void showLayerJoin(){
        // Reached when no UUID is stored or when the lookup reports a failed status.
        findViewById(R.id.layer_join).setVisibility(View.VISIBLE);
    }

    /**
     * As in MainActivity, the subclass pins Result's type argument so GsonRequest can take it as a
     * class literal.
     */
    class UserArrayResult extends Result<User[]> { }

    /**
     * Fetches the user by UUID. A successful status saves the first user's uuid, name and point,
     * storing a null point as 0, and continues to start even when the array is empty. A failed
     * status shows the server message and the name form.
     */
    public void get(String uuid) {
        RequestQueue requestQueue = HttpUtils.getRequestQueue();
        GsonRequest<UserArrayResult> req = new GsonRequest<UserArrayResult>(Request.Method.GET, Constants.USER_API + "&uuid=" + uuid, UserArrayResult.class, null,
            new Response.Listener<UserArrayResult>() {
                @Override
                public void onResponse(UserArrayResult response) {
                    Log.d(TAG, response.toString());
                    if (response.isStatus()) {
                        User[] user = response.getData();
                        if(user.length > 0) {
                            String uuid = user[0].getUuid();
                            String name = user[0].getName();
                            Integer point = user[0].getPoint();

                            PreferenceUtils.setString("uuid", uuid);
                            PreferenceUtils.setString("name", name);
                            PreferenceUtils.setInt("point", point == null ? 0 : point);
                        }
                        // Next step
                        start();
                    } else {
                        NotificationUtils.toast(response.getMsg());
                        showLayerJoin();
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    // Retried 3 seconds later, without blocking the main thread, while this screen
                    // is open.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            if (!isFinishing()) {
                                // The retry reads the UUID from preferences again instead of
                                // reusing the argument.
                                String uuid = PreferenceUtils.getUUID();
                                get(uuid);
                            }
                        }
                    }, 3000);
                }
            });
        requestQueue.add(req);
    }

    class UserResult extends Result<User> { }

    /**
     * Validates the trimmed name, then creates the user with a POST of the name and the current
     * GCM id. For example, "  A " trims to "A" with length 1, which fails the 2-character minimum,
     * re-enables the button and shows the error; 17 or more characters fail the maximum of 16.
     */
    public void send(String v) {
        String name = v.trim();

        // 이름 최소 길이 체크
        if(name.length() < 2){
            mButtonSend.setEnabled(true);
            // The limit and the field label are passed as format arguments to the error string.
            NotificationUtils.toast(getString(R.string.error_min_length, getString(R.string.placeholder_name), 2));
        // 이름 최대 길이 체크
        }else if(name.length() > 16){
            mButtonSend.setEnabled(true);
            NotificationUtils.toast(getString(R.string.error_max_length, getString(R.string.placeholder_name), 16));
        }else{
            // Prevent duplicate submission
            if(!isSended){
                isSended = true;

                RequestQueue requestQueue = HttpUtils.getRequestQueue();
                Map<String,String> params = new HashMap<String,String>();
                params.put("name", name);
                params.put("gcmid", getRegistrationId());

                GsonRequest<UserResult> req = new GsonRequest<UserResult>(Request.Method.POST, Constants.USER_API, UserResult.class, params,
                    new Response.Listener<UserResult>() {
                        @Override
                        public void onResponse(UserResult response) {
                            Log.d(TAG, response.toString());
                            if (response.isStatus()) {
                                // On success the returned user is saved and the flow continues to
                                // start, which sends the stored name back in a PUT.
                                User user= response.getData();
                                String uuid = user.getUuid();
                                String name = user.getName();
                                Integer point = user.getPoint();

                                PreferenceUtils.setString("uuid", uuid);
                                PreferenceUtils.setString("name", name);
                                PreferenceUtils.setInt("point", point);

                                // Next step
                                start();
                            } else {
                                NotificationUtils.toast(response.getMsg());

                                // A failed status, like a network error, re-enables the button and
                                // clears the guard so the user can submit again.
                                mButtonSend.setEnabled(true);
                                isSended = false;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            mButtonSend.setEnabled(true);
                            isSended = false;
                        }
                    });

                requestQueue.add(req);
            }
        }
    }

    /**
     * PUTs the stored uuid and name with the current GCM id. A successful status opens
     * MainActivity after 1000 ms and finishes this screen, so back does not return here. A failed
     * status only shows the message, with no retry, while network errors retry after 3000 ms.
     */
    private void start() {
        RequestQueue requestQueue = HttpUtils.getRequestQueue();
        Map<String, String> params = new HashMap<String,String>();
        params.put("uuid", PreferenceUtils.getUUID());
        params.put("name", PreferenceUtils.getName());
        params.put("gcmid", getRegistrationId());

        GsonRequest<UserResult> req = new GsonRequest<UserResult>(Request.Method.PUT, Constants.USER_API, UserResult.class, params,
            new Response.Listener<UserResult>() {
                @Override
                public void onResponse(UserResult response) {
                    if (response.isStatus()) {
                        // Short delay before moving to the main screen
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Start activity
                                Intent intentMainActivity = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intentMainActivity);

                                finish();
                            }
                        }, 1000);

                    } else {
                        NotificationUtils.toast(response.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                // On error the update is retried 3 seconds later, while this screen is open.
                @Override public void onErrorResponse(VolleyError error) {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            // isFinishing stops the retry loop once the screen is closing, since
                            // each failed attempt schedules the next one.
                            if (!isFinishing()) {
                                start();
                            }
                        }
                    }, 3000);
                }
            });
        requestQueue.add(req);
    }
}
